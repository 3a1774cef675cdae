// Stand-in for RevenueCat's EntitlementInfo: one entitlement, active or not, and the product that
// grants it.
package com.revenuecat.purchases;

public class EntitlementInfo {

    private final boolean active;
    final String productIdentifier;

    public EntitlementInfo(boolean active, String productIdentifier) {
        this.active = active;
        this.productIdentifier = productIdentifier;
    }

    public boolean isActive() {
        return active;
    }
}
