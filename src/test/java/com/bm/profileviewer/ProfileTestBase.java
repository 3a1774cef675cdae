/*
 * Each helper returns only after the view it hands back exists: openProfile waits for the username
 * header, openLena also for the first post page, item for a bound cell and sheet for the
 * action-sheet fragment, so tests can read or tap at once.
 */
package com.bm.profileviewer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.profileviewer.Activities.UserView;

import static org.robolectric.Shadows.shadowOf;

/** Opening a profile as the app does (extras from a search or bookmark row) and reading its views. */
abstract class ProfileTestBase extends AppTest {
    /**
     * The pk the server returns for lena.travels, as userInfoDelegateGetsTheProfile also checks.
     */
    static final String LENA_ID = "3011452876";

    static UserView openProfile(String username, String id, boolean isPrivate) {
        UserView a = start(UserView.class, new Intent().putExtra("userextra", username)
                .putExtra("userID", id).putExtra("isprivate", isPrivate));
        // The username header showing the requested name marks that the profile request has
        // answered.
        waitFor("header of " + username, () -> text(a, R.id.username_text).equals(username));
        return a;
    }

    static UserView openLena() {
        UserView a = openProfile("lena.travels", LENA_ID, false);
        RecyclerView grid = a.findViewById(R.id.post_list);
        waitFor("first page", () -> grid.getAdapter() != null && grid.getChildCount() > 0);
        return a;
    }

    static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for cells that are not laid out, so the
        // position is scrolled into view and waited for first.
        list.scrollToPosition(position);
        waitFor("item " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Intent next(Activity a) {
        // getNextStartedActivity removes the intent from the queue, so a second call returns the
        // following one, or null.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The view of the watch/save action sheet the app shows. */
    static View sheet(UserView a) {
        waitFor("action sheet", () -> a.getSupportFragmentManager().findFragmentByTag("actionSheet") != null);
        return a.getSupportFragmentManager().findFragmentByTag("actionSheet").getView();
    }

    static Button button(View view, String title) {
        // Depth-first search for the first Button, in child order, whose text equals title
        // exactly. It returns null when none matches.
        if (view instanceof Button && ((Button) view).getText().toString().equals(title)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
