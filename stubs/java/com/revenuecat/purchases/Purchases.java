// Stand-in for RevenueCat's Purchases. There is no store here, so it always answers unpaid; only
// tests (src/test) may make it answer paid, by setting the private purchaserInfo field by reflection.
package com.revenuecat.purchases;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.SkuDetails;
import com.google.firebase.internal.BackendRequest;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Purchases {

    private static final String TAG = "Purchases";
    private static Purchases sharedInstance;
    private static boolean debugLogsEnabled;

    private PurchaserInfo purchaserInfo =
            new PurchaserInfo(new EntitlementInfos(Collections.<String, EntitlementInfo>emptyMap()));

    private Purchases() {
    }

    /** Configures the shared instance once; later calls return it unchanged. */
    public static synchronized Purchases configure(Context context, String apiKey) {
        if (sharedInstance == null) {
            sharedInstance = new Purchases();
        }
        return sharedInstance;
    }

    public static void setDebugLogsEnabled(boolean enabled) {
        debugLogsEnabled = enabled;
    }

    /**
     * This gives null before configure, unlike RevenueCat, which throws when no instance was
     * configured.
     */
    public static synchronized Purchases getSharedInstance() {
        return sharedInstance;
    }

    public void getPurchaserInfo(ReceivePurchaserInfoListener listener) {
        sendPurchaserInfo(listener);
    }

    /**
     * Nothing is queried from a store, so a restore finds no purchases unless purchaserInfo was
     * set.
     */
    public void restorePurchases(ReceivePurchaserInfoListener listener) {
        sendPurchaserInfo(listener);
    }

    public void purchasePackage(Activity activity, Package packageToPurchase, final MakePurchaseListener listener) {
        // Every purchase fails with userCancelled false, and onCompleted is never called, where
        // RevenueCat would start the store's purchase flow.
        final PurchasesError error = new PurchasesError("Purchases are not possible here: there is no store");
        debugLog(error.toString());
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error, false);
            }
        });
    }

    /** Reads the offerings from the backend off the main thread: `{"name":[{"sku","price"}]}`. */
    public void getOfferings(final ReceiveOfferingsListener listener) {
        BackendRequest.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Offerings offerings = parseOfferings(BackendRequest.send("offerings", null));
                    debugLog(offerings.toString());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onReceived(offerings);
                        }
                    });
                } catch (IOException | JSONException e) {
                    final PurchasesError error = new PurchasesError("Offerings could not be read: " + e);
                    debugLog(error.toString());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(error);
                        }
                    });
                }
            }
        });
    }

    private void sendPurchaserInfo(final ReceivePurchaserInfoListener listener) {
        final PurchaserInfo info = purchaserInfo;
        debugLog(info.toString());
        post(new Runnable() {
            @Override
            public void run() {
                listener.onReceived(info);
            }
        });
    }

    private static Offerings parseOfferings(JSONObject json) throws JSONException {
        Map<String, Offering> all = new HashMap<>();
        Iterator<String> names = json.keys();
        while (names.hasNext()) {
            String name = names.next();
            JSONArray products = json.getJSONArray(name);
            List<Package> packages = new ArrayList<>();
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                packages.add(new Package(new SkuDetails(product.getString("sku"), product.getString("price"))));
            }
            all.put(name, new Offering(packages));
        }
        // The offering named pro becomes current, or null if it is absent, whereas RevenueCat
        // takes the current offering from its dashboard.
        return new Offerings(all.get("pro"), all);
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private static void debugLog(String message) {
        if (debugLogsEnabled) {
            Log.d(TAG, message);
        }
    }
}
