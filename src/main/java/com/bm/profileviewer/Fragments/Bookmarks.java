/*
 * Builds a bookmark list from six preference files that all share the same key, sorts it newest
 * first and opens the profile screen for a tapped row. onCreateView drives the flow: it binds the
 * views, opens the preference files, lets findValue fill the shared static list, sorts it, and
 * attaches the adapter. For non-VIP users a tap may first show an interstitial ad, and the ad's
 * close callback opens the profile. selectedPosition links the tap to whichever of these paths
 * runs the open.
 */
package com.bm.profileviewer.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate;
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener;
import com.bm.profileviewer.Activities.UserView;
import com.bm.profileviewer.Adapters.BookmarkAdapters.BookmarkAdapter;
import com.bm.profileviewer.Models.SearchModel;
import com.bm.profileviewer.R;
import com.bm.profileviewer.views.SharedData;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Objects;

public class Bookmarks extends Fragment implements OnLocaleChangedListener {
    /**
     * Static, so every instance and any other class share one adapter and one list; each
     * onCreateView replaces both.
     */
    public static BookmarkAdapter adapter;
    View view;
    Context context;
    public static ArrayList<SearchModel> bookmarkArrayList = new ArrayList<>();
    SharedPreferences userValues, userPictures,userVerified,userIDvalues,isPrivateValues,createdTimeValues;
    /**
     * Assigned in onCreate and read in onResume to get the context for the locale delegate.
     */
    Bookmarks bookmarksContext;
    /**
     * Written by the click handler and read later by openUserView, possibly from onAdClosed after
     * the ad is dismissed. It must still index the same list at that point.
     */
    private int selectedPosition;
    public Activity activity ;
    SharedPreferences.Editor editor,editorpic,editorverify,editorID,editorprivate,editorCreatedTime;
    InterstitialAd mInterstitialAd;    private ListView listView;
    private LocalizationActivityDelegate localizationActivityDelegate;
    int count;
    /**
     * Static, like the list, so the count label points at the most recently created view.
     */
    public static TextView bookmarkCount;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the source Activity for the Intent in openUserView.
        this.activity= activity ;
    }

    @Override
    public void onBeforeLocaleChanged() {

    }

    @Override
    public void onAfterLocaleChanged() {

    }

    @Override
    public void onResume() {
        localizationActivityDelegate.onResume( bookmarksContext.getContext());
        super.onResume();
        // Builds a new interstitial on every resume and reassigns mInterstitialAd. An ad that
        // loaded earlier but was never shown is no longer referenced.
        addAdmob();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requireNonNull throws NullPointerException when the fragment has no host activity yet;
        // the delegate is built on that activity.
        localizationActivityDelegate = new LocalizationActivityDelegate(Objects.requireNonNull(getActivity()));
        localizationActivityDelegate.addOnLocaleChangedListener(this);
        localizationActivityDelegate.onCreate();
        super.onCreate(savedInstanceState);
        bookmarksContext = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bookmarks,null);
        // context has to be set at this point because addAdmob and setBookmarks both read the
        // field.
        context = getContext();
        addAdmob();
        findviewbyID();
        setBookmarks();
        bookmarkArrayList = new ArrayList<>();
        // findValue calls adapter.notifyDataSetChanged for each entry, so an adapter must exist
        // before it runs. This one is replaced once the list is sorted.
        adapter = new BookmarkAdapter(getContext(), bookmarkArrayList);

        // Rebuilds the list from the six preference files opened by setBookmarks just above, so
        // that call has to come first.
        findValue(userValues,userPictures,userVerified,userIDvalues,isPrivateValues,createdTimeValues);
        // Only the first two entries are checked; the comparator parses every createdTime as a
        // long, and a missing one counts as 0, so that bookmark sorts last.
        if(bookmarkArrayList != null && bookmarkArrayList.size()> 1 && bookmarkArrayList.get(0).getCreatedTime()!= null && bookmarkArrayList.get(1).getCreatedTime()!= null){
            Collections.sort(bookmarkArrayList, new Comparator<SearchModel>() {
                @Override
                public int compare(SearchModel lhs, SearchModel rhs) {
                    Long o1 = lhs.getCreatedTime() == null ? 0L : Long.valueOf(lhs.getCreatedTime());
                    Long o2 = rhs.getCreatedTime() == null ? 0L : Long.valueOf(rhs.getCreatedTime());
                    // Reversed order sorts newest first: createdTime "300" comes before "120".
                    return(o2.compareTo(o1)); // To compare integer values
                }

            });
        }
        // The adapter is created over the sorted list. The list is reused and not copied here, so
        // later changes to it show up after a notify.
        adapter = new BookmarkAdapter(context, bookmarkArrayList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectedPosition = position;
                // VIP users always go straight to the profile. Others see the ad only if it has
                // finished loading; the profile then opens from onAdClosed, and in every other
                // case it opens right away.
                if(!SharedData.getInstance(context).getIsVip()){
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        openUserView();
                    }
                }else{
                    openUserView();
                }

            }
        });

        return view;
    }

    private void addAdmob(){

        // Runs only for non-VIP users, so for VIP users mInterstitialAd keeps whatever value it
        // had before.
        if(!SharedData.getInstance(context).getIsVip()){
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            mInterstitialAd = new InterstitialAd(context);
            mInterstitialAd.setAdUnitId(getString(R.string.intersitial_id));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    Log.d("reklam yüklendi", "evet");
                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {
                    // Closing the ad is what finally opens the profile of the row picked in the
                    // click handler.
                    openUserView();
                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClicked() {

                }

            });
        }

    }
    private void openUserView(){
        Intent intent=new Intent(activity,UserView.class);
        // Passes the same three extras under the same keys that the Search fragment uses for
        // UserView.
        intent.putExtra("userextra",bookmarkArrayList.get(selectedPosition).getUsername());
        intent.putExtra("userID",bookmarkArrayList.get(selectedPosition).getId());
        intent.putExtra("isprivate",bookmarkArrayList.get(selectedPosition).getIsprivate());
        Log.d("gidenprivate",""+bookmarkArrayList.get(selectedPosition).getIsprivate());
        startActivity(intent);
    }
    /**
     * Joins the maps on the key of the first file: it gives the full name, and the key itself
     * becomes the username. The other five maps are looked up by that key. The return value is
     * null on both branches.
     */
    public String findValue(SharedPreferences preferences,SharedPreferences pictures,SharedPreferences verified,SharedPreferences id,SharedPreferences privateUser,SharedPreferences created) {
        // Clearing first keeps a second call from appending duplicate rows.
        bookmarkArrayList.clear();

        Map<String,?> keysPic = pictures.getAll();
        Map<String,?> keysVerified = verified.getAll();
        Map<String,?> keysID = id.getAll();
        Map<String,?> keyPrivate = privateUser.getAll();
        Map<String,?> keyCreated = created.getAll();
        if(preferences.getAll()!= null){
            // Rows are added in the iteration order of the map returned by getAll; any date order
            // comes only from the sort in onCreateView.
            for(Map.Entry<String,?> entry : preferences.getAll().entrySet()){
                SearchModel searchModel = new SearchModel();
                Log.d("gelen pref",""+entry.getValue());
                Log.d("gelen key",""+entry.getKey());
                String keyforInstagram = entry.getKey();
                // A key missing from another file gives null here. The casts need every stored
                // value to be a String, or they throw ClassCastException.
                String instagramID = (String) keysID.get(keyforInstagram);
                String fullname = (String) entry.getValue();
                String image = (String)keysPic.get(keyforInstagram);
                String verifi = (String) keysVerified.get(keyforInstagram);
                String privateString = (String) keyPrivate.get(keyforInstagram);
                // Boolean.valueOf turns a null or any text other than "true" (ignoring case) into
                // false, so a missing flag reads as false.
                Boolean verifiedBool = Boolean.valueOf(verifi);
                Boolean privateBoolean = Boolean.valueOf(privateString);
                String createdTime = (String)keyCreated.get(keyforInstagram);

                Log.d("gelen deger",""+keysPic.get(keyforInstagram));
                Log.d("gelen verifydegeri",""+keysVerified.get(keyforInstagram));

                searchModel.setFullname(fullname);
                searchModel.setUsername(keyforInstagram);
                searchModel.setIsverified(verifiedBool);
                searchModel.setProfile_img(image);
                searchModel.setId(instagramID);
                searchModel.setIsprivate(privateBoolean);
                searchModel.setCreatedTime(createdTime);
                bookmarkArrayList.add(searchModel);

                if (bookmarkArrayList.size() > 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    Log.d("shared preferences bos","");

                }

            }
            // The count label is updated only when the first map is non-null, after every row has
            // been added.
            getbookmarkCount();
            return  null;
        }else{
            return null;
        }


    }

    private void setBookmarks(){
        // Each file holds one attribute per bookmarked username, always under the same key, and
        // that key is what findValue joins on.
        userValues = getContext().getSharedPreferences("usernameList", Context.MODE_PRIVATE);
        editor = userValues.edit();

        userPictures = getContext().getSharedPreferences("pictureList",Context.MODE_PRIVATE);
        editorpic = userPictures.edit();

        userVerified = getContext().getSharedPreferences("verifiedList",Context.MODE_PRIVATE);
        editorverify = userVerified.edit();

        userIDvalues = getContext().getSharedPreferences("userIDList",Context.MODE_PRIVATE);
        editorID= userIDvalues.edit();

        isPrivateValues = getContext().getSharedPreferences("isPrivateList",Context.MODE_PRIVATE);
        editorprivate= isPrivateValues.edit();

        // Uses the context field, not getContext(), which is why onCreateView assigns it before
        // calling this method.
        createdTimeValues = context.getSharedPreferences("createdTimeList",Context.MODE_PRIVATE);
        editorCreatedTime = createdTimeValues.edit();
    }

    private void getbookmarkCount(){
        // Shows the plain row count, for example "3" for three bookmarks.
        count = bookmarkArrayList.size();
        bookmarkCount.setText(""+count);
    }
    public void findviewbyID(){
        // Both lookups need view, so this must run after the layout is inflated in onCreateView.
        listView = view.findViewById(R.id.listbookmark);
        bookmarkCount = view.findViewById(R.id.bookmark_count);
    }

}
