/*
 * Activity with three swipeable pages. A ViewPager, through PreviewAdapter, builds each page from
 * the parallel pageImages and pageTexts arrays. A TabLayout bound to the pager serves as the
 * indicator, and the close text finishes the activity. The localization delegate wraps the base
 * context, the application context and the resources, so page texts resolve in the delegate's
 * locale.
 */
package com.bm.profileviewer.Activities;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate;
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener;
import com.bm.profileviewer.R;
import com.google.android.material.tabs.TabLayout;

/**
 * How-it-works pages, shown on the first start and from the settings: one picture and one line
 * per page, a page indicator and a close control.
 */
public class StalkyPreview extends AppCompatActivity implements OnLocaleChangedListener {
    /**
     * Parallel to pageTexts: index i supplies page i. Both arrays must keep the same length,
     * because getCount uses pageTexts.length and instantiateItem indexes both.
     */
    private final int[] pageImages = {R.drawable.ic_nav_search, R.drawable.bookmarked3x_2, R.drawable.howitworks3x};
    private final int[] pageTexts = {R.string.lcl_preview_search, R.string.lcl_preview_bookmark, R.string.lcl_preview_posts};

    ViewPager viewPager;
    TabLayout pageIndicator;
    TextView closeText;
    /**
     * Built at field initialisation, because attachBaseContext uses it before onCreate runs.
     */
    private LocalizationActivityDelegate localizationDelegate = new LocalizationActivityDelegate(this);

    @Override
    public void onResume() {
        super.onResume();
        localizationDelegate.onResume(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context is what later resource lookups for this activity go through.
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
        // Set before super.onCreate and setContentView, so the theme applies to the window and to
        // the inflated layout.
        setTheme(R.style.AppThemeforSlider);
        // The listener is registered and the delegate created before the activity's own onCreate.
        localizationDelegate.addOnLocaleChangedListener(this);
        localizationDelegate.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stalky_preview);
        findviewByID();
        viewPager.setAdapter(new PreviewAdapter());
        // With autoRefresh true, the indicator rebuilds its tabs if the pager's adapter changes.
        pageIndicator.setupWithViewPager(viewPager, true);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen only, returning no result.
                finish();
            }
        });
    }

    private void findviewByID() {
        viewPager = findViewById(R.id.preview_pager);
        pageIndicator = findViewById(R.id.preview_indicator);
        closeText = findViewById(R.id.preview_close);
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageTexts.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check
            // matches a view to its page.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without attaching, then added explicitly, because the PagerAdapter contract
            // requires instantiateItem to add the page to the container itself.
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.preview_page, container, false);
            ((ImageView) page.findViewById(R.id.preview_image)).setImageResource(pageImages[position]);
            ((TextView) page.findViewById(R.id.preview_text)).setText(pageTexts[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // object is the page view that instantiateItem returned for this position.
            container.removeView((View) object);
        }
    }

    /**
     * Both locale callbacks are empty; they exist only to satisfy OnLocaleChangedListener.
     */
    @Override
    public void onBeforeLocaleChanged() {
    }

    @Override
    public void onAfterLocaleChanged() {
    }
}
