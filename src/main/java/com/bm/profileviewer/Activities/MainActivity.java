/*
 * Sets up the app's single main screen: it forces a fixed locale-aware context, light theme and
 * font scale, checks subscription state, shows ads for non-VIP users, and swaps tab fragments from
 * a bottom navigation bar. On the very first launch it seeds one default bookmark across six
 * preference files and opens the intro slider. Startup order in onCreate matters: the localization
 * delegate runs before super.onCreate, the purchases SDK is configured before its shared instance
 * is used, and setBookmarks must run before setSharedPref. Remote config flags and the VIP flag
 * are written into SharedData from async callbacks.
 */
package com.bm.profileviewer.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate;
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener;
import com.bm.profileviewer.Fragments.Analyze;
import com.bm.profileviewer.Fragments.Bookmarks;
import com.bm.profileviewer.Fragments.Homepage;
import com.bm.profileviewer.Fragments.Search;
import com.bm.profileviewer.Fragments.Settings;
import com.bm.profileviewer.R;
import com.bm.profileviewer.utils.InternetStatusListener;
import com.bm.profileviewer.views.SharedData;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

/**
 * Also receives locale-change callbacks from the localization delegate; both hooks are left empty
 * here.
 */
public class MainActivity extends AppCompatActivity implements  OnLocaleChangedListener{

    private String TAG=MainActivity.class.getSimpleName();
    /**
     * Wraps the base context, resources and application context so string lookups follow the
     * locale chosen through this delegate.
     */
    private LocalizationActivityDelegate localizationDelegate = new LocalizationActivityDelegate(this);

    private AppEventsLogger logger;
    /**
     * Remote config singleton; its fetched flags are copied into SharedData in onCreate.
     */
    private FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    FragmentManager fmanager;
    FragmentTransaction ftransaction;
    Fragment frstack;
    Context context;
    /**
     * Static, so the currently shown tab fragment is visible outside this instance; addAdmob
     * compares it with fanalize to hide the banner.
     */
    public static Fragment selectedFragment;
    /**
     * Tab fragments created lazily on first selection and then reused, so each tab keeps one
     * instance for the activity's life.
     */
    Fragment fhomapage,fanalize,fbookmarks,fsettings,fsearch;
    ImageView gotoPro;

    /**
     * Created in controlInternet at the end of onCreate and unregistered in onDestroy.
     */
    private InternetStatusListener receiver;
    BottomNavigationView bottomNavigation;
    AdView    mAdView;




    /**
     * Bookmark preference files and their editors; they are only assigned by setBookmarks, which
     * runs on first start only, so they stay null on later launches.
     */
    SharedPreferences createdTimeValues,profilepicValues, isVerifiedValues, userIDvalues,isPrivateValues,userValues;
    SharedPreferences.Editor editorCreatedTime,editorpicture, editorverified,editorID,editorprivate, editor;



    @Override
    public void onResume() {
        // The delegate's resume hook runs after the framework resume so it sees the activity in
        // its resumed state.
        super.onResume();
        localizationDelegate.onResume(this);

    }

    /**
     * Unregister internet reciever while destroying .
     */

    @Override
    public void onDestroy() {
        // Matches the registerReceiver call in controlInternet; it relies on onCreate having
        // reached controlInternet.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onBeforeLocaleChanged() {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every context this activity builds on passes through the delegate, which is why
        // getResources and getApplicationContext are also routed through it.
        super.attachBaseContext(localizationDelegate.attachBaseContext(newBase));
    }

    @Override
    public void onAfterLocaleChanged() {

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
        // Set before super.onCreate so the activity is inflated in the light theme regardless of
        // the system night setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        //Add the listener for the locale changes
        localizationDelegate.addOnLocaleChangedListener(this);

        // Delegate setup has to precede super.onCreate and setContentView so the layout inflates
        // with the delegate's locale.
        localizationDelegate.onCreate();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        context=this;


        // configure must run before getSharedInstance below; the shared instance is only available
        // once configured.
        Purchases.setDebugLogsEnabled(true);
        Purchases.configure(context, "REVENUECAT_API_KEY");
        logger = AppEventsLogger.newLogger(context);
        logger.logEvent("session_start");

        // Async: the VIP flag becomes true only when at least one subscription is active, and
        // false on an empty list or any error.
        Purchases.getSharedInstance().getPurchaserInfo(new ReceivePurchaserInfoListener() {
            @Override
            public void onReceived(@NonNull PurchaserInfo purchaserInfo) {

                if (!purchaserInfo.getActiveSubscriptions().isEmpty()) {
                    SharedData.getInstance(context).setIsVip(true);
                } else {
                    SharedData.getInstance(context).setIsVip(false);

                }
            }

            @Override
            public void onError(@NonNull PurchasesError error) {
                SharedData.getInstance(context).setIsVip(false);

            }
        });


        // Reads the VIP flag as SharedData holds it now; the purchaser-info callback above may not
        // have updated it yet.
        addAdmob();

        setScreenSize();

        SharedPreferences settings = context.getSharedPreferences("sliderpref", Context.MODE_PRIVATE);
        // The flag defaults to true, so a fresh install enters this block once;
        // OpenSliderFirstTime writes false so later launches skip it.
        if (settings.getBoolean("firstStart", true)) {
            // Must precede setSharedPref, which writes through the editors created here.
            setBookmarks();
           OpenSliderFirstTime();

           logger.logEvent("first_open");
           // Rewarded count starts from zero on a first install.
           SharedData.getInstance(context).setRewardedCount(0);

           setSharedPref();
        }



        gotoPro=findViewById(R.id.gotoPro);
        gotoPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentPurchase=new Intent(MainActivity.this, NewPurchase.class);
                startActivity(intentPurchase);
            }
        });


        // The initial Homepage is committed directly, not through loadFragment, so it has no
        // back-stack entry.
        fmanager=getSupportFragmentManager();
        ftransaction=fmanager.beginTransaction();
        frstack=fmanager.findFragmentByTag("Tag");


        bottomNavigation=findViewById(R.id.bottom);

        bottomNavigation.setOnNavigationItemSelectedListener(navlistener);
        ftransaction.replace(R.id.frame_layout,new Homepage()).commit();


        // Remote config is fetched on every start.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        // A zero minimum interval means fetchAndActivate below requests fresh values from the
        // server on every start instead of using a cached fetch.
        remoteConfig.setConfigSettingsAsync(configSettings);

        // Passing the activity scopes the listener to it, so it is removed when the activity
        // stops.
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        // Only a successful fetch updates SharedData; on failure the previously
                        // stored flags stay in effect.
                        if (task.isSuccessful()) {
                            boolean shouldShowPopularSearch = remoteConfig.getBoolean("showPopularAndroid");

                            SharedData.getInstance(context).setShowPopularSearch(shouldShowPopularSearch);

                            // The local variable is reused for a second flag, which decides
                            // whether the save button is shown.
                            shouldShowPopularSearch = remoteConfig.getBoolean("usersCanDownloadAndroid");
                            SharedData.getInstance(context).setShowSaveButton(shouldShowPopularSearch);


                           Log.d( "gelenConfigAyar:",remoteConfig.getBoolean("showPopularAndroid")+"");

                        }
                    }
                });

        //dynamic link
        receiveDynamicLink();

        controlInternet();
    }

    private void controlInternet() {
        View myView = findViewById(android.R.id.content);
        // Listens for system connectivity broadcasts; the receiver gets the root content view.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new InternetStatusListener(myView);
        context.registerReceiver(receiver,filter);
    }

    private  void  receiveDynamicLink(){
        // Reads any pending dynamic link from the launch intent; the result is null when the
        // intent carries none.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Log.d( "gelenDynamicCevabı", "dynamic Link var");

                        if (pendingDynamicLinkData != null) {
                            Uri deepLink=pendingDynamicLinkData.getLink();
                            // A link may be missing, or carry no curPage parameter.
                            String curPage=deepLink==null ? null : deepLink.getQueryParameter("curPage");
                            // A numeric parameter such as curPage=3 becomes the Integer 3; it
                            // stays null when there is no link or no parameter.
                            Integer curpage=curPage==null ? null : Integer.parseInt(curPage);
                            Log.d("gelenDeepLink",String.valueOf(deepLink) );
                            if (deepLink != null) {

                                Log.d("gelenDeepLink",pendingDynamicLinkData.toString() );


                            }
                        }


                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("dynamicLink", "getDynamicLink:onFailure", e);
                    }
                });
    }

    private void addAdmob() {
        //reklam ekle
        if (!SharedData.getInstance(context).getIsVip()){
            Log.d( "reklam ekle", "evet");
            // Ad SDK initialization and the banner request happen only for non-VIP users; a VIP
            // user's banner view is never loaded or made visible here.
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                    Log.d( "reklam durumu", initializationStatus.getAdapterStatusMap().toString());
                }
            });

            mAdView = findViewById(R.id.adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            mAdView.setVisibility(View.VISIBLE);
            // The banner is hidden, while keeping its space, only when the Analyze tab is the
            // selected fragment.
            if (fanalize!=null && selectedFragment==fanalize){
                mAdView.setVisibility(View.INVISIBLE);
            }

        } }

    private void OpenSliderFirstTime() {

        // Writing false here is what stops the first-start block in onCreate from running on later
        // launches.
        SharedPreferences settings = context.getSharedPreferences("sliderpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("firstStart", false);
        editor.apply();

        // The firstTime extra tells the slider screen it was opened from the first launch.
        Intent sliderIntent = new Intent(context, StalkyPreview.class);
        sliderIntent.putExtra("firstTime", true);
        context.startActivity(sliderIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Picks or lazily creates the fragment for the tapped tab, then always replaces the frame with
     * selectedFragment; returning true marks the item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navlistener=new BottomNavigationView.OnNavigationItemSelectedListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

            switch (menuItem.getItemId()){
                case R.id.homapage:
                    // Homepage, Analyze and Search go through loadFragment on first creation;
                    // later taps reuse the cached instance.
                    if(fhomapage==null){

                        fhomapage=new Homepage();
                        selectedFragment=fhomapage;
                       loadFragment(fhomapage);

                    }else {
                        selectedFragment=fhomapage;
                    }


                    break;
                case R.id.analize:
                    if(fanalize==null){

                        fanalize=new Analyze();
                        selectedFragment=fanalize;
                        loadFragment(fanalize);

                    }else {
                        selectedFragment=fanalize;
                    }

                    break;

                case R.id.search:
                    if(fsearch==null){

                        fsearch=new Search();
                        selectedFragment=fsearch;
                        loadFragment(fsearch);

                    }else {
                        selectedFragment=fsearch;
                    }
                    break;

                // Bookmarks and Settings are only created here and shown by the replace below,
                // without a back-stack entry.
                case R.id.bookmarks:
                    if(fbookmarks==null){

                        fbookmarks=new Bookmarks();

                    }

                        selectedFragment=fbookmarks;

                    break;

                case R.id.setting:
                    if(fsettings==null){

                        fsettings=new Settings();

                    }

                    selectedFragment=fsettings;

                    break;

            }

            // An item id that matches no case leaves selectedFragment as it was, so the previous
            // tab is replaced with itself.
            fmanager.beginTransaction().replace(R.id.frame_layout,selectedFragment).commit();
            // Runs the commit synchronously so the new fragment is attached before the listener
            // returns.
            fmanager.executePendingTransactions();

            return true;
        }
    };

    public void loadFragment(Fragment fragment) {
        //get the fragment's class name, used as back stack entry name
        String fragmentName =fragment.getClass().getName();

        //get FragmentManager
        FragmentManager fragmentManager = getSupportFragmentManager();

       // Pops back to the entry named after the fragment's class, keeping that entry; it returns
       // true only if such an entry exists. For Analyze the name is
       // com.bm.profileviewer.Fragments.Analyze.
       boolean fragmentPopped= fragmentManager.popBackStackImmediate (fragmentName, 0);
        if (!fragmentPopped){
            //if Fragment is not initialised before, then go for the initialisation

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // Reached only when no entry with that name was on the back stack; the new fragment is
            // added under its class name so a later call can pop back to it.
            fragmentTransaction.replace(R.id.frame_layout, fragment);
            fragmentTransaction.addToBackStack(fragmentName);
            fragmentTransaction.commit();
        }

    } 

    private  void setScreenSize(){
        Configuration config = getResources().getConfiguration();
        // A font scale of 1.0 ignores the user's system font-size setting.
        config.fontScale = 1.0f; //force 1.0 font scale for all phones
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // With fontScale fixed at 1.0, scaledDensity equals density, so sp units render the same
        // as dp.
        metrics.scaledDensity = config.fontScale * metrics.density;

        // Takes the horizontal physical dpi as the density; the cast truncates, e.g. 403.4 becomes
        // 403.
        config.densityDpi=(int) getResources().getDisplayMetrics().xdpi;    // to force same device appearance for all phones
        // Applied to the base context's resources, which the delegate wraps for getResources.
        getBaseContext().getResources().updateConfiguration(config, metrics);

    }

    private void setBookmarks(){

        // Six parallel preference files, all keyed by the same username key; one bookmark is
        // spread across them.
        userValues = context.getSharedPreferences("usernameList", Context.MODE_PRIVATE);
        profilepicValues = context.getSharedPreferences("pictureList", Context.MODE_PRIVATE);
        isVerifiedValues = context.getSharedPreferences("verifiedList", Context.MODE_PRIVATE);
        userIDvalues = context.getSharedPreferences("userIDList", Context.MODE_PRIVATE);
        isPrivateValues= context.getSharedPreferences("isPrivateList", Context.MODE_PRIVATE);
        createdTimeValues= context.getSharedPreferences("createdTimeList", Context.MODE_PRIVATE);

        // The editors are kept in fields so setSharedPref can write through them later.
        editorID = userIDvalues.edit();
        editor = userValues.edit();
        editorpicture = profilepicValues.edit();
        editorverified=isVerifiedValues.edit();
        editorprivate = isPrivateValues.edit();
        editorCreatedTime = createdTimeValues.edit();



    }

    private void setSharedPref(){

        // Whole seconds since the epoch; integer division drops the milliseconds, e.g. 12345678 ms
        // gives 12345.
        Long tsLong = System.currentTimeMillis()/1000;
        String createdTime = tsLong.toString();


        // Seeds one default bookmark under the key instastalky, with matching entries in all six
        // files.
        editor.putString("instastalky", "Stalky App");
        editorpicture.putString("instastalky", "https://firebasestorage.googleapis.com/v0/b/FIREBASE_STORAGE_BUCKET/o/stalky-2.png?alt=media&token=FIREBASE_DOWNLOAD_TOKEN");
       editorverified.putString("instastalky","false");
        editorID.putString("instastalky", "17842256440025892");
        editorprivate.putString("instastalky","false");
        editorCreatedTime.putString("instastalky",createdTime);



        // commit writes synchronously, so all six files are on disk before onCreate continues.
        editorID.commit();
        editor.commit();
        editorpicture.commit();
        editorverified.commit();
        editorprivate.commit();
        editorCreatedTime.commit();




    }



}
