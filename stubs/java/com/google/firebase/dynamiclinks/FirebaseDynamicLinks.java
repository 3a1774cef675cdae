// Replaces Firebase's FirebaseDynamicLinks: builds links locally and reads the link an intent was
// opened with, resolving short links through the replacement backend's GET {base}resolve.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.internal.BackendRequest;

public class FirebaseDynamicLinks {

    private static FirebaseDynamicLinks instance;

    private FirebaseDynamicLinks() {
    }

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /**
     * Null data when the intent carries no link. A long link holds its deep link in the link
     * parameter; any other link is taken as a short link and resolved by the backend.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        final Uri data = intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        String link = data.getQueryParameter("link");
        if (link != null) {
            return Tasks.forResult(new PendingDynamicLinkData(Uri.parse(link)));
        }
        return Tasks.call(BackendRequest.EXECUTOR, () -> new PendingDynamicLinkData(
                Uri.parse(BackendRequest.send("resolve?link=" + Uri.encode(data.toString()), null).getString("link"))));
    }
}
