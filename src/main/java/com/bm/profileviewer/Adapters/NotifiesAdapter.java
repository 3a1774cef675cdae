/*
 * Shows the saved notify entries as rows with a full name, username, profile picture and verified
 * badge, and lets the user delete an entry after confirming in a dialog. The entries live in five
 * SharedPreferences files keyed by username. setNotifyBookmarks opens these files and their
 * editors on every getView call. A delete removes the username key from all five files and commits
 * each one. It then removes the row from NotifyInfo's static list, notifies NotifyInfo's adapter
 * and writes the new count to NotifyInfo's count text.
 */
package com.bm.profileviewer.Adapters;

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
import com.bm.profileviewer.Activities.NotifyInfo;
import com.bm.profileviewer.Models.SearchModel;
import com.bm.profileviewer.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class NotifiesAdapter extends ArrayAdapter<SearchModel> {
    /**
     * The list size written into NotifyInfo.notifyCount after the last delete.
     */
    int count;
    Context context;
    private LayoutInflater mInflater;
    List<SearchModel> modelList;
    SharedPreferences userIdValuesNotify;
    SharedPreferences userValuesNotify;
    SharedPreferences profilepicValuesNotify;
    SharedPreferences isVerifiedValuesNotify;
    SharedPreferences isPrivateValuesNotify;
    SharedPreferences.Editor editornotifyFullname;
    SharedPreferences.Editor editornotifyVerified;
    SharedPreferences.Editor editornotifyPicture;
    SharedPreferences.Editor editornotifyID;
    SharedPreferences.Editor editornotifyPrivate;


    public NotifiesAdapter(Context context, List<SearchModel> modelList) {
        super(context, 0, modelList);
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.modelList = modelList;
    }


    @Override
    public SearchModel getItem(int i) {
        return super.getItem(i);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = mInflater.inflate(R.layout.bookmark_item, null, true);
        // This has to run before any delete handler fires, because the editor fields start out
        // null and are only set here.
        setNotifyBookmarks();
        TextView txtFullname = view.findViewById(R.id.fullname_txt);

        TextView txtUsername = view.findViewById(R.id.username_text);

        ImageView imgProfile = view.findViewById(R.id.image_profile);

        final ImageView isverified_image = view.findViewById(R.id.isverified_image);

        final TextView deleteBookmark_btn = view.findViewById(R.id.deleteBookmark_btn);

        final SearchModel item = getItem(position);


        txtFullname.setText(item.getFullname());
        txtUsername.setText(item.getUsername());

        deleteBookmark_btn.setTag(position);
        deleteBookmark_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes only through its Delete or Cancel button, because touching
                // outside it and the back key are both turned off.
                new MaterialDialog.Builder(getContext())
                        .title(R.string.lcl_delete)
                        .content(R.string.lcl_do_you_want_delete)
                        .positiveText(R.string.lcl_delete)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {


                                    // The username is the key that is removed from all five
                                    // preference files.
                                    String keyStr = item.getUsername();

                                    editornotifyFullname.remove(keyStr);
                                    editornotifyVerified.remove(keyStr);
                                    editornotifyPicture.remove(keyStr);
                                    editornotifyID.remove(keyStr);
                                    editornotifyPrivate.remove(keyStr);

                                    // Each editor belongs to a different file, so each needs its
                                    // own commit. commit writes synchronously on the main thread.
                                    editornotifyFullname.commit();
                                    editornotifyVerified.commit();
                                    editornotifyPicture.commit();
                                    editornotifyID.commit();
                                    editornotifyPrivate.commit();


                                    // Removes the entry at the position captured when this row was
                                    // bound, from NotifyInfo's static list and not from this
                                    // adapter's own list. The count then shows the new size; for
                                    // example, four entries become three.
                                    NotifyInfo.notifyArrayList.remove(position);
                                    NotifyInfo.adapter.notifyDataSetChanged();

                                    count= NotifyInfo.notifyArrayList.size();
                                    NotifyInfo.notifyCount.setText(""+count);

                                dialog.dismiss();
                            }
                        })
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .negativeText(R.string.lcl_cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        }).show();

            }
        });

        // Shows the load drawable while the picture loads and the anon drawable if loading fails.
        Glide.with(context).asBitmap().load(item.getProfile_img()).thumbnail(0.2f).placeholder(R.drawable.load).error(R.drawable.anon).into(imgProfile);

        // INVISIBLE keeps the badge's space in the layout, so rows with and without the badge line
        // up.
        if (item.getIsverified()) {
            isverified_image.setVisibility(View.VISIBLE);
        } else {
            isverified_image.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Opens the five preference files in private mode and creates one editor for each. It is
     * called from every getView, so each call replaces the handles and editors with new ones for
     * the same files.
     */
    private void setNotifyBookmarks() {
        userValuesNotify = context.getSharedPreferences(
                "usernameListNotify", Context.MODE_PRIVATE);
        profilepicValuesNotify = context.getSharedPreferences(
                "pictureListNotify", Context.MODE_PRIVATE);
        isVerifiedValuesNotify = context.getSharedPreferences("verifiedListNotify", Context.MODE_PRIVATE);
        userIdValuesNotify = context.getSharedPreferences("userIDListNotify", Context.MODE_PRIVATE);

        isPrivateValuesNotify = context.getSharedPreferences("isPrivateListNotify", Context.MODE_PRIVATE);


        editornotifyID = userIdValuesNotify.edit();
        editornotifyFullname = userValuesNotify.edit();
        editornotifyPicture = profilepicValuesNotify.edit();
        editornotifyVerified = isVerifiedValuesNotify.edit();
        editornotifyPrivate = isPrivateValuesNotify.edit();
    }
}
