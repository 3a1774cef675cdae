// Stand-in for RevenueCat's PurchaserInfo: a purchaser's entitlements and the products of the
// active ones, which are the active subscriptions.
package com.revenuecat.purchases;

import java.util.HashSet;
import java.util.Set;

public class PurchaserInfo {

    private final EntitlementInfos entitlements;

    public PurchaserInfo(EntitlementInfos entitlements) {
        this.entitlements = entitlements;
    }

    public EntitlementInfos getEntitlements() {
        return entitlements;
    }

    public Set<String> getActiveSubscriptions() {
        Set<String> products = new HashSet<>();
        for (EntitlementInfo entitlement : entitlements.getActive().values()) {
            products.add(entitlement.productIdentifier);
        }
        return products;
    }

    @Override
    public String toString() {
        return "PurchaserInfo(active=" + entitlements.getActive().keySet() + ")";
    }
}
