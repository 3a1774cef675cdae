package com.bm.profileviewer.views;

import android.content.Context;
import android.content.SharedPreferences;

import com.bm.profileviewer.Models.PopularSearchesModel;

import java.util.List;

/**
 * App-wide state. The VIP flag, rewarded count, remote-config flags and FCM token are kept in
 * one preference file; the popular-search cache and the ad markers live only in memory.
 */
public class SharedData {
    private static final String PREFS_NAME = "sharedData";
    private static final String KEY_IS_VIP = "isVip";
    private static final String KEY_REWARDED_COUNT = "rewardedCount";
    private static final String KEY_SHOW_POPULAR_SEARCH = "showPopularSearch";
    private static final String KEY_SHOW_SAVE_BUTTON = "showSaveButton";
    private static final String KEY_FCM_TOKEN = "fcmToken";

    private static SharedData instance;

    private final Context appContext;
    private final SharedPreferences preferences;
    private List<PopularSearchesModel> modellist;
    private boolean popularSearchesDownloaded;
    private String lastInterstitial;

    private SharedData(Context application) {
        appContext = application;
        preferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application: a new application (a new process) starts from the stored
     * values with an empty memory cache.
     */
    public static synchronized SharedData getInstance(Context context) {
        // Activities hand out a localized wrapper as their application context; its own
        // application context is the Application itself.
        Context application = context.getApplicationContext().getApplicationContext();
        if (instance == null || instance.appContext != application) {
            instance = new SharedData(application);
        }
        return instance;
    }

    public boolean getIsVip() {
        return preferences.getBoolean(KEY_IS_VIP, false);
    }

    public void setIsVip(boolean isVip) {
        preferences.edit().putBoolean(KEY_IS_VIP, isVip).apply();
    }

    public int getRewardedCount() {
        return preferences.getInt(KEY_REWARDED_COUNT, 0);
    }

    public void setRewardedCount(int rewardedCount) {
        preferences.edit().putInt(KEY_REWARDED_COUNT, rewardedCount).apply();
    }

    public boolean getShowPopularSearch() {
        return preferences.getBoolean(KEY_SHOW_POPULAR_SEARCH, false);
    }

    public void setShowPopularSearch(boolean showPopularSearch) {
        preferences.edit().putBoolean(KEY_SHOW_POPULAR_SEARCH, showPopularSearch).apply();
    }

    public void setShowSaveButton(boolean showSaveButton) {
        preferences.edit().putBoolean(KEY_SHOW_SAVE_BUTTON, showSaveButton).apply();
    }

    public String getFcmToken() {
        return preferences.getString(KEY_FCM_TOKEN, null);
    }

    public void setFcmToken(String fcmToken) {
        preferences.edit().putString(KEY_FCM_TOKEN, fcmToken).apply();
    }

    public List<PopularSearchesModel> getModellist() {
        return modellist;
    }

    public void setModellist(List<PopularSearchesModel> modellist) {
        this.modellist = modellist;
    }

    public void setPopularSearchesDownloaded(boolean popularSearchesDownloaded) {
        this.popularSearchesDownloaded = popularSearchesDownloaded;
    }

    public void setLastInterstitial(String lastInterstitial) {
        this.lastInterstitial = lastInterstitial;
    }
}
