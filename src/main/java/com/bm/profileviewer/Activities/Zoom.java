/*
 * Full-screen activity that shows the image from the "postZoomUrl" extra in a zoomable PhotoView.
 * onCreate binds the views, reads the intent extras, then loads the images with Glide. When
 * "isStory" is 1, it also shows a header with a name and avatar, and a button that opens Posts for
 * the same URL. Otherwise, a close button acts as back. A LocalizationActivityDelegate wraps the
 * context, resources and resume so the screen follows the app's chosen locale.
 */
package com.bm.profileviewer.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate;
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener;
import com.bm.profileviewer.R;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

public class Zoom extends AppCompatActivity implements OnLocaleChangedListener {

    PhotoView zoomImage;
    Context context;
    ImageView goToPost;
    TextView headerTextview;
    ImageView headerImage;
    Button close_button;
    String header;
    String headerUrl, postUrlextra;
    PhotoViewAttacher mAttacher;
    int type;

    /**
     * Built with the activity because attachBaseContext runs before onCreate and already needs it.
     */
    private LocalizationActivityDelegate localizationDelegate = new LocalizationActivityDelegate(this);

    @Override
    public void onBeforeLocaleChanged() {
    }

    @Override
    public void onAfterLocaleChanged() {

    }

    @Override
    public void onResume() {
        super.onResume();
        localizationDelegate.onResume(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so resources resolve in the selected locale from the start.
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
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_zoom);
        context = this;
        // Must run before getIntents, which changes the visibility of headerImage and
        // headerTextview; in the reverse order those fields would still be null.
        findViewByID();
        getIntents();

        // Shows a 30% size thumbnail first, the load drawable while fetching, and the anon
        // drawable if loading fails.
        Glide.with(context)
                .asBitmap()
                .load(postUrlextra)
                .thumbnail(0.3f)
                .error(R.drawable.anon)
                .placeholder(R.drawable.load)
                .into(zoomImage);

        // Attaches zoom gesture handling to the image view.
        mAttacher = new PhotoViewAttacher(zoomImage);

        // Stories show a link to the post instead of the close button
        if (type == 1){
            // INVISIBLE rather than GONE keeps the hidden button's space in the layout.
            close_button.setVisibility(View.INVISIBLE);
            goToPost.setVisibility(View.VISIBLE);
            goToPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoPostActivity(postUrlextra);
                }
            });
        }else {
            goToPost.setVisibility(View.INVISIBLE);
            close_button.setVisibility(View.VISIBLE);
            close_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes this screen the same way the system back button would.
                    onBackPressed();
                }
            });
        }

    }

    private void findViewByID() {
        zoomImage = findViewById(R.id.zoomImage);
        goToPost = findViewById(R.id.gotoPost);
        headerTextview = findViewById(R.id.story_username_text);
        headerImage = findViewById(R.id.story_profile_img);
        close_button = findViewById(R.id.close_button);
    }

    private void getIntents() {
        Intent intent = getIntent();
        // A missing extra defaults to 0, so any value other than 1 is handled as a plain post.
        type = intent.getIntExtra("isStory", 0);
        postUrlextra = intent.getStringExtra("postZoomUrl");
        if (type == 1) {
            header = intent.getStringExtra("header");
            headerUrl = intent.getStringExtra("headerUrl");
            headerImage.setVisibility(View.VISIBLE);
            headerTextview.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .asBitmap()
                    .load(headerUrl)
                    .thumbnail(0.3f)
                    .error(R.drawable.anon)
                    .placeholder(R.drawable.load)
                    .into(headerImage);

            // String concatenation turns a missing header into the text "null" rather than passing
            // null to setText.
            headerTextview.setText("" + header);
        } else {
            headerImage.setVisibility(View.INVISIBLE);
            headerTextview.setVisibility(View.INVISIBLE);
        }
    }

    private void gotoPostActivity(String postUrl) {
        Intent intent = new Intent(context, Posts.class);
        // Sends isPost 0, isStory 1 and type image with the current image URL. The "" + prefix
        // sends a null URL as the string "null".
        intent.putExtra("isPost", 0);
        intent.putExtra("isStory",1);
        intent.putExtra("postUrl", ""+postUrl);
        intent.putExtra("type","image");
        context.startActivity(intent);
    }
}
