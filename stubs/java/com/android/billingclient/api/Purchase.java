// Stand-in for Play Billing's Purchase: a completed purchase, which never happens here.
package com.android.billingclient.api;

public class Purchase {
}
