/*
 * Builds the rows of a profile's option list from three parallel sources (titles, subtitles,
 * icons) and wires the toggles on the first two rows to persisted per-profile flags. Row 0
 * switches whether the shown profile is bookmarked: six SharedPreferences files, keyed by
 * username, hold its full name, picture URL, verified flag, user ID, private flag and a seconds
 * timestamp. Row 1 switches a second set of five "Notify" files the same way, and its toggle is
 * shown only when SharedData reports a VIP user. Every getView call reopens the files and editors
 * first (setBookmarks, setNotifyBookmarks), then sets the toggle's starting state (isBookmarked,
 * isNotify). A tap then calls UpdateBookmark or UpdateNotify, which adds or removes the username
 * in every file of its set.
 */
package com.bm.profileviewer.Adapters;

import static android.content.Context.MODE_PRIVATE;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bm.profileviewer.Fragments.Bookmarks;
import com.bm.profileviewer.R;
import com.bm.profileviewer.views.SharedData;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OptionsAdapter extends ArrayAdapter<String> {
    /**
     * Activity used for inflating rows, reading preferences and resolving strings.
     */
    private final Activity context;
    /**
     * Row titles; the row count comes from this list, so Info and imageId need at least as many
     * entries.
     */
    private final ArrayList<String> header;
    private final ArrayList<String> Info;
    private final Integer[] imageId;
    /**
     * The profile shown on this screen; username is the key in every preference file, and the
     * other values are stored as strings under it.
     */
    String username, fullname, profile_pic_url, userID;
    Boolean verify, isprivate;
    /**
     * In-memory copies of the bookmark values; only the current username is ever put into them, so
     * each holds at most one entry.
     */
    Map<String, String> fullnameArray = new HashMap<>();
    Map<String, String> profileUrlArray = new HashMap<>();
    Map<String, String> isVerifiedArray = new HashMap<>();
    Map<String, String> userIDArray = new HashMap<>();
    Map<String, String> isPrivateArray = new HashMap<>();
    Map<String, String> createdTimeArray = new HashMap<>();

    /**
     * Same as the maps above, for the notify set.
     */
    Map<String, String> fullnameArrayNotify = new HashMap<>();
    Map<String, String> ProfileUrlArrayNotify = new HashMap<>();
    Map<String, String> IsVerifiedArrayNotify = new HashMap<>();
    Map<String, String> userIDArrayNotify = new HashMap<>();
    Map<String, String> IsPrivateArrayNotify = new HashMap<>();

    /**
     * Editors and preference handles are null until the first getView runs setBookmarks and
     * setNotifyBookmarks.
     */
    SharedPreferences.Editor editorCreatedTime, editor, editorID, editorpicture, editorverified, editorprivate;
    SharedPreferences.Editor editornotifyFullname, editornotifyID, editornotifyPicture, editornotifyVerified, editornotifyPrivate;

    SharedPreferences userValues, profilepicValues, createdTimeValues, isVerifiedValues, userIDvalues, isPrivateValues;
    SharedPreferences userValuesNotify, profilepicValuesNotify, isVerifiedValuesNotify, userIdValuesNotify, isPrivateValuesNotify;
    /**
     * Shared by all rows and reassigned on every getView, so it points at the toggle of the row
     * inflated last until a listener resets it.
     */
    ToggleButton toggleButton;
    /**
     * Label and icon outside the list, switched between bookmarked and not-bookmarked states by
     * UpdateBookmark only.
     */
    TextView textView;
    ImageView imageView;

    public OptionsAdapter(Activity context, ArrayList<String> header, ArrayList<String> info,
                          Integer[] imageId, String username, String fullname, String profile_pic_url,
                          String userID, Boolean verify, Boolean isprivate, TextView textView, ImageView imageView) {
        // Passing header makes getCount equal header.size().
        super(context, R.layout.select_an_option, header);
        this.context = context;
        this.header = header;
        this.Info = info;
        this.imageId = imageId;
        this.username = username;
        this.fullname = fullname;
        this.profile_pic_url = profile_pic_url;
        this.userID = userID;
        this.verify = verify;
        this.isprivate = isprivate;
        this.textView = textView;
        this.imageView = imageView;
    }

    @NonNull
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        ImageView image;
        ImageView imagePRO;
        TextView headerText;
        TextView infoText;

        // A new row is inflated on every call instead of reusing view, so toggle state and
        // listeners are set again on each bind.
        View rowView = inflater.inflate(R.layout.select_an_option, null, true);
        image = rowView.findViewById(R.id.image_options);
        imagePRO = rowView.findViewById(R.id.image_pro);
        headerText = rowView.findViewById(R.id.options_header);
        infoText = rowView.findViewById(R.id.options_info);
        toggleButton = rowView.findViewById(R.id.togglebutton);

        headerText.setText(header.get(position));
        infoText.setText(Info.get(position));
        image.setImageResource(imageId[position]);
        // Reopens the preference files and makes fresh editors before any toggle code runs;
        // UpdateBookmark and UpdateNotify use these fields directly.
        setBookmarks();
        setNotifyBookmarks();

        if (position == 0) {
            // Starting state comes from whether usernameList already holds the username.
            isBookmarked();
            toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                @Override
                public void onToggle(boolean isBookmark) {
                    // Points the shared field back at this row's toggle, since later getView calls
                    // may have moved it to another row, so UpdateBookmark flips the right one.
                    toggleButton = rowView.findViewById(R.id.togglebutton);
                    // Both branches do the same thing: UpdateBookmark decides from the stored
                    // state, not from isBookmark.
                    if (isBookmark) {
                        UpdateBookmark();
                    } else {
                        UpdateBookmark();
                    }
                }
            });

        }

        if (position == 1) {
            // Non-VIP users see the pro badge and no toggle on row 1, so the notify files can
            // change only for VIP users.
            if (!SharedData.getInstance(context).getIsVip()){
                imagePRO.setVisibility(View.VISIBLE);
                toggleButton.setVisibility(View.INVISIBLE);

            }else {
                toggleButton.setVisibility(View.VISIBLE);
                isNotify();
                toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                    @Override
                    public void onToggle(boolean isBookmark) {
                        toggleButton = rowView.findViewById(R.id.togglebutton);
                        if (isBookmark) {
                            UpdateNotify();
                        } else {
                            UpdateNotify();
                        }
                    }
                });
                imagePRO.setVisibility(View.INVISIBLE);
            }
        }
        // Rows 2 and 3 have no toggle; any row after 3 keeps the layout's own visibility.
        if (position == 2) {
            toggleButton.setVisibility(View.INVISIBLE);
        }else  if (position == 3 ){
            toggleButton.setVisibility(View.INVISIBLE);
        }
        return rowView;
    }

    /**
     * Opens the six bookmark files, one per stored field, and creates one editor for each.
     */
    private void setBookmarks() {
        userValues = context.getSharedPreferences("usernameList", MODE_PRIVATE);
        profilepicValues = context.getSharedPreferences("pictureList", MODE_PRIVATE);
        isVerifiedValues = context.getSharedPreferences("verifiedList", MODE_PRIVATE);
        userIDvalues = context.getSharedPreferences("userIDList", MODE_PRIVATE);
        isPrivateValues = context.getSharedPreferences("isPrivateList", MODE_PRIVATE);
        createdTimeValues = context.getSharedPreferences("createdTimeList", MODE_PRIVATE);

        editorID = userIDvalues.edit();
        editor = userValues.edit();
        editorpicture = profilepicValues.edit();
        editorverified = isVerifiedValues.edit();
        editorprivate = isPrivateValues.edit();
        editorCreatedTime = createdTimeValues.edit();
    }

    /**
     * Opens the five notify files; this set has no created-time file.
     */
    private void setNotifyBookmarks() {
        userValuesNotify = context.getSharedPreferences("usernameListNotify", MODE_PRIVATE);
        profilepicValuesNotify = context.getSharedPreferences("pictureListNotify", MODE_PRIVATE);
        isVerifiedValuesNotify = context.getSharedPreferences("verifiedListNotify", MODE_PRIVATE);
        userIdValuesNotify = context.getSharedPreferences("userIDListNotify", MODE_PRIVATE);
        isPrivateValuesNotify = context.getSharedPreferences("isPrivateListNotify", MODE_PRIVATE);

        editornotifyID = userIdValuesNotify.edit();
        editornotifyFullname=userValuesNotify.edit();
        editornotifyPicture=profilepicValuesNotify.edit();
        editornotifyVerified=isVerifiedValuesNotify.edit();
        editornotifyPrivate=isPrivateValuesNotify.edit();
    }

    /**
     * Puts the current profile into the in-memory maps, then writes every map entry to its file
     * and commits each one.
     */
    private void setSharedPref(){
        // Integer division drops the milliseconds, e.g. 12345 ms gives 12.
        Long tsLong = (System.currentTimeMillis() / 1000);
        String ts = tsLong.toString();

        fullnameArray.put(username, fullname);
        // Concatenating with "" turns a null value into the text "null" rather than failing.
        profileUrlArray.put(username, profile_pic_url + "");
        isVerifiedArray.put(username, verify + "");
        userIDArray.put(username, userID + "");
        isPrivateArray.put(username, isprivate + "");
        // ts comes from Long.toString and is never null here, so the stored value is the seconds
        // string.
        createdTimeArray.put(username, ts == null ? "1287525600" : ts + "");

        for (String key : fullnameArray.keySet()) {
            editor.putString(key, fullnameArray.get(key));
        }

        for (String key : profileUrlArray.keySet()) {
            editorpicture.putString(key, profileUrlArray.get(key));
        }

        for (String key : isVerifiedArray.keySet()) {
            editorverified.putString(key, isVerifiedArray.get(key));
        }

        for (String key : userIDArray.keySet()) {
            editorID.putString(key, userIDArray.get(key));
        }

        for (String key : isPrivateArray.keySet()) {
            editorprivate.putString(key, isPrivateArray.get(key));
        }

        for (String key : createdTimeArray.keySet()) {
            editorCreatedTime.putString(key, createdTimeArray.get(key));
        }
        // commit writes each file synchronously; the returned success flags are not checked.
        editor.commit();
        editorpicture.commit();
        editorverified.commit();
        editorID.commit();
        editorprivate.commit();
        editorCreatedTime.commit();

        // Logs the whole contents of each bookmark file after the write.
        Log.d("setkaydedilen data", "" + userValues.getAll());
        Log.d("setkaydedilen pictures", "" + profilepicValues.getAll());
        Log.d("setkaydedilen verifies", "" + isVerifiedValues.getAll());
        Log.d("setkaydedilen idler", "" + userIDvalues.getAll());
        Log.d("setkaydedilen private", "" + isPrivateValues.getAll());
    }

    /**
     * Same write as setSharedPref for the notify files, with no timestamp.
     */
    private void setSharedPrefNotify(){
        fullnameArrayNotify.put(username, fullname);
        ProfileUrlArrayNotify.put(username, profile_pic_url + "");
        IsVerifiedArrayNotify.put(username, verify + "");
        userIDArrayNotify.put(username, userID + "");
        IsPrivateArrayNotify.put(username, isprivate + "");


        for (String key : fullnameArrayNotify.keySet()) {
            editornotifyFullname.putString(key, fullnameArrayNotify.get(key));
        }

        for (String key : ProfileUrlArrayNotify.keySet()) {
            editornotifyPicture.putString(key, ProfileUrlArrayNotify.get(key));
        }

        for (String key : IsVerifiedArrayNotify.keySet()) {
            editornotifyVerified.putString(key, IsVerifiedArrayNotify.get(key));
        }

        for (String key : userIDArrayNotify.keySet()) {
            editornotifyID.putString(key, userIDArrayNotify.get(key));
        }

        for (String key : IsPrivateArrayNotify.keySet()) {
            editornotifyPrivate.putString(key, IsPrivateArrayNotify.get(key));
        }
        editornotifyFullname.commit();
        editornotifyPicture.commit();
        editornotifyVerified.commit();
        editornotifyID.commit();
        editornotifyPrivate.commit();

        Log.d("kaydedilen data", "" + userValuesNotify.getAll());
        Log.d("kaydedilen pictures", "" + profilepicValuesNotify.getAll());
        Log.d("kaydedilen verifies", "" + isVerifiedValuesNotify.getAll());
        Log.d("kaydedilen idler", "" + userIdValuesNotify.getAll());
        Log.d("kaydedilen private", "" + isPrivateValuesNotify.getAll());
    }

    /**
     * Toggles the bookmark. If usernameList holds the username, the entry is removed from all six
     * files, the Bookmarks list is refreshed and the UI shows "not bookmarked". Otherwise all six
     * values are written and the UI shows "bookmarked". On the add path the created time left in
     * the file is the ts taken at the top of this method, because the puts below overwrite the
     * value setSharedPref wrote.
     */
    private void UpdateBookmark(){
        Long tsLong = (System.currentTimeMillis() / 1000);
        String ts = tsLong.toString();

        // Only usernameList is checked; the other five files are expected to hold the same keys.
        if (userValues.contains(username)){
            Log.d("burası","ifinici");
            fullnameArray.remove(username);
            profileUrlArray.remove(username);
            isVerifiedArray.remove(username);
            userIDArray.remove(username);
            isPrivateArray.remove(username);
            createdTimeArray.remove(username);

            editorID.remove(username);
            editor.remove(username);
            editorpicture.remove(username);
            editorverified.remove(username);
            editorprivate.remove(username);
            editorCreatedTime.remove(username);

            editorpicture.commit();
            editorverified.commit();
            editor.commit();
            editorID.commit();
            editorprivate.commit();
            editorCreatedTime.commit();

            // Bookmarks.adapter is a static field; any exception here, such as a
            // NullPointerException when it is null, is swallowed so the toggle and labels below
            // still update.
            try {
                Bookmarks.adapter.notifyDataSetChanged();
            } catch (Exception ex) {
                ex.getMessage();
            }

            toggleButton.setToggleOff();
            textView.setText(context.getString(R.string.lcl_bookmark));
            imageView.setImageResource(R.drawable.bookmark3x_2);
        }else if (!userValues.contains(username)) {
            setSharedPref();

            editor.putString(username,fullname);
            editorpicture.putString(username,profile_pic_url + "");
            editorverified.putString(username,verify + "");
            editorID.putString(username,userID + "");
            editorprivate.putString(username,isprivate + "");
            editorCreatedTime.putString(username,ts + "");

            editorID.commit();
            editor.commit();
            editorpicture.commit();
            editorverified.commit();
            editorprivate.commit();
            editorCreatedTime.commit();

            toggleButton.setToggleOn();
            textView.setText(context.getString(R.string.lcl_bookmarked));
            imageView.setImageResource(R.drawable.bookmarked3x_2);
        }
    }

    /**
     * Toggles the notify entry the same way as UpdateBookmark, checking usernameListNotify; only
     * the toggle changes, with no outside label, icon or list refresh.
     */
    private void UpdateNotify(){
        if (userValuesNotify.contains(username)){
            fullnameArrayNotify.remove(username);
            ProfileUrlArrayNotify.remove(username);
            IsVerifiedArrayNotify.remove(username);
            userIDArrayNotify.remove(username);
            IsPrivateArrayNotify.remove(username);

            editornotifyID.remove(username);
            editornotifyFullname.remove(username);
            editornotifyPicture.remove(username);
            editornotifyPrivate.remove(username);
            editornotifyVerified.remove(username);

            editornotifyID.commit();
            editornotifyFullname.commit();
            editornotifyPrivate.commit();
            editornotifyVerified.commit();
            editornotifyPicture.commit();

            toggleButton.setToggleOff();
        }else if (!userValuesNotify.contains(username)) {
            setSharedPrefNotify();

            editornotifyFullname.putString(username,fullname);
            editornotifyPicture.putString(username,profile_pic_url + "");
            editornotifyVerified.putString(username,verify + "");
            editornotifyID.putString(username,userID + "");
            editornotifyPrivate.putString(username,isprivate + "");

            editornotifyFullname.commit();
            editornotifyPicture.commit();
            editornotifyVerified.commit();
            editornotifyID.commit();
            editornotifyPrivate.commit();

            toggleButton.setToggleOn();
        }
    }

    /**
     * Sets the row-0 toggle to match whether usernameList already holds the username.
     */
    private void isBookmarked(){

        userValues = context.getSharedPreferences("usernameList", MODE_PRIVATE);

        if (userValues.contains(username)){
            toggleButton.setToggleOn();
        }else {
            toggleButton.setToggleOff();
        }
    }

    /**
     * Sets the row-1 toggle to match whether usernameListNotify already holds the username.
     */
    private void isNotify(){
        userValuesNotify = context.getSharedPreferences("usernameListNotify", MODE_PRIVATE);
        if (userValuesNotify.contains(username)){
            toggleButton.setToggleOn();
        }else {
            toggleButton.setToggleOff();
        }
    }

}
