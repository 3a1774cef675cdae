// Stand-in for RevenueCat's ReceivePurchaserInfoListener.
package com.revenuecat.purchases.interfaces;

import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.PurchasesError;

public interface ReceivePurchaserInfoListener {

    void onReceived(PurchaserInfo purchaserInfo);

    void onError(PurchasesError error);
}
