/*
 * Activity that hosts a CustomScrollView and registers itself as its listener. Each scroll change
 * runs a bottom check that logs only when the content's bottom edge lines up exactly with the
 * visible bottom. The localization overrides mirror those of the other activities.
 */
package com.bm.profileviewer.Activities;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate;
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener;
import com.bm.profileviewer.R;
import com.bm.profileviewer.utils.CustomScrollView;
import com.bm.profileviewer.utils.ScrollViewListener;

/**
 * Scroll test screen opened from the popular searches: its content lies in a CustomScrollView
 * and, as in UserView, reaching the bottom is detected in onScrollChanged and reported.
 */
public class TestForScroll extends AppCompatActivity implements ScrollViewListener, OnLocaleChangedListener {
    /**
     * Log tag taken from the class's simple name.
     */
    private static final String TAG = TestForScroll.class.getSimpleName();
    CustomScrollView scrollView;
    private LocalizationActivityDelegate localizationDelegate = new LocalizationActivityDelegate(this);

    @Override
    public void onResume() {
        super.onResume();
        localizationDelegate.onResume(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(localizationDelegate.attachBaseContext(newBase));
    }

    @Override
    public Context getApplicationContext() {
        return localizationDelegate.getApplicationContext(super.getApplicationContext());
    }

    @Override
    public Resources getResources() {
        return localizationDelegate.getResources(super.getResources());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        localizationDelegate.addOnLocaleChangedListener(this);
        localizationDelegate.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_for_scroll);
        scrollView = findViewById(R.id.test_scroll);
        // Only possible after setContentView, since findViewById returns null before the layout is
        // set.
        scrollView.setScrollViewListener(this);
    }

    @Override
    public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
        // A ScrollView holds a single child, so the last child is the scrolled content.
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        // Distance between the content's bottom and the visible bottom. For example, content
        // bottom 2000, height 800 and scrollY 1200 give 0; scrollY 1190 gives 10.
        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
        // Only an exact zero logs. Any positive value means content is still below the visible
        // area.
        if (diff == 0) {
            Log.d(TAG, "bottom reached");
        }
    }

    @Override
    public void onBeforeLocaleChanged() {
    }

    @Override
    public void onAfterLocaleChanged() {
    }
}
