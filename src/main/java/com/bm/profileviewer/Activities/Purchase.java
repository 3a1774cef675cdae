/*
 * Shows the subscription screen. It loads the purchasable packages, puts the price of each of
 * three known products into its tile, and buys the tile the user picked through the Purchases SDK.
 * getEntitlements fills monthlyPackage, twelvemonthlyPackage and sixmonthlyPackage from an
 * asynchronous callback. The tile listeners set selectedPackage to 0, 1 or 2, and the buy control
 * passes the matching package to makePurchase. The VIP flag in SharedData is read on start and on
 * each buy click, and it is written after a completed purchase. On start the screen also logs a
 * package-selection event to Facebook app events and, from a background thread with the
 * advertising id, to Firebase Analytics.
 */
package com.bm.profileviewer.Activities;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate;
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener;
import com.android.billingclient.api.SkuDetails;
import com.bm.profileviewer.R;
import com.bm.profileviewer.views.SharedData;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;

import java.io.IOException;
import java.util.List;

public class Purchase extends AppCompatActivity implements OnLocaleChangedListener {

    private LinearLayout linear_month1, linear_month2, linear_month3, linear_month1_inside, linear_month2_inside, linear_month3_inside;
    private TextView txt_month_pay_1, txt_month_pay_2, txt_month_pay_3;
    private TextView txt_pay, txt_information;
    private TextView txt_privacy_policy, txt_term_of_use;
    private LinearLayout price_layout;
    LinearLayout linear_free;
    LinearLayout linear1, linear2, linear3, linear4, linear5, linear6;
    /**
     * Packages of the "pro" offering, filled in getEntitlements.
     */
    private List<Package> allPackages;
    /**
     * Index of the chosen tile: 0 is monthly, 1 is twelve-month and 2 is six-month. It starts at
     * 0, so buying without tapping a tile buys the monthly package.
     */
    private int selectedPackage;
    /**
     * Each package stays null until offerings arrive and its product id is found. makePurchase
     * ignores a null package.
     */
    private Package monthlyPackage;
    private Package sixmonthlyPackage;
    private Package twelvemonthlyPackage;
    private Context mContext;
    private AppEventsLogger logger;
    FirebaseAnalytics mFirebaseAnalytics;
    private SkuDetails product;
    /**
     * Applies the app-chosen locale through the overrides below.
     */
    private LocalizationActivityDelegate localizationDelegate = new LocalizationActivityDelegate(this);
    private TextView sixpriceText;
    private TextView twelvepriceText;
    TextView restore, detail, priceText, link_privacy_policy, link_terms_of_use;
    String newString;
    ImageView exit;
    /**
     * Set on a background thread in onCreate.
     */
    AdvertisingIdClient.Info adInfo = null;


    @Override
    public void onResume() {
        super.onResume();
        localizationDelegate.onResume(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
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
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView, so the layout is inflated with this theme.
        setTheme(R.style.AppThemeforSlider);

        // The delegate is registered and started before super.onCreate, so the locale is in place
        // before the activity initializes.
        localizationDelegate.addOnLocaleChangedListener(this);
        localizationDelegate.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        mContext = this;

        findId();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        this.logger = AppEventsLogger.newLogger(mContext);
        // Logged to Facebook app events each time the screen is created.
        this.logger.logEvent("PACKAGE_SELECTION");
        FirebaseApp.initializeApp(mContext);


        // An existing subscriber sees the premium message and no prices. The tiles still respond,
        // but the buy control checks the flag again.
        if (SharedData.getInstance(mContext).getIsVip()) {

            txt_pay.setText(mContext.getString(R.string.lcl_you_are_premium));
            visibleNonePremiumItems();

        }
        onclick();
        // getAdvertisingIdInfo blocks on I/O and must not run on the main thread, so the lookup
        // and the Firebase event go to AsyncTask's background executor.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);

                    // With no info, the event is still sent, with a null uuid.
                    String myId = adInfo != null ? adInfo.getId() : null;

                    Bundle bundle = new Bundle();
                    bundle.putString("uuid", myId);


                    mFirebaseAnalytics.logEvent("PACKAGE_SELECTION", bundle);
                } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    // If the id can't be read, no Firebase event is logged for this visit.
                    Log.d("FirebaseAnalytics", " didn't Pushed:");
                }


            }
        });
        // Packages and prices arrive later through a callback. Until then the tiles keep their
        // layout text, and purchases do nothing.
        getEntitlements();

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void findId() {

        txt_month_pay_1 = findViewById(R.id.txt_month_pay_1);
        txt_month_pay_2 = findViewById(R.id.txt_month_pay_2);
        txt_month_pay_3 = findViewById(R.id.txt_month_pay_3);
        linear_month1 = findViewById(R.id.linear_month1);
        linear_month2 = findViewById(R.id.linear_month2);
        linear_month3 = findViewById(R.id.linear_month3);
        linear_month1_inside = findViewById(R.id.linear_month1_inside);
        linear_month2_inside = findViewById(R.id.linear_month2_inside);
        linear_month3_inside = findViewById(R.id.linear_month3_inside);
        txt_information = findViewById(R.id.txt_information);
        linear_free = findViewById(R.id.linear_free);
        txt_pay = findViewById(R.id.txt_pay);
        price_layout = findViewById(R.id.price_layout);
        exit = findViewById(R.id.img_exit);
        txt_term_of_use = findViewById(R.id.txt_link);
        txt_privacy_policy = findViewById(R.id.txt_link1);

    }


    /**
     * Starts the store purchase flow for the given package. A null package, e.g. one tapped before
     * offerings have loaded, does nothing. On completion the user counts as VIP only if an
     * entitlement is active, and that result is saved to SharedData.
     */
    private void makePurchase(Package monthlyPackage) {
        if (monthlyPackage != null) {
            Purchases.getSharedInstance().purchasePackage(this, monthlyPackage, new MakePurchaseListener() {
                @Override
                public void onCompleted(@NonNull com.android.billingclient.api.Purchase purchase, @NonNull PurchaserInfo purchaserInfo) {

                    // For example, 1 active entitlement sets VIP, shows the premium text and hides
                    // the prices, while 0 clears the flag and leaves the screen unchanged.
                    if (purchaserInfo.getEntitlements().getActive().size() > 0) {

                        SharedData.getInstance(mContext).setIsVip(true);
                        txt_pay.setText(mContext.getString(R.string.lcl_you_are_premium));
                        visibleNonePremiumItems();

                    } else {
                        SharedData.getInstance(mContext).setIsVip(false);

                    }
                    Log.d("gelen satınalma sonucu", purchaserInfo.toString());
                }

                // Errors and cancellations leave the flag and the screen as they were.
                @Override
                public void onError(PurchasesError error, boolean userCancelled) {

                }
            });
        }
    }

    /**
     * INVISIBLE rather than GONE, so the hidden views keep their space and the layout doesn't
     * shift.
     */
    private void visibleNonePremiumItems() {
        price_layout.setVisibility(View.INVISIBLE);
        txt_information.setVisibility(View.INVISIBLE);
    }

    /**
     * Asks the Purchases SDK for offerings. If a current offering exists, it walks the packages of
     * the offering with id "pro" and matches each to one of the three fields by product id,
     * writing its price into that tile. Unknown product ids are skipped. The monthly match also
     * sets the info text, because tile 0 is the default selection.
     */
    private void getEntitlements() {
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsListener() {
            @Override
            public void onReceived(@NonNull Offerings offerings) {
                Log.d("gelenpaketler", offerings.toString());
                if (offerings.getCurrent() != null) {


                    allPackages = offerings.get("pro").getAvailablePackages();
                    for (int i = 0; i < allPackages.size(); i++) {

                        if (allPackages.get(i).getProduct().getSku().equals("com.bm.profileviewer.onemonthly")) {
                            monthlyPackage = allPackages.get(i);
                            // Monthly fills the first tile, twelve-month the second and six-month
                            // the third, matching selectedPackage 0, 1 and 2.
                            txt_month_pay_1.setText(monthlyPackage.getProduct().getPrice());
                            if (monthlyPackage != null) {
                                txt_information.setText(monthlyPackage.getProduct().getPrice() + "/" + mContext.getString(R.string.lcl_months_after_3_days_trial));
                            }
                        } else if (allPackages.get(i).getProduct().getSku().equals("com.bm.profileviewer.twelvemonthly")) {
                            twelvemonthlyPackage = allPackages.get(i);
                            txt_month_pay_2.setText(twelvemonthlyPackage.getProduct().getPrice());

                        } else if (allPackages.get(i).getProduct().getSku().equals("com.bm.profileviewer.sixmonthly")) {

                            sixmonthlyPackage = allPackages.get(i);
                            txt_month_pay_3.setText(sixmonthlyPackage.getProduct().getPrice());

                        }
                    }

                }
            }

            // On failure the package fields stay null, so the buy control has no effect.
            @Override
            public void onError(@NonNull PurchasesError error) {
            }
        });

    }

    /**
     * First asks for the browser with the given package. If no activity handles that intent, it
     * opens the same address with any app that can view it.
     */
    private void goTermofUsePage() {
        Uri uri = Uri.parse("https://app-legal.example/terms-of-use");
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        i.setPackage("com.chrome.android");
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://app-legal.example/terms-of-use")));
        }
    }

    /**
     * Same browser-then-fallback flow as goTermofUsePage, for the privacy policy page.
     */
    private void goPrivacyPolicyPage() {

        Uri uri = Uri.parse("https://app-legal.example/privacy-policy");
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        i.setPackage("com.chrome.android");
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://app-legal.example/privacy-policy")));
        }
    }

    /**
     * Wires the buy control, the three tiles and the two legal links. Each tile records its index,
     * shows its package's price and period in the info text, and highlights itself while setting
     * the other two to white.
     */
    private void onclick() {

        linear_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A user who is already VIP can't start another purchase.
                if (!SharedData.getInstance(mContext).getIsVip()) {


                    // Index to package: 0 is monthly, 1 is twelve-month and 2 is six-month.
                    if (selectedPackage == 0) {

                        makePurchase(monthlyPackage);

                    } else if (selectedPackage == 1) {


                        makePurchase(twelvemonthlyPackage);


                    } else if (selectedPackage == 2) {


                        makePurchase(sixmonthlyPackage);

                    }
                }

            }
        });


        linear_month1_inside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPackage = 0;
                // The price text changes only once the package has loaded; before that, the
                // previous text stays.
                if (monthlyPackage != null) {
                    txt_information.setText(monthlyPackage.getProduct().getPrice() + "/" + mContext.getString(R.string.lcl_months_after_3_days_trial));
                }

                // The highlight follows the selection, and the other two tiles go back to white.
                linear_month1.setBackgroundColor(Color.parseColor("#f7be16"));
                linear_month2.setBackgroundColor(Color.parseColor("#ffffff"));
                linear_month3.setBackgroundColor(Color.parseColor("#ffffff"));

            }
        });
        linear_month2_inside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPackage = 1;
                if (twelvemonthlyPackage != null) {
                    txt_information.setText(twelvemonthlyPackage.getProduct().getPrice() + "/" + mContext.getString(R.string.lcl_1_year_after_3_days_trial));

                }

                linear_month1.setBackgroundColor(Color.parseColor("#ffffff"));
                linear_month2.setBackgroundColor(Color.parseColor("#f7be16"));
                linear_month3.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        });

        linear_month3_inside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedPackage = 2;
                if (sixmonthlyPackage != null) {
                    txt_information.setText(sixmonthlyPackage.getProduct().getPrice() + "/" + mContext.getString(R.string.lcl_6_months_after_3_days_trial));

                }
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
    }

    /**
     * Runs the default back handling, then sets the theme to R.style.AppTheme.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        setTheme(R.style.AppTheme);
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
