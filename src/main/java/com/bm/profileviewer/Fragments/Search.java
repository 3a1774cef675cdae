/*
 * Searches profiles as the user types. A search runs either 1 s after the last keystroke or at
 * once on Enter; it calls the cloud function "searchUserCloud" and shows the results in a list,
 * with a shimmer skeleton while waiting. Tapping a result opens UserView, after an interstitial ad
 * for non-VIP users. The tap also reports the chosen id and the device country to
 * "getLastSearchCloud" and increments a counter kept in preferences. The text watcher is built
 * once in onCreateView, attached in onResume and detached in onPause. getSearch swaps in a fresh
 * list per query and ignores answers for superseded ones.
 */
package com.bm.profileviewer.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate;
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener;
import com.bm.profileviewer.Activities.UserView;
import com.bm.profileviewer.Adapters.SearchAdapter;
import com.bm.profileviewer.Models.SearchModel;
import com.bm.profileviewer.R;
import com.bm.profileviewer.views.SharedData;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.kaopiz.kprogresshud.KProgressHUD;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class Search extends Fragment implements OnLocaleChangedListener {
    Search searchContext;
    /**
     * Debounce delay in milliseconds between the last keystroke and the search.
     */
    private final long SearchDelay = 1000;
    public static final String TAG = "SearchFragment";

    public ArrayList<SearchModel> searchArraylist = new ArrayList<>();
    private ListView listView;
    public Activity activity;
    /**
     * Static. It holds the text of the latest query sent by getSearch.
     */
    public static String user;
    public static EditText searchbar;
    TextView resultTextview;
    TextView clear_button;
    View view;
    Context context;

    private LocalizationActivityDelegate localizationActivityDelegate;
    public LayoutInflater inflater;
    public ShimmerLayout shimmer;
    public LinearLayout skeletonLayout;
    public SearchAdapter adapter;
    boolean isTextChanged = false;
    TextWatcher textWatcher;
    ImageView StalkyImage;
    /**
     * Set by the click handler and read by openUserView, including from onAdClosed once the ad is
     * dismissed.
     */
    private int selectedPosition;
    FirebaseFunctions mFunctions;
    InterstitialAd mInterstitialAd;
    SharedPreferences searchCountValues;
    SharedPreferences.Editor editorCount;
    private KProgressHUD hud;

    @Override
    public void onBeforeLocaleChanged() {
    }

    @Override
    public void onAfterLocaleChanged() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with addTextChangedListener in onResume, so each resume leaves exactly one copy of
        // the watcher attached.
        searchbar.removeTextChangedListener(textWatcher);
    }

    @Override
    public void onResume() {
        localizationActivityDelegate.onResume(searchContext.getContext());
        super.onResume();
        // A fresh adapter over the kept list restores results that survived the pause. The label
        // is shown again only when there are results.
        adapter = new SearchAdapter(getContext(), searchArraylist);
        listView.setAdapter(adapter);
        if (searchArraylist.size() > 0) {
            resultTextview.setVisibility(View.VISIBLE);
        }

        searchbar.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-up event on the "enter" button
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    getSearch();
                    resultTextview.setVisibility(View.VISIBLE);
                    resultTextview.setText(R.string.lcl_searching);
                    return true;
                }
                return false;
            }
        });
        searchbar.addTextChangedListener(textWatcher);
        // Rebuilds the interstitial on every resume and replaces mInterstitialAd.
        addAdmob();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        localizationActivityDelegate = new LocalizationActivityDelegate(Objects.requireNonNull(getActivity()));
        localizationActivityDelegate.addOnLocaleChangedListener(this);
        localizationActivityDelegate.onCreate();
        super.onCreate(savedInstanceState);
        // Read in onResume to get the context for the locale delegate.
        searchContext = this;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, null);
        // context must be set before addAdmob and setSearchCountPrefences, which both read it.
        context = getContext();
        addAdmob();
        findviewbyID();
        setSearchCountPrefences();
        // The watcher object is only built here; it starts listening in onResume.
        initializeTextWatcher();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectedPosition = position;
                // The id is read right away because the report and the counter below run at once,
                // whichever way the profile is opened.
                String searchID = searchArraylist.get(position).getId();
                // VIP users skip ads. Others see the ad only if it has loaded; otherwise the
                // profile opens immediately.
                if (!SharedData.getInstance(context).getIsVip()) {
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        openUserView();
                    }
                } else {
                    openUserView();
                }
                sendSearchData(searchID);
                setSearchCount();
            }
        });

        clear_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text also fires the watcher's empty-text branch, which clears the
                // list again.
                searchbar.setText("");
                clear_button.setVisibility(View.INVISIBLE);
                searchArraylist.clear();
                adapter.notifyDataSetChanged();
                resultTextview.setVisibility(View.INVISIBLE);

            }
        });

        StalkyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls the result list back to the top with an offset of 0.
                listView.smoothScrollToPosition(0, 0);
            }
        });
        return view;
    }

    private void initializeTextWatcher() {
        textWatcher = new TextWatcher() {

            // Each afterTextChanged cancels this Timer and creates a new one, because a cancelled
            // java.util.Timer cannot schedule again.
            private Timer timer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the EditText directly, so the check reflects the full current text and not
                // just the changed range.
                if (searchbar.getText().toString().length() > 0) {
                    clear_button.setVisibility(View.VISIBLE);
                } else {
                    clear_button.setVisibility(View.INVISIBLE);
                    searchArraylist.clear();
                    resultTextview.setVisibility(View.INVISIBLE);
                    // Guarded because the adapter is created only in onResume or getSearch.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                //avoid triggering event when text is empty
                if (searchbar.getText().toString().length() >= 1) {
                    // Debounce example: typing "a" at t=0 schedules a search for t=1000. Typing
                    // "b" at t=400 cancels it and schedules "ab" for t=1400, so only one request
                    // is sent.
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    // TimerTask runs on the Timer's own thread; getSearch touches
                                    // views, so it is posted to the UI thread, and runs only if the
                                    // fragment was not left meanwhile.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isAdded()) {
                                                getSearch();
                                            }
                                        }
                                    });

                                }
                            },
                            SearchDelay
                    );
                } else {
                    // Cleared text drops the search still pending for the old text.
                    timer.cancel();
                }
            }
        };
    }

    /**
     * Returns a lower-case two-letter country code: from the SIM first, then from the network,
     * unless the phone type is CDMA. It returns null when neither gives two letters or anything
     * throws.
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            // The length check only accepts two-letter codes; an empty or longer value falls
            // through to the network lookup.
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not CDMA
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private void openUserView() {
        // Indexes the current searchArraylist. The position must come from a tap on the list that
        // is still attached.
        String username = searchArraylist.get(selectedPosition).getUsername();
        String id = searchArraylist.get(selectedPosition).getId();
        Boolean isprivate = searchArraylist.get(selectedPosition).getIsprivate();
        Intent intent = new Intent(activity, UserView.class);
        intent.putExtra("userextra", username);
        intent.putExtra("userID", id);
        intent.putExtra("isprivate", isprivate);
        startActivity(intent);
    }

    private void setSearchCount() {
        Map<String, ?> keysCount = searchCountValues.getAll();
        // Missing key starts the counter at 1; otherwise the stored value is read back through its
        // string form. For example, 4 becomes 5.
        if (keysCount.get("searchCount") == null) {
            editorCount.putInt("searchCount", 1);
            // commit writes synchronously, so the new count is on disk before the method returns.
            editorCount.commit();
        } else {
            String keyCount = String.valueOf(keysCount.get("searchCount"));
            int counter = Integer.valueOf(keyCount);
            editorCount.putInt("searchCount", counter + 1);
            editorCount.commit();
        }
    }

    private void addAdmob() {

        // Skipped for VIP users, so for them mInterstitialAd keeps whatever value it had before.
        if (!SharedData.getInstance(context).getIsVip()) {
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            mInterstitialAd = new InterstitialAd(context);
            mInterstitialAd.setAdUnitId(getString(R.string.intersitial_id));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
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
                    // Closing the ad opens the profile of the row saved in selectedPosition.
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

    public void showSkeleton(boolean show) {
        if (show) {
            // Removing old rows first stops repeated calls from stacking skeletons.
            skeletonLayout.removeAllViews();
            int rowCount = getSkeletonRowCount(context);

            // The loop runs rowCount + 1 times. With a 1920 px screen and 200 px rows, 1920 / 200
            // = 9, so 10 rows are inflated.
            for (int i = 0; i <= rowCount; i++) {
                ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.skeleton_row_layout, null);
                skeletonLayout.addView(layout);
            }
            shimmer.setVisibility(View.VISIBLE);
            shimmer.startShimmerAnimation();

            skeletonLayout.setVisibility(View.VISIBLE);
            skeletonLayout.bringToFront();
        } else {
            // Hiding only stops and hides the shimmer; the skeleton rows are cleared on the next
            // show.
            shimmer.stopShimmerAnimation();
            shimmer.setVisibility(View.GONE);
        }
    }

    public int getSkeletonRowCount(Context context) {
        // Both operands are ints, so the division truncates before Math.ceil sees the value.
        return (int) Math.ceil(getDeviceHeight(context) / (int) getResources().getDimension(R.dimen.row_layout_height));
    }

    public int getDeviceHeight(Context context) {
        // Height in pixels, in the same unit as getDimension, so the two can be divided.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public void findviewbyID() {
        skeletonLayout = view.findViewById(R.id.skeletonLayout);
        shimmer = view.findViewById(R.id.shimmerSkeleton);
        // This inflater is the one showSkeleton uses for the skeleton rows.
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listView = view.findViewById(R.id.listsearch);
        searchbar = view.findViewById(R.id.search_edittext);
        resultTextview = view.findViewById(R.id.pastsearches_txt);
        clear_button = view.findViewById(R.id.clear_button);
        StalkyImage = view.findViewById(R.id.StalkyImage);
        clear_button.setVisibility(View.INVISIBLE);
        resultTextview.setVisibility(View.INVISIBLE);
    }

    private void getSearch() {
        // A new list and adapter per query, so the identity check in onSuccess can tell this
        // request apart from later ones.
        searchArraylist = new ArrayList<>();
        adapter = new SearchAdapter(getContext(), searchArraylist);
        listView.setAdapter(adapter);
        // Prefixing "" gives a non-null String, and the empty case turns the skeleton off.
        user = "" + searchbar.getText().toString();
        if (user.length() > 0) {
            showSkeleton(true);
        } else {
            showSkeleton(false);
        }
        // An answer to an older search than the latest one is dropped.
        final ArrayList<SearchModel> requested = searchArraylist;
        mFunctions = FirebaseFunctions.getInstance();
        Map<String, Object> infos = new HashMap<>();
        infos.put("username", user);

        mFunctions.getHttpsCallable("searchUserCloud")
                .call(infos)
                .addOnSuccessListener((Activity) context, new OnSuccessListener<HttpsCallableResult>() {
                    @Override
                    public void onSuccess(HttpsCallableResult task) {
                        // Another getSearch has replaced searchArraylist since this request was
                        // sent, so this answer is ignored.
                        if (requested != searchArraylist) {
                            return;
                        }
                        try {

                            searchArraylist.clear();
                            // Expected shape: a list whose first element has a "users" list. Each
                            // item in it holds a "user" map with username, pk, is_private,
                            // is_verified, profile_pic_url and full_name.
                            ArrayList<Map<String, Map<String, Object>>> result = (ArrayList<Map<String, Map<String, Object>>>) task.getData();
                            Map<String, Map<String, Object>> firstResult = result.get(0);
                            ArrayList<Map<String, Map<String, Object>>> users = (ArrayList<Map<String, Map<String, Object>>>) firstResult.get("users");
                            int num = users.size();
                            for (int i = 0; i < num; i++) {
                                Map<String, Map<String, Object>> userone = users.get(i);
                                Map<String, Object> user = userone.get("user");
                                SearchModel instaUser = new SearchModel();
                                // String.valueOf turns a missing field into the text "null" rather
                                // than a null reference.
                                instaUser.setUsername(String.valueOf(user.get("username")));
                                instaUser.setId(String.valueOf(user.get("pk")));
                                instaUser.setIsprivate((Boolean) user.get("is_private"));
                                instaUser.setIsverified((Boolean) user.get("is_verified"));
                                instaUser.setProfile_img(String.valueOf(user.get("profile_pic_url")));
                                instaUser.setFullname(String.valueOf(user.get("full_name")));

                                searchArraylist.add(instaUser);
                            }
                            if (searchArraylist.size() > 0) {

                                resultTextview.setVisibility(View.VISIBLE);
                                resultTextview.setText(R.string.lcl_results);
                                adapter.notifyDataSetChanged();
                            } else {
                                resultTextview.setVisibility(View.VISIBLE);
                                resultTextview.setText(R.string.lcl_no_result);
                            }
                            showSkeleton(false);
                        } catch (Exception e) {
                            showSkeleton(false);
                            Log.d("Error", e.toString());
                        }
                    }
                });
    }

    private void sendSearchData(String id) {
        String country = getUserCountry(context);
        // no SIM or network country available
        if (country != null) {
            // Upper-cases the code, for example "tr" becomes "TR". The remaining substring is
            // empty for the two-letter codes getUserCountry returns.
            String firstLetters = country.substring(0, 2);
            firstLetters = firstLetters.toUpperCase();
            String remainingLetters = country.substring(2);
            country = firstLetters + remainingLetters;
        }
        mFunctions = FirebaseFunctions.getInstance();
        Map<String, Object> infos = new HashMap<>();
        infos.put("searchId", id);
        // Appending "" sends the text "null" when no country was found.
        infos.put("country", country + "");

        Log.d("gelenDil:", getUserCountry(context) + "");
        mFunctions.getHttpsCallable("getLastSearchCloud")
                .call(infos)
                .addOnSuccessListener((Activity) context, new OnSuccessListener<HttpsCallableResult>() {
                    @Override
                    public void onSuccess(HttpsCallableResult task) {
                        Log.d("SearchPushed", "successful");
                    }
                });
    }

    private void setSearchCountPrefences() {
        // Must run before any tap, since setSearchCount uses both the preferences and the editor
        // set here.
        searchCountValues = getContext().getSharedPreferences("searchCountPref", Context.MODE_PRIVATE);
        editorCount = searchCountValues.edit();
    }

    public void showHideProgressHud(Boolean shouldShow) {
        if (shouldShow) {

            // A non-null hud means one is already showing, so repeated show calls create only one.
            if (hud == null) {
                hud = KProgressHUD.create(context)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel(context.getString(R.string.Localization_Loading))
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();
            }
        } else {
            Handler handler = new Handler();
            // The dismiss runs 500 ms later on the handler's thread; setting hud to null lets the
            // next show create a new one.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hud != null && hud.isShowing()) {
                        hud.dismiss();
                        hud = null;
                    }
                }
            }, 500);

        }
    }
}
