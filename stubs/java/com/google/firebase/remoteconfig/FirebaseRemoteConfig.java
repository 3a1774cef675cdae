// Replaces Firebase's FirebaseRemoteConfig: the config values come from the replacement backend's
// GET {base}remoteConfig.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.internal.BackendRequest;

import org.json.JSONObject;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private volatile JSONObject values = new JSONObject();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * Fetches the values and makes them the active ones. A failed fetch fails the task and keeps
     * the values active before.
     */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.call(BackendRequest.EXECUTOR, () -> {
            values = BackendRequest.send("remoteConfig", null);
            return true;
        });
    }

    /**
     * False for a key the active values lack.
     */
    public boolean getBoolean(String key) {
        return values.optBoolean(key);
    }
}
