/*
 * Checks two library uses directly: the skeleton placeholder over a list and over a single view,
 * and the Dagger factories generated for CiftlikModule. Each skeleton check compares the state
 * after hide with the state before show, to see that the original adapter or view comes back.
 */
package com.bm.profileviewer;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.profileviewer.Activities.SkeletonRecycler.Skeleton;
import com.bm.profileviewer.Activities.SkeletonRecycler.SkeletonScreen;
import com.bm.profileviewer.Adapters.AnalizeMainAdapter;

import org.junit.Test;

import io.supercharge.shimmerlayout.ShimmerLayout;
import jalvinor.Ciftlik;
import jalvinor.CiftlikModule;
import jalvinor.CiftlikModule_ProvideCiftlikFactory;
import jalvinor.CiftlikModule_ProvideContextFactory;
import jalvinor.CiftlikModule_ProvideInekFactory;
import jalvinor.CiftlikModule_ProvideKoyunFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LibraryCallsTest extends AppTest {

    @Test
    public void skeletonStandsInForAListAndForAView() {
        // A plain Activity serves only as the context for views built by hand.
        Activity activity = start(Activity.class, new Intent());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        AnalizeMainAdapter own = new AnalizeMainAdapter(activity);
        list.setAdapter(own);
        // Showing swaps in a placeholder adapter of ten rows.
        SkeletonScreen listSkeleton = Skeleton.bind(list).show();
        assertEquals(10, list.getAdapter().getItemCount());
        listSkeleton.hide();
        assertSame(own, list.getAdapter());

        // The view sits at index 1 of two, so the checks show that the shimmer takes its exact
        // place and id.
        LinearLayout parent = new LinearLayout(activity);
        TextView view = new TextView(activity);
        view.setId(R.id.username_text);
        parent.addView(new TextView(activity));
        parent.addView(view);
        SkeletonScreen viewSkeleton = Skeleton.bind(view).show();
        assertTrue(parent.getChildAt(1) instanceof ShimmerLayout);
        assertEquals(R.id.username_text, parent.getChildAt(1).getId());
        // Hiding puts the original view back at the same index without leaving an extra child.
        viewSkeleton.hide();
        assertSame(view, parent.getChildAt(1));
        assertEquals(2, parent.getChildCount());
    }

    @Test
    public void factoriesBuildTheFarmFromTheModule() {
        CiftlikModule module = new CiftlikModule(app);
        // Wires the factories as a generated component would, with provideCiftlik getting its
        // objects from the Inek and Koyun factories.
        Ciftlik ciftlik = CiftlikModule_ProvideCiftlikFactory.create(module,
                CiftlikModule_ProvideInekFactory.create(module), CiftlikModule_ProvideKoyunFactory.create(module)).get();
        assertNotNull(ciftlik);
        assertSame(app, CiftlikModule_ProvideContextFactory.create(module).get());
    }
}
