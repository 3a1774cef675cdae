/*
 * Shows one list of users, picked by an integer type, for the account whose pk arrives in the
 * launching Intent. onCreate finds the views, reads the extras and sets the title, then calls a
 * Firebase callable function. Its success listener turns the returned list of maps into user
 * objects in modelList, which the adapter shows, and a tap on a row opens UserView for that user.
 * An answer holding an "error" key triggers a retry, counted in tryCount over the activity's
 * lifetime.
 */
package com.bm.profileviewer.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate;
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener;
import com.bm.profileviewer.Adapters.AnalizeListAdapter;
import com.bm.profileviewer.Models.InstagramUser;
import com.bm.profileviewer.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalizeListActivity extends AppCompatActivity implements OnLocaleChangedListener {
    /**
     * Holds this activity; the Firebase listeners cast it to Activity so that they are scoped to
     * it.
     */
    Context context;
    public Activity activity;
    public AnalizeListAdapter adapter;
    public LayoutInflater inflater;

    public static final String TAG = "AnalizeFragment";
    String userPk;
    FirebaseFunctions mFunctions;
    public static String user;
    /**
     * The adapter is built on this same list, so a row position indexes it directly.
     */
    List<InstagramUser> modelList = new ArrayList<>();
    /**
     * List type from the "type" extra, 0 to 7; it picks the title and is sent to the cloud
     * function.
     */
    int type;
    TextView contentTextView;
    TextView backButton;
    TextWatcher textWatcher;
    private ListView listView;
    /**
     * Counts retries made after error answers. Nothing here resets it, so the limit of five covers
     * the whole life of the activity.
     */
    int tryCount = 0;
    /**
     * Created in onCreate before super.onCreate, so onResume finds it already set.
     */
    private LocalizationActivityDelegate localizationActivityDelegate;


    @Override
    public void onAfterLocaleChanged() {

    }

    @Override
    public void onBeforeLocaleChanged() {

    }

    @Override
    public void onResume() {
        localizationActivityDelegate.onResume(getApplicationContext());
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created and started before super.onCreate and before the layout is set, so the
        // delegate's setup runs first.
        localizationActivityDelegate = new LocalizationActivityDelegate(this);
        localizationActivityDelegate.addOnLocaleChangedListener(this);
        localizationActivityDelegate.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analize_list);
        context = this;
        // Views must be found first, because getIntents calls changeContent, which writes to
        // contentTextView.
        findviewbyID();
        getIntents();
        // Always asks for page 0. The answer comes back asynchronously, so the adapter is only set
        // once it has arrived.
        getProfileInfoAnalyzeCloud(type, userPk, 0);

        getIntent().getParcelableArrayListExtra("AnalizeArray");
    }

    /**
     * A new adapter is built on each successful answer, over the same modelList that was just
     * refilled.
     */
    private void initAdapter() {
        adapter = new AnalizeListAdapter(context, modelList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openUserView(position);
            }
        });

    }

    /**
     * The position comes from the ListView and matches modelList, because the adapter wraps that
     * list.
     */
    private void openUserView(int position) {
        String username = modelList.get(position).getUsername();
        String userPk = modelList.get(position).getUserPk();

        Intent intent = new Intent(context, UserView.class);
        intent.putExtra("userextra", username);
        intent.putExtra("userID", userPk);
        // This screen always sends isprivate as false.
        intent.putExtra("isprivate", false);
        startActivity(intent);
    }

    public void findviewbyID() {
        contentTextView = findViewById(R.id.contentTextview);
        backButton = findViewById(R.id.back_Textview);
        listView = findViewById(R.id.analizeList);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void getIntents() {
        // When there is no "type" extra, the type falls back to 6, so the title reads as gained
        // followers.
        type = getIntent().getIntExtra("type", 6);
        userPk = getIntent().getStringExtra("pk");
        changeContent();
    }

    private void changeContent() {
        // Any type outside 0 to 7 leaves the title empty.
        switch (type) {
            case 0:
                contentTextView.setText(getString(R.string.lcl_followers));
                break;
            case 1:
                contentTextView.setText(getString(R.string.lcl_follows));
                break;
            case 2:
                contentTextView.setText(R.string.lcl_blocks);
                break;
            case 3:
                contentTextView.setText(R.string.lcl_followers_lost);
                break;
            case 4:
                contentTextView.setText(R.string.lcl_followers_i_dont_follow);
                break;
            case 5:
                contentTextView.setText(R.string.lcl_followers_not_following_me);
                break;
            case 6:
                contentTextView.setText(R.string.lcl_gained_followers);
                break;
            case 7:
                contentTextView.setText(R.string.lcl_blocked_me);
                break;
            default:
                contentTextView.setText("");
                break;
        }
    }

    /**
     * type, pk and page are sent under those key names. The result reaches listeners bound to this
     * activity, which are dropped when the activity stops.
     */
    private void getProfileInfoAnalyzeCloud(int type, String pk, int page) {
        mFunctions = FirebaseFunctions.getInstance();
        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        data.put("pk", pk);
        data.put("page", page);

        mFunctions
                .getHttpsCallable("getProfileAnalyzeCloud")
                .call(data)
                .addOnSuccessListener((Activity) context, new OnSuccessListener<HttpsCallableResult>() {
                    @Override
                    public void onSuccess(HttpsCallableResult httpsCallableResult) {
                        // Clearing first keeps a retry or a repeated answer from appending to the
                        // earlier rows.
                        modelList.clear();

                        // An error answer is a map with an "error" key; a list is a result, whatever
                        // its names hold. The JSON is kept for the log only.
                        String gelenGson = new Gson().toJson(httpsCallableResult.getData());
                        if (httpsCallableResult.getData() instanceof Map && ((Map<?, ?>) httpsCallableResult.getData()).containsKey("error")) {
                            Log.d("gelenGson", String.valueOf(gelenGson));
                            // Retry up to five times, except for type 7
                            if (type != 7 && tryCount < 5) {
                                // A retry resends page 0 with the userPk field rather than the pk
                                // argument; when called from onCreate, both hold the same value.
                                getProfileInfoAnalyzeCloud(type, userPk, 0);
                                Log.d("Error'a girdi", String.valueOf(tryCount));
                                // The counter rises after the request is sent, before its answer
                                // can arrive. With counts 0 to 4 a retry is sent, and at 5 the
                                // no-result toast shows, so at most five retries follow the first
                                // call.
                                tryCount = tryCount + 1;
                            } else {
                                Toast.makeText(context, getString(R.string.lcl_no_result), Toast.LENGTH_SHORT).show();
                            }


                        } else {
                            // Any answer that is not an error map is treated as a list of maps,
                            // one map per user.
                            ArrayList<Object> incoming = (ArrayList<Object>) httpsCallableResult.getData();
                            if (incoming != null) {
                                int length = incoming.size();
                                // Only the first entry is logged.
                                if (length > 0) {
                                    Log.d("gelenIncoming", incoming.get(0) + "");
                                }
                                for (int i = 0; i < length; i++) {
                                    // The keys ppUrl, createdAt, fullName, pk and username fill
                                    // the matching setters; a missing key gives null.
                                    Map<String, Object> incomingResult = (Map<String, Object>) incoming.get(i);
                                    InstagramUser user = new InstagramUser();

                                    user.setPicture_url((String) incomingResult.get("ppUrl"));
                                    user.setCreatedAt((Double) incomingResult.get("createdAt"));
                                    user.setFullName((String) incomingResult.get("fullName"));
                                    user.setUserPk((String) incomingResult.get("pk"));
                                    user.setUsername((String) incomingResult.get("username"));

                                    modelList.add(user);
                                }
                                // Also reached for an empty list, which then shows no rows. A null
                                // answer skips this step and leaves the list without an adapter.
                                initAdapter();
                            }
                        }
                    }
                })
                .addOnFailureListener((Activity) context, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Every failed call, not only a lost connection, shows the no-internet
                        // message, and no retry follows.
                        Toast.makeText(context, getString(R.string.lcl_no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
