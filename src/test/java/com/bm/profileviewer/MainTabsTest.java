package com.bm.profileviewer;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.profileviewer.Activities.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity started as the launcher starts it, on one of its tabs. */
public abstract class MainTabsTest extends AppTest {

    protected MainActivity launch(int tab) {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = start(MainActivity.class, launcher);
        if (tab != R.id.homapage) {
            select(activity, tab);
        }
        return activity;
    }

    protected static void select(MainActivity activity, int tab) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom)).setSelectedItemId(tab);
        shadowOf(getMainLooper()).idle();
    }

    /** The text of the view with the given id in each row the list shows. */
    protected static List<String> column(ListView list, int id) {
        shadowOf(list).populateItems();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

}
