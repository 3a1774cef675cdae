/*
 * Fragment that shows the analysis rows in a vertical RecyclerView and, on a tap, starts
 * AnalizeListActivity with the extras "type" and "pk". onAttach stores the host activity, which is
 * later used as the Intent's context. onCreate creates the localization delegate for that
 * activity. onCreateView inflates the layout and wires the adapter and click listener. The pk is
 * read from UserView's static field at tap time, not when the list is built.
 */
package com.bm.profileviewer.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate;
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener;
import com.bm.profileviewer.Activities.AnalizeListActivity;
import com.bm.profileviewer.Activities.UserView;
import com.bm.profileviewer.Adapters.AnalizeMainAdapter;
import com.bm.profileviewer.Adapters.AnaylzeItemClickListener;
import com.bm.profileviewer.R;

import java.util.Objects;

/**
 * Analysis tab: the six rows of AnalizeMainAdapter. A tap opens AnalizeListActivity for the
 * profile opened last, with the list type that matches the row.
 */
public class Analyze extends Fragment implements OnLocaleChangedListener {
    /**
     * AnalizeListActivity's type for each row of AnalizeMainAdapter, in row order: followers
     * gained, followers lost, new profile stalkers, users blocking me, not following me back,
     * followers I don't follow.
     */
    private static final int[] ROW_TYPES = {6, 3, 2, 7, 5, 4};

    /**
     * Set in onAttach, which runs before onCreate and onCreateView, and used as the Intent's
     * context.
     */
    public Activity activity;
    View view;
    Context context;
    /**
     * Points at the fragment itself; onResume reads the context through it.
     */
    Analyze analyzeContext;
    RecyclerView analyzeList;
    AnalizeMainAdapter adapter;
    private LocalizationActivityDelegate localizationActivityDelegate;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Throws if the fragment is not attached. onCreate runs after onAttach, so the activity is
        // present here.
        localizationActivityDelegate = new LocalizationActivityDelegate(Objects.requireNonNull(getActivity()));
        localizationActivityDelegate.addOnLocaleChangedListener(this);
        localizationActivityDelegate.onCreate();
        super.onCreate(savedInstanceState);
        analyzeContext = this;
    }

    @Override
    public void onResume() {
        // The delegate's resume runs before the fragment's own.
        localizationActivityDelegate.onResume(analyzeContext.getContext());
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes of the XML root are not applied.
        view = inflater.inflate(R.layout.fragment_analyze, null);
        context = getContext();
        findviewbyID();
        adapter = new AnalizeMainAdapter(context);
        analyzeList.setLayoutManager(new LinearLayoutManager(context));
        analyzeList.setAdapter(adapter);
        adapter.setOnItemClickListener(new AnaylzeItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // Positions outside 0 to 5, such as RecyclerView's -1 for no position, are
                // ignored. For example, position 1 maps to type 3.
                if (position >= 0 && position < ROW_TYPES.length) {
                    Intent intent = new Intent(activity, AnalizeListActivity.class);
                    intent.putExtra("type", ROW_TYPES[position]);
                    // Read when the row is tapped, so the value is whatever UserView last stored
                    // there.
                    intent.putExtra("pk", UserView.pk);
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    private void findviewbyID() {
        analyzeList = view.findViewById(R.id.analyze_list);
    }

    @Override
    public void onBeforeLocaleChanged() {
    }

    @Override
    public void onAfterLocaleChanged() {
    }
}
