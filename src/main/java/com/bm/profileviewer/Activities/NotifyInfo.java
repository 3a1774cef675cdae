/*
 * Shows a list of saved entries that live in five private SharedPreferences files, all keyed by
 * the same username. onCreate opens the files and their editors, builds an adapter over the static
 * notifyArrayList, and then findValue joins the five files by key into SearchModel items and
 * refreshes the list and the count label. Tapping a row opens UserView with that entry's username,
 * id and private flag. The clear control asks for confirmation, then empties all five files and
 * the list. The list, adapter and count label are public static fields, so each new instance
 * overwrites them.
 */
package com.bm.profileviewer.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate;
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener;
import com.bm.profileviewer.Adapters.NotifiesAdapter;
import com.bm.profileviewer.Models.SearchModel;
import com.bm.profileviewer.R;

import java.util.ArrayList;
import java.util.Map;

public class NotifyInfo extends AppCompatActivity implements OnLocaleChangedListener{
    Context context;
    TextView clearNotifies,usernameTextview;
    public static TextView notifyCount;
    /**
     * Backs the adapter. onCreate replaces it with a new list, and findValue and clearBookmarks
     * change that same object, so the adapter always sees their changes.
     */
    public static ArrayList<SearchModel> notifyArrayList=new ArrayList<>();
    private ListView listView;
    ImageButton backbutton;
    SharedPreferences userValuesNotify,profilepicValuesNotify,isVerifiedValuesNotify,userIdValuesNotify,isPrivateValuesNotify;
    public static NotifiesAdapter adapter;
    SharedPreferences.Editor editornotifyID,editornotifyFullname,editornotifyPicture,editornotifyVerified,editornotifyPrivate;
    int count;
    /**
     * Applies the app-chosen locale. The overrides below route the base context, resources,
     * application context and resume through it.
     */
    private LocalizationActivityDelegate localizationDelegate = new LocalizationActivityDelegate(this);




    @Override
    public void onResume() {
        super.onResume();
        localizationDelegate.onResume(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before anything reads resources, so strings and layouts resolve
        // in the delegate's locale.
        super.attachBaseContext(localizationDelegate.attachBaseContext(newBase));
    }

    @Override
    public Context getApplicationContext() {
        return localizationDelegate.getApplicationContext(super.getApplicationContext());
    }

    @Override
    public Resources getResources() {
        return localizationDelegate.getResources(super.getResources());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listener is registered and the delegate started before super.onCreate, so the locale
        // is in place before the activity initializes.
        localizationDelegate.addOnLocaleChangedListener(this);
        localizationDelegate.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_info);

        context=this;
        // Views must be found before findValue, which writes to notifyCount.
        findviewByID();
        // The preference files must be opened first, because findValue receives these fields as
        // arguments and would otherwise get nulls.
        setNotifyBookmarks();
        // The adapter below wraps this exact object, so the list has to be created before the
        // adapter.
        notifyArrayList=new ArrayList<>();
        // The adapter must exist before findValue, which calls notifyDataSetChanged on it.
        adapter=new NotifiesAdapter(context,notifyArrayList);

        // Loads the stored entries into the list and sets the count label. The returned value is
        // ignored.
        findValue(userValuesNotify,profilepicValuesNotify,isVerifiedValuesNotify,userIdValuesNotify,isPrivateValuesNotify);



        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The username comes from the tapped row's text view, while the id and private
                // flag come from the list at the same position, so row order must match list
                // order.
                usernameTextview=view.findViewById(R.id.username_text);
                String usernameID=usernameTextview.getText().toString();
                String userID=notifyArrayList.get(position).getId();
                Boolean userisprivate=notifyArrayList.get(position).getIsprivate();


                Intent gouserview=new Intent(context,UserView.class);
                gouserview.putExtra("userextra",usernameID);
                gouserview.putExtra("userID",userID);
                gouserview.putExtra("isprivate",userisprivate);
                startActivity(gouserview);
            }
        });
        clearNotifies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog can't be closed by back or by an outside touch, so only its two
                // buttons dismiss it.
                new MaterialDialog.Builder(context)
                        .title(R.string.lcl_delete)
                        .content(R.string.lcl_do_you_want_delete)
                        .positiveText(R.string.lcl_delete)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(final MaterialDialog dialog, final DialogAction which) {
                                clearBookmarks();
                                dialog.dismiss();
                            }
                        })
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .negativeText(R.string.lcl_cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(final MaterialDialog dialog, final DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void findviewByID(){
        listView=findViewById(R.id.list_notify);
        notifyCount=findViewById(R.id.notify_count);
        clearNotifies=findViewById(R.id.clearNotify);
        backbutton=findViewById(R.id.back_btn);
    }
    /**
     * Opens the five preference files in private mode. It keeps one editor per file for
     * clearBookmarks.
     */
    private void setNotifyBookmarks() {

        userValuesNotify = context.getSharedPreferences("usernameListNotify", Context.MODE_PRIVATE);
        profilepicValuesNotify = context.getSharedPreferences("pictureListNotify", Context.MODE_PRIVATE);
        isVerifiedValuesNotify = context.getSharedPreferences("verifiedListNotify", Context.MODE_PRIVATE);
        userIdValuesNotify= context.getSharedPreferences("userIDListNotify", Context.MODE_PRIVATE);
        isPrivateValuesNotify= context.getSharedPreferences("isPrivateListNotify", Context.MODE_PRIVATE);

        editornotifyID=userIdValuesNotify.edit();
        editornotifyFullname=userValuesNotify.edit();
        editornotifyPicture=profilepicValuesNotify.edit();
        editornotifyVerified=isVerifiedValuesNotify.edit();
        editornotifyPrivate=isPrivateValuesNotify.edit();
    }
    /**
     * Editor.clear only marks every key for removal, and nothing is written until commit. Each
     * file is committed synchronously, so the data is gone before the list refreshes. Clearing the
     * in-memory list as well makes the adapter drop the rows and sets the count to 0.
     */
    private void clearBookmarks(){


        editornotifyID.clear();
        editornotifyFullname.clear();
        editornotifyPicture.clear();
        editornotifyVerified.clear();
        editornotifyPrivate.clear();
        notifyArrayList.clear();

        editornotifyID.commit();
        editornotifyFullname.commit();
        editornotifyPicture.commit();
        editornotifyVerified.commit();
        editornotifyPrivate.commit();
        adapter.notifyDataSetChanged();
        getNotifyCount();
    }
    /**
     * String concatenation turns the size into label text, e.g. 3 becomes "3".
     */
    private void getNotifyCount(){
        count=notifyArrayList.size();
        notifyCount.setText(""+count);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Rebuilds notifyArrayList from the five files. Each key of the username file is a username,
     * and its value is the full name. The same key looks up the picture, verified flag, id and
     * private flag in the other four maps. Values are cast to String, so each file must hold only
     * strings. A missing key gives null for picture and id, and Boolean.valueOf(null) gives false
     * for the flags; e.g. a stored "true" becomes true and anything else false. Returns null.
     */
    public String findValue(SharedPreferences sharedPrefUserName, SharedPreferences sharedPrefProfileImage, SharedPreferences sharedPrefVerified,SharedPreferences sharedPrefID, SharedPreferences sharedPrefPrivate) {


        // Cleared first, so repeated calls don't duplicate entries.
        notifyArrayList.clear();
        Map<String, ?> allEntriesPicture = sharedPrefProfileImage.getAll();
        Map<String, ?> allEntriesVerify = sharedPrefVerified.getAll();
        Map<String, ?> allEntriesID = sharedPrefID.getAll();
        Map<String, ?> allEntriesPrivate = sharedPrefPrivate.getAll();

        if(sharedPrefUserName.getAll()!=null) {

            // Item order follows the iteration order of the map that getAll returns.
            for (Map.Entry<String, ?> entry : sharedPrefUserName.getAll().entrySet()) {
                SearchModel item=new SearchModel();
                Log.d("gelen pref", entry.getValue() + "");
                Log.d("gelen key", entry.getKey() +"");
                String key = entry.getKey();
                String fullname = (String) entry.getValue();
                String pic = (String) allEntriesPicture.get(key);
                Boolean isverify = Boolean.valueOf((String) allEntriesVerify.get(key));
                String userID = (String) allEntriesID.get(key);
                Boolean privaterequest = Boolean.valueOf((String) allEntriesPrivate.get(key));
                Log.d("gelen deger", allEntriesPicture.get(key) + "");
                Log.d("gelen verifydegeri", allEntriesVerify.get(key) + "");

                item.setFullname(fullname);
                item.setUsername(key);
                item.setIsverified(isverify);
                item.setProfile_img(pic);
                item.setId(userID);
                item.setIsprivate(privaterequest);
                notifyArrayList.add(item);
                if (notifyArrayList.size() > 0) {
                    adapter.notifyDataSetChanged();

                } else {
                    Log.d("shared preferences bos", "");

                }
            }
            // The count is set once, after every key is added. With an empty file the label shows
            // 0.
            getNotifyCount();
        }
        return null;
    }

    /**
     * Nothing extra is done before or after a locale change.
     */
    @Override
    public void onBeforeLocaleChanged() {

    }

    @Override
    public void onAfterLocaleChanged() {

    }
}
