/*
 * Plays one YouTube video passed in through intent extras and shows a page title, an optional
 * video title and a description that can be opened and closed. onCreate binds the views, starts
 * player initialization with the key string resource and reads the extras. The player callbacks
 * then either cue the video or report the failure. A recoverable failure shows the library's error
 * dialog under RECOVERY_REQUEST, and onActivityResult retries initialization when that request
 * returns. The description toggle keeps its open or closed state in descriptionState.
 */
package com.ixdatix.hopestudent.MediaGallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.ixdatix.hopestudent.R;
import com.ixdatix.hopestudent.actions.ConnectionDetector;

public class YoutubePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * Request code given to the error dialog and matched in onActivityResult to decide whether to
     * retry initialization.
     */
    private static final int RECOVERY_REQUEST = 1;
    private YouTubePlayerView youTubeView;
    MediaPlayer mp;
    /**
     * 1 means the description is hidden and 2 means it is shown; only the arrow's click handler
     * changes it.
     */
    int descriptionState = 1;
    private String video_id = "";
    private TextView tvName, tvVdesc, tvVtitel;
    private View view1, view2;
    private Activity activity = this;
    private ProgressBar pvProcess;
    private ImageView ivProcess, ivShow, ivBack;
    private String fav = "";
    private ConnectionDetector connectionDetector;
    private String LastId;
    private String CLastId;
    private String vid;
    private boolean setRefresh = false;
    private int prevLoaded = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);

        youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        tvName = (TextView) findViewById(R.id.tvName);
        tvVdesc = (TextView) findViewById(R.id.tvVdesc);
        tvVtitel = (TextView) findViewById(R.id.tvVtitel);
        pvProcess = (ProgressBar) findViewById(R.id.pvProcess);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        ivProcess = (ImageView) findViewById(R.id.ivProcess);
        ivShow = (ImageView) findViewById(R.id.ivShow);
        ivBack = (ImageView) findViewById(R.id.ivBack);

        /* Initialize the player with the API key and this listener */
        youTubeView.initialize(getResources().getString(R.string.key), YoutubePlayerActivity.this);

        //The ID of the YouTube video to play
        video_id = getIntent().getStringExtra("video_id");
        // The launching intent must carry the Title, VTitle and Desc extras, because isEmpty is
        // called on each of them below without a null check.
        final String title = getIntent().getStringExtra("Title");
        final String vTitle = getIntent().getStringExtra("VTitle");
        final String Desc = getIntent().getStringExtra("Desc");
        connectionDetector = new ConnectionDetector(activity);
        // The id, fav and cid extras are read only when the intent carries "id".
        if (getIntent().hasExtra("id")) {
            vid = getIntent().getStringExtra("id");
            fav = getIntent().getStringExtra("fav");
            CLastId = getIntent().getStringExtra("cid");
        }
        // An empty title falls back to the fixed label "Video".
        if (title.isEmpty()) {
            tvName.setText("Video");
        } else {
            tvName.setText(title);

        }
        // The arrow, both divider views and the video title keep their layout visibility unless a
        // non-empty video title is supplied.
        if (!vTitle.isEmpty()) {
            ivShow.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            tvVtitel.setVisibility(View.VISIBLE);
            tvVtitel.setText(vTitle);
        }
        ivShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty description the arrow does nothing and descriptionState never changes.
                if (!Desc.isEmpty()){
                    if (descriptionState == 1) {
                        descriptionState = 2;
                        tvVdesc.setVisibility(View.VISIBLE);
                        tvVdesc.setText(Desc);
                        // Scales the height from 0 to full while the width stays the same,
                        // pivoting on the right edge and the vertical centre, so over 300 ms the
                        // text unfolds outward from its middle line.
                        final ScaleAnimation fade_in = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f);
                        fade_in.setDuration(300);
                        // Turning the arrow 180 degrees marks the open state, and the other branch
                        // turns it back to 0.
                        ivShow.setRotation(180);
                        tvVdesc.startAnimation(fade_in);
                    } else {
                        // Closing runs the same growing animation for only 10 ms and then hides
                        // the view, so the collapse looks almost instant.
                        final ScaleAnimation fade_in = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f);
                        fade_in.setDuration(10);
                        tvVdesc.startAnimation(fade_in);
                        ivShow.setRotation(0);
                        tvVdesc.setVisibility(View.GONE);
                        descriptionState = 1;
                    }
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the recovery request triggers a retry, and resultCode is not checked, so the retry
        // happens whatever the dialog returned.
        if (requestCode == RECOVERY_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize(getResources().getString(R.string.key), this);
        }
    }

    /**
     * Returns the player view as the provider, so the retry reinitializes the same view.
     */
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return youTubeView;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // The video is cued only on a fresh initialization, and a restored player is left in its
        // current state.
        if (!wasRestored) {
            /*
            * cueVideo(String videoId) - Loads the specified video's thumbnail and prepares the player to play the video,
            * however it does not download the actual video stream.
            * This method will cause the player to transition into the CUED state.*/
            player.cueVideo(video_id);
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            // A non-recoverable error is shown in a short toast, with the result's text inserted
            // into the player_error format string.
            String errorMessage = String.format(getString(R.string.player_error), result.toString());
            Toast.makeText(activity, errorMessage + "", Toast.LENGTH_SHORT).show();
        }
    }

}
