// Replaces Firebase's ShortDynamicLink: a short link and its preview link from the replacement
// backend.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class ShortDynamicLink {

    public @interface Suffix {
        int SHORT = 2;
    }

    private final Uri shortLink;
    private final Uri previewLink;

    ShortDynamicLink(Uri shortLink, Uri previewLink) {
        this.shortLink = shortLink;
        this.previewLink = previewLink;
    }

    public Uri getShortLink() {
        return shortLink;
    }

    public Uri getPreviewLink() {
        return previewLink;
    }
}
