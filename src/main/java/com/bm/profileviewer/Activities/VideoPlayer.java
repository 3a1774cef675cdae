/*
 * Activity that plays one video from the address in the intent. The address is read once in
 * onCreate and shared by the player and the save click. Playback starts immediately with system
 * media controls. The save control starts a download of the same address, and the close control
 * acts like Back.
 */
package com.bm.profileviewer.Activities;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate;
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener;
import com.bm.profileviewer.R;

/**
 * Plays the video address given as "postvideoUrl" with media controls; the save control downloads
 * it through DownloadTaskVideo.
 */
public class VideoPlayer extends AppCompatActivity implements OnLocaleChangedListener {
    VideoView videoView;
    TextView saveText, closeText;
    String videoUrl;
    private LocalizationActivityDelegate localizationDelegate = new LocalizationActivityDelegate(this);

    @Override
    public void onResume() {
        super.onResume();
        localizationDelegate.onResume(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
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
        setContentView(R.layout.activity_video_player);
        // Views are looked up right after the layout is set, before anything below uses them.
        findviewByID();
        // The extra must be present, because Uri.parse below throws on null.
        videoUrl = getIntent().getStringExtra("postvideoUrl");
        // Attached before start, so touching the video brings up the play, pause and seek
        // controls.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(videoUrl));
        // VideoView defers playback until the media is prepared, so calling start right after
        // setting the URI is enough.
        videoView.start();
        // Each tap starts a new task for the same address; repeated taps give repeated downloads.
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is the context, so the task's progress dialog has a window.
                new DownloadTaskVideo(null, VideoPlayer.this).execute(videoUrl);
            }
        });
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves like the Back key, so any back handling the activity has also runs.
                onBackPressed();
            }
        });
    }

    private void findviewByID() {
        videoView = findViewById(R.id.video_view);
        saveText = findViewById(R.id.video_save);
        closeText = findViewById(R.id.video_close);
    }

    @Override
    public void onBeforeLocaleChanged() {
    }

    @Override
    public void onAfterLocaleChanged() {
    }
}
