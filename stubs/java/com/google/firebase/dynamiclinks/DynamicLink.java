// Replaces Firebase's DynamicLink and its builders: a long link is
// {prefix}/?link={deep link}&apn={package}&ibi={bundle}; a short one comes from the replacement
// backend's POST {base}shortLinks.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.internal.BackendRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicLink {

    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Builder {

        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;
        private IosParameters iosParameters;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setIosParameters(IosParameters iosParameters) {
            this.iosParameters = iosParameters;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            return new DynamicLink(longLink());
        }

        /**
         * The backend gives every short link the same short form, whatever the suffix.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink(@ShortDynamicLink.Suffix int suffix) {
            final JSONObject body = new JSONObject();
            try {
                body.put("longDynamicLink", longLink().toString());
            } catch (JSONException e) {
                return Tasks.forException(e);
            }
            return Tasks.call(BackendRequest.EXECUTOR, () -> {
                JSONObject answer = BackendRequest.send("shortLinks", body);
                return new ShortDynamicLink(Uri.parse(answer.getString("shortLink")), Uri.parse(answer.getString("previewLink")));
            });
        }

        /**
         * Both the Android and iOS parameters must be set here, while Firebase leaves out any
         * parameter group that was never set.
         */
        private Uri longLink() {
            return Uri.parse(domainUriPrefix + "/?link=" + Uri.encode(link.toString())
                    + "&apn=" + Uri.encode(androidParameters.packageName)
                    + "&ibi=" + Uri.encode(iosParameters.bundleId));
        }
    }

    public static class AndroidParameters {

        private final String packageName;

        private AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        public static class Builder {

            private final String packageName;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName);
            }
        }
    }

    public static class IosParameters {

        private final String bundleId;

        private IosParameters(String bundleId) {
            this.bundleId = bundleId;
        }

        public static class Builder {

            private final String bundleId;

            public Builder(String bundleId) {
                this.bundleId = bundleId;
            }

            public IosParameters build() {
                return new IosParameters(bundleId);
            }
        }
    }
}
