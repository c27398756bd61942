/*
 * Builds its layout in code: a black frame holding a VideoView that fills it. A MediaController is
 * anchored to the video and gives play, pause and seeking. Playback is asked for as soon as the
 * activity is created.
 */
package com.EvdaNix.EvdaNix.activities;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at the "VIDEO_URI" extra full screen, with the platform's playback controls.
 */
public class FullScreenVideoPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(root);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // Uri.parse throws on a null string, so the intent must carry this extra.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("VIDEO_URI")));
        // start may be called before the video is prepared; VideoView begins playing once it is
        // ready.
        videoView.start();
    }
}
