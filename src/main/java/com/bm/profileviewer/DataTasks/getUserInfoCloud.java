/*
 * Fetches one user's public profile JSON, then either fills a profile screen or hands a model to a
 * callback. The first constructor sets up screen mode with the widgets to fill. The second sets
 * isRealUser and a UserInfoResponse delegate. doInBackground parses graphql.user into fields, and
 * in screen mode tells a UserView host to load posts or stop its progress indicator. onPostExecute
 * then reads those same fields. Failed parsing leaves fields null or zero; screen mode checks this
 * through username, and delegate mode passes the values on as they are.
 */
package com.bm.profileviewer.DataTasks;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.profileviewer.Activities.UserView;
import com.bm.profileviewer.Models.UserModel;
import com.bm.profileviewer.R;
import com.bumptech.glide.Glide;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class getUserInfoCloud extends AsyncTask<Void, Void, JSONObject> {
    public static final String TAG = "GETUSERINFO";
    int tryDelay = 5000;
    private String bio, username, fullname;
    public String user;
    public String profile_pic, id;
    private int follows, followers, postCount;
    public Boolean verify, isprivate;
    private Context c;
    ImageView profile_picture, img_private;
    ImageButton threedot;
    /**
     * Indexed by position. The code reads indices up to 18, so the array needs at least 19
     * entries. Entries 0, 4–8 and 18 receive text, and the rest only have their visibility
     * changed.
     */
    TextView[] textViews;
    ImageButton backbtn;
    ImageView bookmarkImage;
    Activity activity;
    LinearLayout bookmarkLayout;
    RelativeLayout post_stories_segment;
    /**
     * True only for the callback constructor. It decides which branch both doInBackground and
     * onPostExecute take.
     */
    private boolean isRealUser = false;
    public UserInfoResponse delegate = null;

    public getUserInfoCloud(Activity activity, String userInput, Context context, ImageView profile_picture, String profile_pic, ImageView img_private, TextView[] textViews, ImageButton backbtn, ImageView bookmarkImage, RelativeLayout post_stories, ImageButton threedot, LinearLayout bookmarkLayout) {
        //Für UserView

        user = userInput;
        // Only the application context is kept, for Glide, strings and preferences. The activity
        // is stored separately for UserView calls.
        this.c = context.getApplicationContext();
        this.profile_picture = profile_picture;
        this.img_private = img_private;
        this.textViews = textViews;
        this.backbtn = backbtn;
        this.bookmarkImage = bookmarkImage;
        post_stories_segment = post_stories;
        this.threedot = threedot;
        this.bookmarkLayout = bookmarkLayout;
        this.activity = activity;
        this.profile_pic = profile_pic;

    }

    public getUserInfoCloud(Context c, String userInput, UserInfoResponse userresponse) {

        // This constructor keeps the context as given and leaves every widget and the activity
        // null, so only the delegate branch of onPostExecute can run.
        this.c = c;
        user = userInput;
        isRealUser = true;
        delegate = userresponse;

    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        JSONObject gelenBilgi = getUserInfoFromInstagram(user);
        if (gelenBilgi != null) {
            try {
                Log.d("gelenjson", "" + gelenBilgi);
                // getJSONObject throws when the response has no graphql object, and the catch
                // below then leaves username null.
                JSONObject graphqlObject = gelenBilgi.getJSONObject("graphql");
                Log.d("gelenGraphh", "" + graphqlObject);

                if (graphqlObject.length() > 0) {
                    JSONObject userObject = graphqlObject.getJSONObject("user");
                    JSONObject uploadedPhotosJSON = userObject.getJSONObject("edge_owner_to_timeline_media");
                    JSONObject followJSON = userObject.getJSONObject("edge_follow");
                    JSONObject followedJSON = userObject.getJSONObject("edge_followed_by");
                    id = userObject.getString("id");
                    username = userObject.getString("username");
                    fullname = userObject.getString("full_name");
                    profile_pic = userObject.getString("profile_pic_url_hd");
                    // getString turns a JSON boolean into the text true or false, and
                    // Boolean.valueOf parses it back. The counts go through Integer.parseInt in
                    // the same way.
                    verify = Boolean.valueOf(userObject.getString("is_verified"));
                    isprivate = Boolean.valueOf(userObject.getString("is_private"));
                    postCount = Integer.parseInt(uploadedPhotosJSON.getString("count"));
                    follows = Integer.parseInt(followJSON.getString("count"));
                    followers = Integer.parseInt(followedJSON.getString("count"));
                    bio = userObject.getString("biography");

                    // Screen mode only. A public account starts post loading in the host; a
                    // private one stops its progress indicator, because no posts are requested for
                    // it.
                    if (!isRealUser) {
                        if (activity instanceof UserView) {
                            ((UserView) activity).profile_pic_url = profile_pic;
                        }
                        if (!isprivate) {
                            if (activity instanceof UserView) {
                                ((UserView) activity).getPosts();
                            }
                        } else {
                            if (activity instanceof UserView) {
                                ((UserView) activity).showHideProgressHud(false);
                            }
                            Log.d("isPrivateAccount", "true");
                        }
                    }

                }

            } catch (JSONException e) {

                Log.i("Instacevap", "" + e.getLocalizedMessage());
            }
        }


        return gelenBilgi;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);

        if (!isRealUser) {
            // username is the second field parsed, so non-null means graphql.user was found. A
            // field that failed later, such as a null isprivate when unboxed, throws inside this
            // try and is logged.
            if (username != null) {
                try {
                    Glide.with(c).asBitmap().load(profile_pic).thumbnail(0.2f).placeholder(R.drawable.load).error(R.drawable.anon).into(profile_picture);
                    textViews[0].setText("" + fullname);
                    textViews[4].setText("" + postCount);
                    textViews[5].setText("" + coolNumberFormat(followers));
                    textViews[6].setText("" + coolNumberFormat(follows));
                    textViews[7].setText("" + username);
                    textViews[8].setText("" + bio);
                    // SetVisiblityTextviews below first makes every text view visible and then
                    // applies the private and public rules again, so it decides the final state of
                    // 10 and 12–15.
                    if (!isprivate) {
                        post_stories_segment.setVisibility(View.VISIBLE);
                        img_private.setVisibility(View.INVISIBLE);
                        textViews[15].setVisibility(View.VISIBLE);
                    } else {
                        img_private.setVisibility(View.VISIBLE);
                        textViews[14].setVisibility(View.INVISIBLE);
                        textViews[15].setVisibility(View.INVISIBLE);

                    }
                    SetVisiblityTextviews();
                    isBookmarked();

                } catch (Exception e) {
                    Log.d("UserInfoError", e.toString());
                }
            } else {
                Log.d("Username null geldi", "userdata hata");
            }

        } else {

            // Delegate mode always delivers a one-element list, even when the fetch failed; in
            // that case the fields are null or zero.
            ArrayList<UserModel> userModels = new ArrayList<>();
            UserModel model = new UserModel();
            model.setUsername(username);
            model.setPk(id);
            model.setProfile_img(profile_pic);
            model.setFullname(fullname);
            model.setFollows(follows);
            model.setFollowers(followers);

            userModels.add(model);
            delegate.userResult(userModels);
        }
        // In delegate mode activity is null, so this check is false.
        if (activity instanceof UserView) {
            ((UserView) activity).showHideProgressHud(false);
        }

    }

    private JSONObject getUserInfoFromInstagram(String user) {
        JSONObject mJsonObject = null;
        // The base comes from the profileviewer.server system property when set, otherwise from
        // the default host. The username is appended unchanged; for example, user x requests base
        // + x/?__a=1.
        String urlUserInfo = System.getProperty("profileviewer.server", "https://www.instagram.com/") + user + "/?__a=1";
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(urlUserInfo)
                .build();
        try {
            Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            // A body that is not a JSON object throws JSONException and yields null. An error
            // status with a JSON body is still returned.
            String responseString = response.body().string();
            mJsonObject = new JSONObject(responseString);
        } catch (IOException | JSONException e) {
            Log.e("getUserInfoInsta", "" + e.getLocalizedMessage());
        }
        return mJsonObject;
    }


    /**
     * Shows the toolbar controls and all text views, then hides 12–15 and shows 10 for private
     * accounts, or hides 10 for public ones. It needs isprivate to be set, because unboxing a null
     * value throws.
     */
    private void SetVisiblityTextviews() {
        threedot.setVisibility(View.VISIBLE);
        backbtn.setVisibility(View.VISIBLE);
        bookmarkLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setVisibility(View.VISIBLE);
        }
        if (isprivate) {
            textViews[12].setVisibility(View.INVISIBLE);
            textViews[13].setVisibility(View.INVISIBLE);
            textViews[14].setVisibility(View.INVISIBLE);
            textViews[15].setVisibility(View.INVISIBLE);
            textViews[10].setVisibility(View.VISIBLE);
        } else {
            textViews[10].setVisibility(View.INVISIBLE);
        }

    }

    private void isBookmarked() {
        SharedPreferences values = c.getSharedPreferences("usernameList", Context.MODE_PRIVATE);
        // Reads the same usernameList file and username key that BookmarkAdapter removes on
        // delete, so the label matches the stored bookmarks.
        if (values.contains(username)) {
            textViews[18].setText(c.getString(R.string.lcl_bookmarked));
            bookmarkImage.setImageResource(R.drawable.bookmarked3x_2);
        } else {
            textViews[18].setText(c.getString(R.string.lcl_add_bookmark));
            bookmarkImage.setImageResource(R.drawable.bookmark3x_2);
        }

    }

    /**
     * Counts below 1000 print as they are. Otherwise exp is the power of 1000 at or below the
     * count and selects a suffix character from lcl_formatNumber. For example, 1500 gives exp 1,
     * "1.5" and the first character, and 2,345,678 gives exp 2, "2.3" and the second. At most one
     * decimal is kept, so 12,000 prints as 12 plus the suffix.
     */
    public String coolNumberFormat(long count) {
        if (count < 1000) return "" + count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        DecimalFormat numF = new DecimalFormat("0.#");
        String formatnumber = c.getString(R.string.lcl_formatNumber);
        return String.format("%s%c", numF.format(count / Math.pow(1000, exp)), formatnumber.charAt(exp - 1));
    }

}
