/*
 * Runs a subscription screen that loads three packages from the RevenueCat "pro" offering, shows
 * their prices, lets the user pick one and buy it, restore earlier purchases, or open the terms
 * and privacy pages. onCreate binds the views, wires the click handlers and starts the offerings
 * request, whose callback later fills product1, product6 and product12 and the price texts.
 * selectedPackage is shared between the three row handlers and the buy button, which maps it to
 * one of those package fields. The VIP flag lives in SharedData: it is read when the screen opens
 * and on each buy click, and written by the purchase and restore callbacks. A
 * LocalizationActivityDelegate wraps the base context, application context and resources so that
 * text follows the app's chosen locale.
 */
package com.bm.profileviewer.Activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate;
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener;
import com.android.billingclient.api.Purchase;
import com.bm.profileviewer.R;
import com.bm.profileviewer.views.SharedData;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.functions.FirebaseFunctions;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

import java.io.IOException;
import java.util.List;

public class NewPurchase extends Activity implements OnLocaleChangedListener {

    private View included_countdown;
    View price_gorsel;
    LinearLayout linear1, linear2, linear3, linear4, linear5, linear6;
    LinearLayout linear_month1, linear_month2, linear_month3;
    LinearLayout save_40, save_50;
    private TextView countdown_text;

    TextView txt_term_of_use, txt_privacy_policy, txt_restore;

    private Context mContext;

    private AppEventsLogger logger;

    TextView txt_month1, txt_month2, txt_month3;
    TextView txt_month_1, txt_month_2, txt_month_3;
    TextView txt_detail, txt_month_pay_1, txt_month_pay_2, txt_month_pay_3;
    TextView text_premium;
    TextView txt1, txt2, txt3, txt4;
    TextView img_exit;
    ImageView img1, img2, img3, img4;
    ImageView image_icon;

    LinearLayout linear_month1_inside, linear_month2_inside, linear_month3_inside;
    LinearLayout linear_free;
    /**
     * Holds every package of the "pro" offering from the last successful offerings callback; null
     * until then.
     */
    private List<com.revenuecat.purchases.Package> allPackages;

    boolean iscolor = true;
    private Boolean[] collesion = {false, false, false};

    // 0 = one month, 1 = twelve months, 2 = six months
    private Integer selectedPackage = 1;
    private boolean isPurchaseNotify;

    private FirebaseAnalytics mFirebaseAnalytics;
    AdvertisingIdClient.Info adInfo = null;

    /**
     * Filled by the offerings callback when a package's SKU matches exactly; each stays null until
     * loaded or if its SKU is absent, and makePurchase ignores a null package.
     */
    private com.revenuecat.purchases.Package product1;
    private com.revenuecat.purchases.Package product12;
    private com.revenuecat.purchases.Package product6;

    private FirebaseFunctions mFunctions;
    TextView text_daily_name, txt_pay, txt_information;

    private LocalizationActivityDelegate localizationDelegate = new LocalizationActivityDelegate(this);

    @Override
    public void onResume() {
        super.onResume();
        // Lets the delegate compare the current locale on each resume and react if it changed.
        localizationDelegate.onResume(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context before the activity uses it, so resources resolved later
        // follow the delegate's locale.
        super.attachBaseContext(localizationDelegate.attachBaseContext(newBase));
    }

    @Override
    public void onBeforeLocaleChanged() {
    }

    @Override
    public void onAfterLocaleChanged() {
    }

    @Override
    public Context getApplicationContext() {
        // Both getters are routed through the delegate so any code that fetches strings via this
        // activity gets the localized values.
        return localizationDelegate.getApplicationContext(super.getApplicationContext());
    }

    @Override
    public Resources getResources() {
        return localizationDelegate.getResources(super.getResources());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The delegate is registered and initialised before super.onCreate, so it is in place
        // before the window and layout are created below.
        localizationDelegate.addOnLocaleChangedListener(this);
        localizationDelegate.onCreate();
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_purchase);
        mContext = NewPurchase.this;

        mFunctions = FirebaseFunctions.getInstance();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        logger = AppEventsLogger.newLogger(mContext);
        // The same event name is logged again to Firebase once the advertising id is known.
        logger.logEvent("PACKAGE_SELECTION");

        // findViewById only works after setContentView, and the handlers and offerings callback
        // below write to these view fields, so binding must run first.
        findvbid();

        // A returning VIP sees the premium text at once; it is not checked again until a buy
        // click.
        if (SharedData.getInstance(mContext).getIsVip()) {
            txt_pay.setText(mContext.getString(R.string.lcl_you_are_premium));
        }

        onclick();
        getEntitlements();

        // The advertising id lookup blocks on Google Play services, so it runs on the AsyncTask
        // pool rather than the main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                    // If no info is returned, the event is still logged with a null uuid.
                    String id = adInfo != null ? adInfo.getId() : null;

                    Bundle params = new Bundle();
                    params.putString("uuid", id);
                    mFirebaseAnalytics.logEvent("PACKAGE_SELECTION", params);
                } catch (IOException | GooglePlayServicesRepairableException |
                        GooglePlayServicesNotAvailableException e) {
                    // Any of the three failures only skips the Firebase event; the screen is
                    // unaffected.
                    Log.d("FirebaseAnalytics", " didn't Pushed:");
                }
            }
        });
    }

    /**
     * Fetches offerings asynchronously and fills the package fields and price texts in the
     * callback; if onError fires, nothing is set, all package fields stay null and the buy button
     * does nothing.
     */
    private void getEntitlements() {
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsListener() {
            @Override
            public void onReceived(@NonNull Offerings offerings) {
                Log.d("gelenpaketler", offerings.toString());
                // Packages are read from the "pro" offering by name once a current offering
                // exists.
                if (offerings.getCurrent() != null) {

                    allPackages = offerings.get("pro").getAvailablePackages();
                    for (int i = 0; i < allPackages.size(); i++) {
                        // SKUs are matched by exact string; a package with any other SKU is
                        // skipped.
                        if (allPackages.get(i).getProduct().getSku().equals("com.bm.profileviewer.onemonthly")) {
                            product1 = allPackages.get(i);
                            txt_month_pay_1.setText(product1.getProduct().getPrice());

                            if (product6 != null)
                                txt_information.setText(product6.getProduct().getPrice() + "/" + mContext.getString(R.string.lcl_months_after_3_days_trial));
                        } else if (allPackages.get(i).getProduct().getSku().equals("com.bm.profileviewer.twelvemonthly")) {
                            product12 = allPackages.get(i);
                            txt_month_pay_2.setText(product12.getProduct().getPrice());
                        } else if (allPackages.get(i).getProduct().getSku().equals("com.bm.profileviewer.sixmonthly")) {
                            product6 = allPackages.get(i);
                            txt_month_pay_3.setText(product6.getProduct().getPrice());
                        }
                    }
                }

                // Runs only once all three packages were found. For example, with packages listed
                // one, six, twelve months, all three are set after the loop, so prices are written
                // again and the detail line shows the yearly price, matching the default
                // selectedPackage of 1; if one is missing, this block is skipped.
                if (product1 != null && product6 != null && product12 != null) {
                    txt_month_pay_1.setText(product1.getProduct().getPrice());
                    txt_month_pay_2.setText(product12.getProduct().getPrice());
                    txt_month_pay_3.setText(product6.getProduct().getPrice());

                    txt_information.setText(product12.getProduct().getPrice() + "/" + mContext.getString(R.string.lcl_1_year_after_3_days_trial));
                }
            }

            @Override
            public void onError(@NonNull PurchasesError purchasesError) {

            }
        });
    }

    /**
     * Starts a RevenueCat purchase for the given package, doing nothing for null.
     */
    private void makePurchase(com.revenuecat.purchases.Package product) {
        if (product != null) {
            Purchases.getSharedInstance().purchasePackage(this, product, new MakePurchaseListener() {
                @Override
                public void onCompleted(@NonNull Purchase purchase, @NonNull PurchaserInfo purchaserInfo) {
                    // Any active entitlement counts as VIP here, whereas restore checks the "pro"
                    // entitlement alone.
                    if (purchaserInfo.getEntitlements().getActive().size() > 0) {
                        SharedData.getInstance(mContext).setIsVip(true);
                        txt_pay.setText(mContext.getString(R.string.lcl_you_are_premium));
                    } else SharedData.getInstance(mContext).setIsVip(false);

                    Log.d("gelen satınalma sonucu", purchaserInfo.toString());
                }

                @Override
                public void onError(@NonNull PurchasesError error, boolean userCancelled) {
                    // Errors, including a user cancel, are only logged; the stored VIP flag keeps
                    // its value.
                    Log.d("purchaseHata", error.toString());
                }
            });
        }
    }

    private void onclick() {

        // Buy button: ignored for users already marked VIP; otherwise it buys the package chosen
        // by selectedPackage, whose default of 1 means the yearly package is bought when no row
        // was tapped.
        linear_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!SharedData.getInstance(mContext).getIsVip()) {
                    if (selectedPackage == 0) {
                        makePurchase(product1);
                    } else if (selectedPackage == 1) {
                        makePurchase(product12);
                    } else if (selectedPackage == 2) {
                        makePurchase(product6);
                    }
                }

            }
        });

        linear_month1_inside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row handler sets the selection, shows that package's price with its trial
                // text once loaded, and highlights only its own row.
                selectedPackage = 0;

                if (product1 != null)
                    txt_information.setText(product1.getProduct().getPrice() + "/" + mContext.getString(R.string.lcl_months_after_3_days_trial));

                // The chosen row gets the highlight colour and the other two are set to white, so
                // exactly one row looks selected.
                linear_month1.setBackgroundColor(Color.parseColor("#f7be16"));
                linear_month2.setBackgroundColor(Color.parseColor("#ffffff"));
                linear_month3.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        });
        linear_month2_inside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPackage = 1;

                if (product12 != null)
                    txt_information.setText(product12.getProduct().getPrice() + "/" + mContext.getString(R.string.lcl_1_year_after_3_days_trial));

                linear_month1.setBackgroundColor(Color.parseColor("#ffffff"));
                linear_month2.setBackgroundColor(Color.parseColor("#f7be16"));
                linear_month3.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        });
        linear_month3_inside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPackage = 2;

                if (product6 != null)
                    txt_information.setText(product6.getProduct().getPrice() + "/" + mContext.getString(R.string.lcl_6_months_after_3_days_trial));

                linear_month1.setBackgroundColor(Color.parseColor("#ffffff"));
                linear_month2.setBackgroundColor(Color.parseColor("#ffffff"));
                linear_month3.setBackgroundColor(Color.parseColor("#f7be16"));
            }
        });

        txt_term_of_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTermofUsePage();
            }
        });

        txt_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPrivacyPolicyPage();
            }
        });

        txt_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restore asks RevenueCat for the current purchaser info and rewrites the stored
                // VIP flag from it.
                Purchases.getSharedInstance().restorePurchases(new ReceivePurchaserInfoListener() {
                    @Override
                    public void onReceived(@NonNull PurchaserInfo purchaserInfo) {
                        Log.d("gelen satınalma sonucu", purchaserInfo.toString());
                        // VIP is true only if the "pro" entitlement exists and is active; a
                        // missing or inactive entitlement sets it false.
                        if (purchaserInfo.getEntitlements().get("pro") != null)
                            if (purchaserInfo.getEntitlements().get("pro").isActive()) {
                                SharedData.getInstance(mContext).setIsVip(true);
                            } else {
                                SharedData.getInstance(mContext).setIsVip(false);
                            }
                        else SharedData.getInstance(mContext).setIsVip(false);

                    }

                    @Override
                    public void onError(@NonNull PurchasesError error) {
                        Log.d("gelen satınalma hatası", error.toString());
                        // A failed restore also clears the VIP flag, unlike a failed purchase,
                        // which leaves it unchanged.
                        SharedData.getInstance(mContext).setIsVip(false);
                    }
                });
            }
        });

        img_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Depending on isPurchaseNotify, the exit control opens MainActivity on top, or
                // just closes this screen to return to the previous one.
                if (isPurchaseNotify) {
                    Intent i = new Intent(NewPurchase.this, MainActivity.class);
                    startActivity(i);
                } else
                    finish();
            }
        });
    }

    /**
     * Binds every view field; each field's type must match the view type in activity_new_purchase.
     */
    private void findvbid() {
        save_40 = findViewById(R.id.save_40);
        save_50 = findViewById(R.id.save_50);

        countdown_text = findViewById(R.id.countdown_text);
        included_countdown = findViewById(R.id.countdown_layout_for_premium);


        linear1 = findViewById(R.id.linear1);
        linear2 = findViewById(R.id.linear2);
        linear3 = findViewById(R.id.linear3);
        linear4 = findViewById(R.id.linear4);
        linear5 = findViewById(R.id.linear5);
        linear6 = findViewById(R.id.linear6);
        price_gorsel = findViewById(R.id.price_gorsel);
        linear_month1 = findViewById(R.id.linear_month1);
        linear_month2 = findViewById(R.id.linear_month2);
        linear_month3 = findViewById(R.id.linear_month3);

        img_exit = findViewById(R.id.img_exit);
        image_icon = findViewById(R.id.image_icon);
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);

        text_daily_name = findViewById(R.id.text_daily_name);
        text_premium = findViewById(R.id.text_premium);

        txt1 = findViewById(R.id.txt1);
        txt2 = findViewById(R.id.txt2);
        txt3 = findViewById(R.id.txt3);
        txt4 = findViewById(R.id.txt4);
        txt_information = findViewById(R.id.txt_information);
        txt_pay = findViewById(R.id.txt_pay);

        txt_term_of_use = findViewById(R.id.new_txt_term_of_use);
        txt_restore = findViewById(R.id.new_txt_restore);
        txt_privacy_policy = findViewById(R.id.new_txt_privacy_policy);

        txt_detail = findViewById(R.id.txt_detail);
        txt_month1 = findViewById(R.id.txt_month1);
        txt_month2 = findViewById(R.id.txt_month2);
        txt_month3 = findViewById(R.id.txt_month3);
        txt_month_1 = findViewById(R.id.txt_month_1);
        txt_month_2 = findViewById(R.id.txt_month_2);
        txt_month_3 = findViewById(R.id.txt_month_3);
        txt_month_pay_1 = findViewById(R.id.txt_month_pay_1);
        txt_month_pay_2 = findViewById(R.id.txt_month_pay_2);
        txt_month_pay_3 = findViewById(R.id.txt_month_pay_3);

        linear_month1_inside = findViewById(R.id.linear_month1_inside);
        linear_month2_inside = findViewById(R.id.linear_month2_inside);
        linear_month3_inside = findViewById(R.id.linear_month3_inside);
        linear_free = findViewById(R.id.linear_free);
    }

    /**
     * Opens the terms page, first restricted to the named browser package; if no activity in that
     * package handles it, the same link is opened with any app that can view it.
     */
    private void goTermofUsePage() {
        Uri uri = Uri.parse("https://studio.example/terms-of-use");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.chrome.android");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://studio.example/terms-of-use"));
            startActivity(intent);
        }
    }

    /**
     * Same two-step open as the terms page, for the privacy policy link.
     */
    private void goPrivacyPolicyPage() {
        Uri uri = Uri.parse("https://studio.example/privacy-policy");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.chrome.android");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://studio.example/privacy-policy"));
            startActivity(intent);
        }
    }

}
