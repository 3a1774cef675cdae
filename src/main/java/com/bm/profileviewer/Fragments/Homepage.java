/*
 * Fragment that shows popular searches and the user's bookmarks, and reports a device profile to a
 * cloud function. The first onCreateView inflates and wires the layout once, requests the Firebase
 * instance token and loads popular searches from the SharedData cache or from the
 * getPopularSearchCloud function, showing a shimmer skeleton while it waits. Each onResume sends
 * the profile, refreshes the VIP flag and interstitial ads, then rebuilds the static bookmark and
 * notify lists from parallel SharedPreferences files keyed by username. The preference fields must
 * be assigned by setBookmarks and setNotifyBookmarks before findBookmarks and findNotify read
 * them.
 */
package com.bm.profileviewer.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate;
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener;
import com.bm.profileviewer.Adapters.BookmarkAdapters.BookmarkRecyclerAdapter;
import com.bm.profileviewer.Adapters.PopularSearchesAdapter;
import com.bm.profileviewer.Models.BookmarkModel;
import com.bm.profileviewer.Models.PopularSearchesModel;
import com.bm.profileviewer.R;
import com.bm.profileviewer.utils.ItemDecorator;
import com.bm.profileviewer.views.SharedData;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Listens for locale changes through the LocalizationActivityDelegate built in onCreate; the same
 * delegate supplies the language that sendUsersData sends.
 */
public class Homepage extends Fragment implements OnLocaleChangedListener {

    Context context;
    /**
     * Set to this in onCreate; onResume takes the context for the localization delegate from it.
     */
    Homepage homepageContext;

    /**
     * This and the next four stores are assigned by setBookmarks on each resume; each is a
     * separate preferences file whose keys are usernames, so one bookmark spans the same key in
     * every file.
     */
    private SharedPreferences userValues;
    private SharedPreferences userPictures;
    private SharedPreferences userIDvalues;
    private SharedPreferences createdTimeValues;
    private SharedPreferences isPrivateValues;
    /**
     * Holds the "searchCount" entry that getSearchCount reads; it is null until setBookmarks first
     * runs, and getSearchCount then reports 0.
     */
    private SharedPreferences searchCountValues;
    private SharedPreferences.Editor editor;
    private SharedPreferences.Editor editorpic;
    private SharedPreferences.Editor editorID;
    private SharedPreferences.Editor editornotifyID;
    private SharedPreferences.Editor editornotifyFullname;
    private SharedPreferences.Editor editornotifyPicture;
    private SharedPreferences.Editor editornotifyVerified;
    private SharedPreferences.Editor editornotifyPrivate;
    private SharedPreferences.Editor editorprivate;
    private SharedPreferences.Editor editorCount;
    private SharedPreferences.Editor editorCreatedTime;
    /**
     * Notify stores, assigned by setNotifyBookmarks and keyed by username like the bookmark
     * stores; findNotify reads all but the verified one.
     */
    private SharedPreferences userValuesNotify;
    private SharedPreferences profilepicValuesNotify;
    private SharedPreferences isVerifiedValuesNotify;
    private SharedPreferences userIdValuesNotify;
    private SharedPreferences isPrivateValuesNotify;

    private static final String TAG = Homepage.class.getSimpleName();

    /**
     * Last bookmark count shown in bookmarkedCount, set by getbookmarkCount.
     */
    int count;
    /**
     * Set in onAttach; getPopularSearches passes it to the success listener, which ties delivery
     * of that callback to this activity's lifecycle.
     */
    public Activity activity;
    RecyclerView popularRecycler;
    /**
     * Root view, inflated only while null, so the listeners and popular-search loading in
     * onCreateView run once per fragment instance and later calls return the same view.
     */
    View view;
    /**
     * Replaced by the activity's layout inflater service in findviewbyID; showSkeleton inflates
     * skeleton rows with it.
     */
    public LayoutInflater inflater;
    public LinearLayout skeletonLayout;
    public ShimmerLayout shimmer;

    TextView bookmarkedCount;
    TextView bookmarkedText;
    TextView viewAll;
    RelativeLayout topSegment;

    ImageView StalkyImage;


    ScrollView scrollViewHomepage;


    /**
     * Static, so the lists outlive this fragment instance and are shared with any class that reads
     * them; findBookmarks and findNotify clear and refill them on each resume, and the bookmark
     * adapter is given this same list object.
     */
    public static ArrayList<BookmarkModel> bookmarkArrayList = new ArrayList<>();
    public static ArrayList<BookmarkModel> notifyArrayList = new ArrayList<>();

    private LocalizationActivityDelegate localizationActivityDelegate;
    /**
     * Static adapter for the bookmark strip; replaced by setRecycler and by the bookmark ad's
     * onAdLoaded, each time with a new BookmarkRecyclerAdapter over bookmarkArrayList.
     */
    @SuppressLint("StaticFieldLeak")
    public static BookmarkRecyclerAdapter mAdapter;


    private RecyclerView.LayoutManager mLayoutManager;

    private RecyclerView mRecyclerView;

    PopularSearchesAdapter popularSearchesAdapter;

    FirebaseFunctions mFunctions;

    /**
     * Each ad field is reassigned by several methods; an adapter keeps whichever instance it was
     * constructed with, not later replacements of the field.
     */
    InterstitialAd popularInterstitialAd;
    InterstitialAd bookmarkInterstitialAd;

    /**
     * Popular search rows; onCreateView may replace this reference with the list held in
     * SharedData, and getPopularSearches clears and refills whatever list it refers to before
     * storing it back in SharedData.
     */
    List<PopularSearchesModel> modellist = new ArrayList<>();


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        localizationActivityDelegate.onResume(homepageContext.getContext());
        try {
            sendUsersData();
        } catch (GooglePlayServicesNotAvailableException | IOException | GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
        addAdmob();
        chechVipStatus();
        setBookmarks();
        setNotifyBookmarks();
        findBookmarks(userValues, userPictures, userIDvalues, isPrivateValues, createdTimeValues);
        findNotify(userValuesNotify, profilepicValuesNotify, userIdValuesNotify, isPrivateValuesNotify);
        // INVISIBLE keeps the top segment's space in the layout, while GONE removes the empty
        // bookmark strip entirely.
        if (bookmarkArrayList.size() > 0) {
            topSegment.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            topSegment.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
        // A fresh popular interstitial and adapter are stored in the fields here; the recycler
        // keeps its current adapter until setpopularSearchesRecycler or the ad listener in
        // addAdmob sets one.
        popularInterstitialAd = new InterstitialAd(context);
        popularInterstitialAd.setAdUnitId(getString(R.string.intersitial_id));
        popularInterstitialAd.loadAd(new AdRequest.Builder().build());
        popularSearchesAdapter = new PopularSearchesAdapter(modellist, context, popularInterstitialAd);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        localizationActivityDelegate = new LocalizationActivityDelegate(getActivity());
        localizationActivityDelegate.addOnLocaleChangedListener(this);
        localizationActivityDelegate.onCreate();
        super.onCreate(savedInstanceState);
        this.homepageContext = this;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container != null) {
            // Clears any views the container already holds before this fragment's view is
            // returned.
            container.removeAllViews();
        }
        if (view == null) {
            // Inflated with no parent; the fragment framework adds it to the container.
            // FirebaseApp is initialised before getToken and the cloud calls use Firebase.
            view = inflater.inflate(R.layout.fragment_homepage, null);
            FirebaseApp.initializeApp(getContext());
            context = getContext();
            findviewbyID();
            getToken();
            // The cloud call runs only when this list is empty and SharedData holds no list;
            // otherwise the SharedData list, for example one saved by an earlier instance, is
            // reused without a network call.
            if (modellist.size() <= 0 && SharedData.getInstance(context).getModellist() == null) {
                Log.d("modellistSize:", "bos");
                getPopularSearches();
            } else {
                modellist = SharedData.getInstance(context).getModellist();
                Log.d("modellistSize:", "" + modellist.size());
                setpopularSearchesRecycler();
            }
            // View all opens the full bookmark screen; tapping StalkyImage below smoothly scrolls
            // the page back to its top.
            viewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoBookmarkFragment();
                }
            });
            StalkyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    scrollViewHomepage.smoothScrollTo(0, 0);
                }
            });
        }

        return view;

    }
    /**
     * Returns a lowercase two-letter country code, or null. The SIM's country is tried first; the
     * network's country is tried only when the SIM gives none and the phone is not CDMA. Any
     * exception, such as a missing telephony service, is swallowed and yields null. Example: SIM
     * "TR" gives "tr"; no SIM code on a GSM phone on a "de" network gives "de"; a CDMA phone with
     * no SIM code gives null.
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        }
        catch (Exception e) { }
        return null;
    }



    /**
     * The token arrives asynchronously; on success it is saved in SharedData and sendUsersData
     * runs again so the profile carries it. The call from onResume may run before this, sending
     * whatever token SharedData already held. On failure only a warning is logged and nothing is
     * sent from here.
     */
    private void getToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }
                        // A successful task with a null result throws here, inside the listener.
                        String token = Objects.requireNonNull(task.getResult()).getToken();
                        Log.d("gelenToken", "" + token);
                        SharedData.getInstance(context).setFcmToken(token);
                        try {
                            sendUsersData();
                        } catch (GooglePlayServicesNotAvailableException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (GooglePlayServicesRepairableException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sets SharedData's VIP flag from the "pro" entitlement: true only when it exists and is
     * active; missing, inactive or an error all give false. addAdmob then runs in every case, so
     * ad loading follows the fresh flag.
     */
    private void chechVipStatus() {
        Purchases.getSharedInstance().getPurchaserInfo(new ReceivePurchaserInfoListener() {
            @Override
            public void onReceived(PurchaserInfo purchaserInfo) {
                Log.d("gelen sonuç",purchaserInfo.toString());
                EntitlementInfo proEntitlement = purchaserInfo.getEntitlements().get("pro");
                    if (proEntitlement!=null) {
                        if (purchaserInfo.getEntitlements().get("pro").isActive()) {
                            SharedData.getInstance(context).setIsVip(true);
                        } else {
                            SharedData.getInstance(context).setIsVip(false);
                        }
                    }else {
                        SharedData.getInstance(context).setIsVip(false);
                    }
                addAdmob();
            }

            @Override
            public void onError(@NonNull PurchasesError error) {
                SharedData.getInstance(context).setIsVip(false);
                addAdmob();

            }
        });
    }

    /**
     * Does nothing for VIP users, leaving existing ads and adapters as they are. Otherwise it
     * initialises the Mobile Ads SDK and loads two interstitials with the same unit id. When an ad
     * finishes loading, its listener builds a new adapter holding that ad and sets it on the
     * matching recycler, so each list gets the loaded ad only at that point.
     */
    private void addAdmob() {
        if (!(SharedData.getInstance(context).getIsVip())) {
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            popularInterstitialAd = new InterstitialAd(context);
            popularInterstitialAd.setAdUnitId(getString(R.string.intersitial_id));
            popularInterstitialAd.loadAd(new AdRequest.Builder().build());

            popularInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d("reklam yüklendi", "evet");
                    // Built over the modellist reference current when the ad loads.
                    popularSearchesAdapter = new PopularSearchesAdapter(modellist, context, popularInterstitialAd);
                    popularRecycler.setAdapter(popularSearchesAdapter);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                }
            });
            bookmarkInterstitialAd = new InterstitialAd(context);
            bookmarkInterstitialAd.setAdUnitId(getString(R.string.intersitial_id));
            bookmarkInterstitialAd.loadAd(new AdRequest.Builder().build());

            bookmarkInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d("reklam yüklendi", "evet");
                    // Also reassigns the static mAdapter, the adapter findBookmarks notifies after
                    // each rebuild.
                    mAdapter = new BookmarkRecyclerAdapter(bookmarkArrayList, getContext(), bookmarkInterstitialAd);
                    mRecyclerView.setAdapter(mAdapter);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                }
            });
        }

    }

    /**
     * Replaces the content of frame_layout with a new Bookmarks fragment and adds the change to
     * the back stack, so Back returns to this page.
     */
    private void gotoBookmarkFragment() {
        Bookmarks myFragment = new Bookmarks();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_layout, myFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    /**
     * Each call loads a new popular interstitial and builds a new adapter over modellist. Change
     * animations are turned off so rows that change redraw in place without the cross-fade; nested
     * scrolling is turned off so the vertical list scrolls with the surrounding ScrollView instead
     * of on its own.
     */
    private void setpopularSearchesRecycler() {
        popularInterstitialAd = new InterstitialAd(context);
        popularInterstitialAd.setAdUnitId(getString(R.string.intersitial_id));
        popularInterstitialAd.loadAd(new AdRequest.Builder().build());
        RecyclerView.ItemAnimator animator = popularRecycler.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        popularSearchesAdapter = new PopularSearchesAdapter(modellist, context, popularInterstitialAd);
        popularRecycler.setNestedScrollingEnabled(false);
        popularRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        popularRecycler.setAdapter(popularSearchesAdapter);
        // setHasFixedSize tells the recycler its own size does not depend on the adapter contents,
        // so content changes skip a full relayout of the recycler.
        popularRecycler.setHasFixedSize(true);
        popularRecycler.addItemDecoration(new ItemDecorator());

    }

    /**
     * Shows the skeleton, then calls getPopularSearchCloud with the country and app version. On
     * success the reply rows become PopularSearchesModel entries, are stored in SharedData and
     * shown, and the skeleton is hidden; on failure the skeleton is hidden and a no-connection
     * toast appears, whatever the failure was.
     */
    private void getPopularSearches() {
        showSkeleton(true);
        String country = getUserCountry(context);
        // Same conversion as in sendUsersData: the two-letter code is upper-cased, e.g. "tr"
        // becomes "TR". A null country is sent as the text "null", the country Search records
        // such a device's searches under.
        String gelenCountryCode = country == null ? null : country.substring(0, 2).toUpperCase() + country.substring(2);
        Log.d("gelenCountryCode", "" + gelenCountryCode);
        mFunctions = FirebaseFunctions.getInstance();
        Map<String, Object> data = new HashMap<>();
        data.put("country", gelenCountryCode + "");
        data.put("appVersion", getAppVersion());
        mFunctions.
                getHttpsCallable("getPopularSearchCloud")
                .call(data)
                .addOnSuccessListener(activity, new OnSuccessListener<HttpsCallableResult>() {
                    @Override
                    public void onSuccess(HttpsCallableResult httpsCallableResult) {
                        try {
                            modellist.clear();
                            // The reply must be a list of string maps; any other shape throws on
                            // the cast or while reading it, and the catch below only logs and
                            // hides the skeleton.
                            ArrayList<Map<String, String>> data = (ArrayList<Map<String, String>>) httpsCallableResult.getData();
                            Log.d("gelenPopular", String.valueOf(data));
                            for (int i = 0; i < data.size(); i++) {
                                Map<String, String> dataHashMap = data.get(i);
                                // Each value is prefixed with "", so a missing key becomes the
                                // text "null" rather than a null field.
                                modellist.add(new PopularSearchesModel("" + dataHashMap.get("userName"), "" + dataHashMap.get("fullName"), "" + dataHashMap.get("userId"), "" + dataHashMap.get("profilePicture")));
                            }
                            SharedData.getInstance(context).setModellist(modellist);
                            RecyclerView.ItemAnimator animator = popularRecycler.getItemAnimator();
                            if (animator instanceof SimpleItemAnimator) {
                                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
                            }
                            setpopularSearchesRecycler();
                            // With an empty reply get(0) throws here: the list and recycler are
                            // already set, but the downloaded flag is not set and the catch hides
                            // the skeleton.
                            Log.d("gelenmodellist", SharedData.getInstance(context).getModellist().get(0).fullname);
                            SharedData.getInstance(context).setPopularSearchesDownloaded(true);
                            showSkeleton(false);
                        } catch (Exception e) {
                            Log.d("PopularSearchesError", e.toString());
                            showSkeleton(false);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("PopularSearchesFailure", e.toString());
                        showSkeleton(false);
                        Toast.makeText(context, R.string.lcl_no_internet_connection, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Returns the configuration locale's country, e.g. "US", when asked for "country", and the
     * default locale's language, e.g. "en", for any other argument. Within this class only
     * sendUsersData calls it, for a log line.
     */
    private String getRegion(String region) {
        String myRegion;
        String myLanguage = Locale.getDefault().getLanguage();
        if (region.equals("country")) {
            myRegion = context.getResources().getConfiguration().locale.getCountry();
        } else {
            myRegion = myLanguage;
        }
        return myRegion;
    }

    //CODE TO FIND EACH xml ITEM.
    private void findviewbyID() {
        // Needs the inflated root view, so it runs only after view is assigned in onCreateView.
        skeletonLayout = view.findViewById(R.id.skeletonLayout);
        shimmer = view.findViewById(R.id.shimmerSkeleton);
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popularRecycler = view.findViewById(R.id.popular_searches_view);
        mRecyclerView = view.findViewById(R.id.bookmark_recycle);
        bookmarkedCount = view.findViewById(R.id.bookmark_count);
        bookmarkedText = view.findViewById(R.id.bookmarked);
        viewAll = view.findViewById(R.id.view_all);
        topSegment = view.findViewById(R.id.homepage_top_segment);
        StalkyImage = view.findViewById(R.id.StalkyImage);
        scrollViewHomepage = view.findViewById(R.id.scrollHomepage);
    }

    /**
     * Rebuilds bookmarkArrayList from parallel preference files: each key of usernameList is one
     * bookmark, and its id, picture, privacy flag and createdTime are looked up under the same
     * username in the other files; a missing entry gives null. Order follows the map's iteration
     * until setRecycler sorts. Values are cast to String, so these files must hold strings. The
     * return value is always null.
     */
    private String findBookmarks(SharedPreferences userValues, SharedPreferences userPictures, SharedPreferences userIDvalues, SharedPreferences isPrivateValues, SharedPreferences createdTimeValues) {
        bookmarkArrayList.clear();
        String username = null;
        Map<String, ?> pictureEntries = userPictures.getAll();
        Map<String, ?> idEntries = userIDvalues.getAll();
        Map<String, ?> privateEntries = isPrivateValues.getAll();
        Map<String, ?> createdTimeEntries = createdTimeValues.getAll();
        if (userValues.getAll() != null) {
            for (Map.Entry<String, ?> entry : userValues.getAll().entrySet()) {
                BookmarkModel bookmarkModel = new BookmarkModel();
                username = entry.getKey();
                final String id = (String) idEntries.get(username);
                final String picture = (String) pictureEntries.get(username);
                // Boolean.valueOf(String) gives true only for "true" in any case; "false", other
                // text or a missing entry all give false.
                final Boolean isPrivate = Boolean.valueOf((String) privateEntries.get(username));
                final String createdTime = (String) createdTimeEntries.get(username);
                bookmarkModel.setId(id);
                bookmarkModel.setIs_private(isPrivate);
                bookmarkModel.setUsername(username);
                bookmarkModel.setProfile_img(picture);
                bookmarkModel.setCreatedTime(createdTime);
                bookmarkArrayList.add(bookmarkModel);
                // setRecycler runs once per bookmark, so with three bookmarks the adapter is built
                // three times and only the last build, after the whole file is read, holds every
                // entry. Example: "a" at createdTime "1700" read before "b" at "1800" ends with
                // "b" first.
                setRecycler();
                Log.d("gelenBookmark", " createdTime+=" + bookmarkArrayList.get(0).getCreatedTime() + " id= " + bookmarkArrayList.get(0).getId() + " profile_img= " + bookmarkArrayList.get(0).getProfile_img() + " username= " + bookmarkArrayList.get(0).getUsername() + " position= " + bookmarkArrayList.get(0).getPosition() + " private= " + bookmarkArrayList.get(0).isIs_private());
                if (bookmarkArrayList.size() > 0) {
                    mAdapter.notifyDataSetChanged();
                } else {
                    Log.d(TAG, "SharedPreferences is empty");
                }
            }
            // The count is updated once, after the loop; an empty file leaves the label at "0".
            getbookmarkCount();
        }
        return null;
    }

    /**
     * Same rebuild as findBookmarks for the notify files, without createdTime or any adapter;
     * verifiedListNotify is not read. Within this class the list feeds the pushEnabled entry that
     * sendUsersData sends.
     */
    private String findNotify(SharedPreferences userValuesNotify, SharedPreferences profilepicValuesNotify, SharedPreferences userIdValuesNotify, SharedPreferences isPrivateValuesNotify) {

        notifyArrayList.clear();
        String username = null;
        Map<String, ?> pictureEntries = profilepicValuesNotify.getAll();
        Map<String, ?> idEntries = userIdValuesNotify.getAll();
        Map<String, ?> privateEntries = isPrivateValuesNotify.getAll();
        if (userValuesNotify.getAll() != null) {
            for (Map.Entry<String, ?> entry : userValuesNotify.getAll().entrySet()) {
                BookmarkModel bookmarkModel = new BookmarkModel();
                username = entry.getKey();
                final String id = (String) idEntries.get(username);
                final String picture = (String) pictureEntries.get(username);
                final Boolean isPrivate = Boolean.valueOf((String) privateEntries.get(username));
                bookmarkModel.setId(id);
                bookmarkModel.setIs_private(isPrivate);
                bookmarkModel.setUsername(username);
                bookmarkModel.setProfile_img(picture);
                notifyArrayList.add(bookmarkModel);
                Log.d("gelennotifysize", "" + notifyArrayList.get(0).getId());
            }
        }
        return null;
    }


    //SET BOOKMARKED RECYCLERVIEW
    private void setRecycler() {
        // Loads a new bookmark interstitial for the adapter built at the end, and sets a
        // horizontal layout manager so bookmarks scroll sideways.
        bookmarkInterstitialAd = new InterstitialAd(context);
        bookmarkInterstitialAd.setAdUnitId(getString(R.string.intersitial_id));
        bookmarkInterstitialAd.loadAd(new AdRequest.Builder().build());
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Sorts only when there are at least two entries and the first two have a createdTime. The
        // comparator parses createdTime as a long, largest first: "1800" sorts before "1700". A
        // missing createdTime counts as 0, so that bookmark sorts last.
        if (bookmarkArrayList!=null && bookmarkArrayList.size()>1 && bookmarkArrayList.get(0).getCreatedTime()!=null && bookmarkArrayList.get(1).getCreatedTime()!=null ) {
            // newest first
            Collections.sort(bookmarkArrayList, new Comparator<BookmarkModel>() {
                @Override
                public int compare(BookmarkModel primary, BookmarkModel secondary) {
                    Long primaryInt = 0L;
                    Long secondaryInt = 0L;
                    try {
                        primaryInt = primary.getCreatedTime() == null ? 0L : Long.valueOf(primary.getCreatedTime());
                        secondaryInt = secondary.getCreatedTime() == null ? 0L : Long.valueOf(secondary.getCreatedTime());
                        Log.d("gelensayılar",primaryInt+"------"+secondaryInt);

                    } catch (Exception e) {
                        Log.d("NumberException", Objects.requireNonNull(e.getMessage()));
                    }
                    return secondaryInt.compareTo(primaryInt);
                }
            });
        }
        // The adapter is built over the static list object itself, so later changes to
        // bookmarkArrayList reach it once it is notified.
        mAdapter = new BookmarkRecyclerAdapter(bookmarkArrayList, getContext(), bookmarkInterstitialAd);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * These file names must match those used by the code that writes the bookmarks.
     */
    private void setBookmarks() {
        userValues = getContext().getSharedPreferences("usernameList", Context.MODE_PRIVATE);
        editor = userValues.edit();
        userPictures = getContext().getSharedPreferences("pictureList", Context.MODE_PRIVATE);
        editorpic = userPictures.edit();
        userIDvalues = getContext().getSharedPreferences("userIDList", Context.MODE_PRIVATE);
        editorID = userIDvalues.edit();
        isPrivateValues = getContext().getSharedPreferences("isPrivateList", Context.MODE_PRIVATE);
        editorprivate = isPrivateValues.edit();
        searchCountValues = getContext().getSharedPreferences("searchCountPref", Context.MODE_PRIVATE);
        editorCount = searchCountValues.edit();
        createdTimeValues = context.getSharedPreferences("createdTimeList", Context.MODE_PRIVATE);
        editorCreatedTime = createdTimeValues.edit();
    }

    /**
     * Opens the five notify files; findNotify reads four of them, and this must run first or those
     * fields are null.
     */
    private void setNotifyBookmarks() {
        userValuesNotify = context.getSharedPreferences("usernameListNotify", Context.MODE_PRIVATE);
        profilepicValuesNotify = context.getSharedPreferences("pictureListNotify", Context.MODE_PRIVATE);
        isVerifiedValuesNotify = context.getSharedPreferences("verifiedListNotify", Context.MODE_PRIVATE);
        userIdValuesNotify = context.getSharedPreferences("userIDListNotify", Context.MODE_PRIVATE);
        isPrivateValuesNotify = context.getSharedPreferences("isPrivateListNotify", Context.MODE_PRIVATE);
        editornotifyID = userIdValuesNotify.edit();
        editornotifyFullname = userValuesNotify.edit();
        editornotifyPicture = profilepicValuesNotify.edit();
        editornotifyVerified = isVerifiedValuesNotify.edit();
        editornotifyPrivate = isPrivateValuesNotify.edit();
    }

    //FOR BOOKMARK COUNT
    private void getbookmarkCount() {
        // Called only from findBookmarks after the list is rebuilt, so the label matches the list
        // size, e.g. four bookmarks show "4".
        count = bookmarkArrayList.size();
        bookmarkedCount.setText("" + count);
    }

    /**
     * Returns this package's versionCode as text, e.g. 42 becomes "42"; both cloud calls send it
     * as appVersion.
     */
    private String getAppVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(pInfo.versionCode);
    }

    /**
     * Reads "searchCount" from searchCountPref. String.valueOf lets a stored int or string both
     * parse: an int 7 or the text "7" gives 7. A null store, before setBookmarks first runs, or a
     * missing key gives 0.
     */
    private int getSearchCount() {
        if (searchCountValues != null) {
            Map<String, ?> searchCountEntries = searchCountValues.getAll();
            if (searchCountEntries.get("searchCount") != null) {
                return Integer.valueOf(String.valueOf(searchCountEntries.get("searchCount")));
            } else {
                return 0;
            }
        } else {
            return 0;
        }

    }

    /**
     * The id and username of each bookmark and notify entry are copied into plain maps on the
     * calling thread; the rest runs on a background thread because the advertising id lookup
     * blocks and may not run on the main thread. That thread builds the profile with country, time
     * zone, VIP flag, language, search count, version, token and advertising id, and calls
     * userProfileCloud. If the advertising id lookup throws one of the caught exceptions, nothing
     * is sent.
     */
    private void sendUsersData() throws GooglePlayServicesNotAvailableException, IOException, GooglePlayServicesRepairableException {
        ArrayList<Map<String, String>> bookmarkList = new ArrayList<>();
        ArrayList<Map<String, String>> notifyList = new ArrayList<>();

        for (int i = 0; i < bookmarkArrayList.size(); i++) {
            Map<String, String> bookmarkHashMap = new HashMap<>();
            bookmarkHashMap.put("userId", bookmarkArrayList.get(i).getId());
            bookmarkHashMap.put("username", bookmarkArrayList.get(i).getUsername());
            bookmarkList.add(bookmarkHashMap);
        }
        for (int k = 0; k < notifyArrayList.size(); k++) {
            Map<String, String> notifyHashMap = new HashMap<>();
            notifyHashMap.put("userId", notifyArrayList.get(k).getId());
            notifyHashMap.put("username", notifyArrayList.get(k).getUsername());
            notifyList.add(notifyHashMap);
        }
        // AsyncTask.execute runs the runnable on AsyncTask's shared serial executor, so these
        // uploads run one after another.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                AdvertisingIdClient.Info adInfo = null;
                try {
                    String country = getUserCountry(context);
                    // getUserCountry returns null when neither SIM nor network gives a code; that
                    // is sent as the text "null", as Search sends it. The code is always two
                    // letters, so "de" becomes "DE" and substring(2) adds nothing.
                    String gelenCountryCode = country == null ? null : country.substring(0, 2).toUpperCase() + country.substring(2);
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    String adId = null;
                    if (adInfo != null) {
                        adId = adInfo.getId();
                    }
                    Log.d("gelenadvid", adId);
                    Log.d("gelennotifyarray", notifyList.toString());
                    Log.d("gelenbookmarkarray", bookmarkList.toString());
                    mFunctions = FirebaseFunctions.getInstance();
                    Map<String, Object> data = new HashMap<>();
                    // bookmarkCount is read when the background task runs, not when bookmarkList
                    // was built, so it can reflect a list rebuilt in between.
                    data.put("bookmarkCount", bookmarkArrayList.size());
                    data.put("country", gelenCountryCode + "");
                    data.put("timeZone", TimeZone.getDefault().getID());
                    // Read at send time, so it reflects whatever chechVipStatus last stored, not
                    // necessarily the result of the check started in the same onResume.
                    data.put("isVipMember", SharedData.getInstance(context).getIsVip());
                    data.put("language", localizationActivityDelegate.getLanguage(context).getLanguage());
                    data.put("searchCount", getSearchCount());
                    data.put("deviceType", "android");
                    data.put("appVersion", getAppVersion());
                    data.put("bookmarks", bookmarkList);
                    data.put("pushEnabled", notifyList);
                    data.put("fcmToken", SharedData.getInstance(context).getFcmToken());
                    data.put("uuid", adId);
                    Log.d("gidenCountry", getRegion("country"));
                    // The success listener is scoped to the activity obtained by casting context,
                    // so it is dropped if that activity stops before the reply.
                    mFunctions.getHttpsCallable("userProfileCloud").call(data).addOnSuccessListener((Activity) context, new OnSuccessListener<HttpsCallableResult>() {
                        @Override
                        public void onSuccess(HttpsCallableResult httpsCallableResult) {
                            Log.d("UserData Pushed:", "successful");
                        }
                    });
                } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    Log.d("UserData didn't Pushed:", "successful");
                }


            }
        });
    }


    //SKELETON RELATED
    public void showSkeleton(boolean show) {
        if (show) {
            skeletonLayout.removeAllViews();
            for (int i = 0; i <= 5; i++) {
                ViewGroup row = (ViewGroup) inflater.inflate(R.layout.skeleton_main_layout, null);
                skeletonLayout.addView(row);
            }
            shimmer.setVisibility(View.VISIBLE);
            shimmer.startShimmerAnimation();
            skeletonLayout.setVisibility(View.VISIBLE);
            skeletonLayout.bringToFront();
        } else {
            shimmer.stopShimmerAnimation();
            shimmer.setVisibility(View.GONE);
        }
    }

    /**
     * Divides heightPixels by the row height in whole pixels with integer division before ceil: a
     * 1920 px screen and 250 px rows give 7.
     */
    public int getSkeletonRowCount(Context context) {
        return (int) Math.ceil(getDeviceHeight(context) / (int) getResources().getDimension(R.dimen.main_row_layout_height));
    }

    /**
     * Height in pixels from the given context's display metrics.
     */
    public int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Pins font scaling to 1 so text follows density alone: scaledDensity is set to density, e.g.
     * 2.75 stays 2.75 whatever the user's font size, and densityDpi is set from the horizontal
     * dpi. It edits the configuration object returned by getResources and pushes it through
     * updateConfiguration.
     */
    private void setScreenSize() {
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = 1f;
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        configuration.densityDpi = (int) getResources().getDisplayMetrics().xdpi;
        context.getResources().updateConfiguration(configuration, metrics);
    }

    /**
     * Both locale callbacks are empty, so a locale change does no work in this fragment beyond
     * what the delegate does.
     */
    @Override
    public void onBeforeLocaleChanged() {

    }

    @Override
    public void onAfterLocaleChanged() {

    }
}
