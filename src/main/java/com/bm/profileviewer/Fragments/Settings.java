/*
 * A fragment that shows a five-row settings list and turns each tap into an action chosen by row
 * index. Row 0 opens the purchase screen or the notifications screen, depending on the VIP flag in
 * SharedData. Row 1 opens language selection. Row 2 restores purchases through RevenueCat and
 * rewrites that flag. Row 3 composes a support email, and any other row opens a preview screen.
 * Titles, icons and click branches are matched only by index, so all three must keep the same
 * order.
 */
package com.bm.profileviewer.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bm.profileviewer.Activities.Change_Language;
import com.bm.profileviewer.Activities.NewPurchase;
import com.bm.profileviewer.Activities.NotifyInfo;
import com.bm.profileviewer.Activities.StalkyPreview;
import com.bm.profileviewer.Adapters.SettingsAdapter;
import com.bm.profileviewer.R;
import com.bm.profileviewer.views.SharedData;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

import java.util.ArrayList;

public class Settings extends Fragment {
    /**
     * Set in onAttach and used as the Intent source for rows 0 and 1, so those rows rely on the
     * fragment being attached.
     */
    public Activity activity;
    View view;
    ListView list;
    /**
     * Assigned in onCreateView; the click handler, the restore callbacks and addAdmob all read it
     * later.
     */
    Context context;
    /**
     * Filled only by addAdmob.
     */
    AdView mAdView;

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        activity = act;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout's root layout parameters are not resolved against the
        // container; the fragment framework attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_settings, null);
        context = getContext();
        // Double-brace initialisation builds an anonymous ArrayList subclass. Index order must
        // match imgid and the position checks below: for example, index 2 is the restore title,
        // the restore icon and the position == 2 branch.
        final ArrayList<String> titless = new ArrayList<String>() {
            {
                add(context.getString(R.string.lcl_notified_profiles));
                add(context.getString(R.string.lcl_language));
                add(context.getString(R.string.lcl_restore_purchases));
                add(context.getString(R.string.lcl_support));
                add(context.getString(R.string.lcl_how_it_works));
            }
        };
        // Five icons for five titles; a sixth title without an icon would break the index pairing.
        Integer[] imgid = {R.drawable.alarm3x_2, R.drawable.language3x, R.drawable.restore3x, R.drawable.contact3x, R.drawable.howitworks3x};
        SettingsAdapter adapter = new SettingsAdapter(getActivity(), titless, imgid);
        list = view.findViewById(R.id.listsettings);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Position 0: non-VIP users are sent to buy, and VIP users go straight to the
                // notifications info screen.
                if (position == 0) {
                    if (!SharedData.getInstance(context).getIsVip()) {
                        Intent intent = new Intent(activity, NewPurchase.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, NotifyInfo.class);
                        startActivity(intent);
                    }

                } else if (position == 1) {
                    Intent intent = new Intent(activity, Change_Language.class);
                    startActivity(intent);
                } else if (position == 2) {


                    // The restore runs asynchronously, so the VIP flag changes in a callback after
                    // this click has returned; nothing on screen is refreshed here.
                    Purchases.getSharedInstance().restorePurchases(new ReceivePurchaserInfoListener() {
                        @Override
                        public void onReceived(PurchaserInfo purchaserInfo) {
                            Log.d("gelen satınalma sonucu", purchaserInfo.toString());
                            // Any active entitlement counts as VIP. Zero active entitlements sets
                            // the flag to false, even if it was true before.
                            if (purchaserInfo.getEntitlements().getActive().size() > 0) {
                                SharedData.getInstance(context).setIsVip(true);
                            } else {
                                SharedData.getInstance(context).setIsVip(false);
                            }
                        }

                        @Override
                        public void onError(PurchasesError error) {
                            Log.d("gelen satınalma hatası", error.toString());
                            // A failed restore also clears the flag, so an error downgrades a
                            // previously stored VIP state.
                            SharedData.getInstance(context).setIsVip(false);
                        }
                    });

                } else if (position == 3) {
                    // ACTION_SENDTO with a mailto URI limits handlers to email apps, and the
                    // chooser lets the user pick one.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", "support@app.example", null));
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Stalky");
                    intent.putExtra(Intent.EXTRA_TEXT, "Feedback:");
                    startActivity(Intent.createChooser(intent, "Send email..."));
                } else {
                    // Reached for position 4 and any higher index.
                    Intent intent = new Intent(context, StalkyPreview.class);
                    context.startActivity(intent);
                }

            }
        });
        return view;
    }

    /**
     * Runs only for non-VIP users. Ads are initialised with an empty callback, and the banner is
     * requested at once without waiting for that callback. It reads view, so it must run after
     * onCreateView.
     */
    private void addAdmob() {
        if (!SharedData.getInstance(context).getIsVip()) {

            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });
            mAdView = view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

        }
    }
}
