/*
 * Lists bookmarked profiles as rows and lets the user delete one. Each bookmark's fields live in
 * six SharedPreferences files, all keyed by username. getView reopens those files and their
 * editors through setBookmarks before wiring a row, so the delete dialog has editors to use. On
 * confirm, the username key is removed from all six files. The row is then dropped from the static
 * list in Bookmarks, that fragment's adapter is refreshed and its count label is rewritten.
 */
package com.bm.profileviewer.Adapters.BookmarkAdapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bm.profileviewer.Fragments.Bookmarks;
import com.bm.profileviewer.Models.SearchModel;
import com.bm.profileviewer.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class BookmarkAdapter extends ArrayAdapter<SearchModel> {
    Context context;
    private LayoutInflater mInflater;
    SharedPreferences createdTimeValues;
    List<SearchModel> modelList;
    SharedPreferences userIDvalues;
    SharedPreferences userValues;
    SharedPreferences profilepicValues;
    SharedPreferences isVerifiedValues;
    SharedPreferences isPrivateValues;


    /**
     * There is one editor per preference file. All six are replaced on every getView call, so a
     * delete click uses editors from the most recent call.
     */
    SharedPreferences.Editor editor;
    SharedPreferences.Editor editorID;
    SharedPreferences.Editor editorpicture;
    SharedPreferences.Editor editorverified;
    SharedPreferences.Editor editorprivate;
    SharedPreferences.Editor editorCreatedTime;

    /**
     * Holds the list size after the latest delete, only so it can be written to the count label.
     */
    int count;

    public BookmarkAdapter(Context context, List<SearchModel> modelList) {
        // Resource id 0 is passed because getView inflates its own bookmark_item layout and never
        // uses ArrayAdapter's default row.
        super(context, 0, modelList);
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.modelList = modelList;

    }

    public SearchModel getItem(int position) {
        return super.getItem(position);
    }

    public View getView(final int position, View view, ViewGroup parent) {

        // A new row is inflated on every call and the passed-in view is not reused. setBookmarks
        // must run here so the editors exist before any delete click.
        View rowView = mInflater.inflate(R.layout.bookmark_item, null, true);
        setBookmarks();

        TextView fullname = rowView.findViewById(R.id.fullname_txt);
        TextView username = rowView.findViewById(R.id.username_text);
        ImageView image_profile = rowView.findViewById(R.id.image_profile);
        ImageView image_isverified = rowView.findViewById(R.id.isverified_image);
        TextView deleteButton = rowView.findViewById(R.id.deleteBookmark_btn);


        final SearchModel item = getItem(position);

        fullname.setText(item.getFullname());
        username.setText(item.getUsername());

        deleteButton.setTag(position);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getContext()).title(R.string.lcl_delete).content(R.string.lcl_do_you_want_delete)
                        .positiveText(R.string.lcl_delete)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Username is the shared key across all six files, so removing it
                                // erases the whole bookmark. getUserInfoCloud.isBookmarked checks
                                // the usernameList file with the same key, so the profile screen
                                // stops showing it as bookmarked.
                                String key = item.getUsername();

                                editorID.remove(key);
                                editor.remove(key);
                                editorpicture.remove(key);
                                editorverified.remove(key);
                                editorprivate.remove(key);
                                editorCreatedTime.remove(key);

                                // Each editor commits synchronously and on its own, so the six
                                // files are written one after another, not as a single unit.
                                editorpicture.commit();
                                editorverified.commit();
                                editor.commit();
                                editorID.commit();
                                editorprivate.commit();
                                editorCreatedTime.commit();
                                // The removal uses the position captured when this row was drawn.
                                // For example, deleting row 2 of 5 leaves 4 items, and the label
                                // is set to 4.
                                Bookmarks.bookmarkArrayList.remove(position);
                                Bookmarks.adapter.notifyDataSetChanged();
                                count = Bookmarks.bookmarkArrayList.size();
                                Bookmarks.bookmarkCount.setText("" + count);
                                dialog.dismiss();
                            }
                        }).canceledOnTouchOutside(false).cancelable(false)
                        .negativeText(R.string.lcl_cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
            }

        });

        // Glide shows a thumbnail at 20% size first, with the load drawable while waiting and the
        // anon drawable if loading fails.
        Glide.with(context).asBitmap().load(item.getProfile_img()).thumbnail(0.2f).placeholder(R.drawable.load).error(R.drawable.anon).into(image_profile);

        if (item.getIsverified()) {
            image_isverified.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
            // between verified and unverified users.
            image_isverified.setVisibility(View.INVISIBLE);

        }
        return rowView;
    }

    /**
     * Opens all six bookmark files in private mode and creates a new editor for each one,
     * replacing the previous fields.
     */
    private void setBookmarks() {
        userValues = context.getSharedPreferences("usernameList", Context.MODE_PRIVATE);
        profilepicValues = context.getSharedPreferences("pictureList", Context.MODE_PRIVATE);
        isVerifiedValues = context.getSharedPreferences("verifiedList", Context.MODE_PRIVATE);
        userIDvalues = context.getSharedPreferences("userIDList", Context.MODE_PRIVATE);
        isPrivateValues = context.getSharedPreferences("isPrivateList", Context.MODE_PRIVATE);
        createdTimeValues = context.getSharedPreferences("createdTimeList", Context.MODE_PRIVATE);

        editorID = userIDvalues.edit();
        editor = userValues.edit();
        editorpicture = profilepicValues.edit();
        editorverified = isVerifiedValues.edit();
        editorprivate = isPrivateValues.edit();
        editorCreatedTime = createdTimeValues.edit();

    }
}
