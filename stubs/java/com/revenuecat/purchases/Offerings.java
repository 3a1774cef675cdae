// Stand-in for RevenueCat's Offerings: every offering by name, and the current one.
package com.revenuecat.purchases;

import java.util.Map;

public class Offerings {

    private final Offering current;
    private final Map<String, Offering> all;

    public Offerings(Offering current, Map<String, Offering> all) {
        this.current = current;
        this.all = all;
    }

    public Offering get(String identifier) {
        return all.get(identifier);
    }

    public Offering getCurrent() {
        return current;
    }

    @Override
    public String toString() {
        return "Offerings(" + all.keySet() + ")";
    }
}
