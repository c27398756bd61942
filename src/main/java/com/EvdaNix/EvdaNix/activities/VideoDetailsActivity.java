/*
 * Shows one video that the launching intent passes in as JSON. onCreate deserializes it, binds the
 * views, fills in text, date and images, and then wires the comment, like and play buttons. The
 * deserialized Video is shared state: like toggles and comment broadcasts change its counters, and
 * the button labels are rebuilt from it. Two broadcast receivers are live only between onResume
 * and onPause. The like receiver forwards like and unlike calls to the server through trophyAction
 * and shows any failure as a toast.
 */
package com.EvdaNix.EvdaNix.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.EvdaNix.EvdaNix.CommentsScreen.Comment;
import com.EvdaNix.EvdaNix.CommentsScreen.FragmentDialogCommentsView;
import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.UserUploadsList.helpers.LikeManager;
import com.EvdaNix.EvdaNix.UserUploadsList.models.Video;
import com.EvdaNix.EvdaNix.retrofit.interfaces.TrophyAction;
import com.EvdaNix.EvdaNix.retrofit.models.CommentsInfo;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class VideoDetailsActivity extends AppCompatActivity {
    private ImageView videoThumbnail;
    private ImageView videoPlayButton;
    private CircleImageView actorCircleImageView;
    private TextView videoDescriptionTextView;
    private TextView actorNameTextView;
    private TextView commentsButton;
    private TextView dateAndLocationTextView;
    private ToggleButton likeButton;
    /**
     * REST interface built in findAllControls; only likeEvent uses it, to send like and unlike
     * calls.
     */
    private TrophyAction trophyAction;
    /**
     * Filters are built in findAllControls and consumed in onResume when the receivers are
     * registered.
     */
    private IntentFilter likeFilter;
    private IntentFilter commentFilter;
    /**
     * Deserialized from the intent; the buttons, the receivers and the labels all read and mutate
     * this single instance.
     */
    private Video video;

    /**
     * Order matters: video must be loaded before anything reads it, and findAllControls must run
     * before the populate and setup steps dereference the view fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);
        getPassedVideo();
        findAllControls();
        populateAllControlsWithData();
        setupCommentButton();
        setUpLikeButton();
        setUpPlayButton();
    }

    private void setUpPlayButton(){
        // video.getFile() is read at click time, so the player gets the URL from the current Video
        // instance.
        videoPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideoPlayerActivity(video.getFile());
            }
        });
    }

    private void findAllControls(){
        videoPlayButton = (ImageView)findViewById(R.id.video_play_img_btn);
        videoThumbnail = (ImageView)findViewById(R.id.video_image);
        actorCircleImageView = (CircleImageView)findViewById(R.id.ci_actor_image);
        videoDescriptionTextView = (TextView)findViewById(R.id.video_description_txt);
        actorNameTextView = (TextView)findViewById(R.id.actor_txt);
        commentsButton = (TextView)findViewById(R.id.comment_button);
        likeButton = (ToggleButton)findViewById(R.id.like_button);
        dateAndLocationTextView = (TextView)findViewById(R.id.date_and_location_txt);
        likeFilter = new IntentFilter(TrophyScore.like_event_action_key);
        commentFilter = new IntentFilter(Comment.event_action_key);
        // Created once per activity instance; the receivers registered in onResume depend on it
        // being non-null.
        trophyAction = EvdaNixRestAdapter.getInstance(getBaseContext()).getAdapter().create(TrophyAction.class);
    }

    private void setupCommentButton(){
        // The label is built from the deserialized count, e.g. 3 gives "Comment (3)"; commentEvent
        // rebuilds it the same way.
        commentsButton.setText("Comment (" + video.getCommentsCount() + ")");
        commentsButton.setOnClickListener(null);
        commentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the comment dialog for this video's id and shows it under the "comments"
                // tag in the support fragment manager.
                FragmentDialogCommentsView fragmentDialogCommentsView = FragmentDialogCommentsView.newInstance(video.getId(), -1, "video");
                fragmentDialogCommentsView.show(getSupportFragmentManager(), "comments");
            }
        });
    }

    private void setUpLikeButton(){
        //Reset listener, so it won't get trapped in infinite loop
        likeButton.setOnCheckedChangeListener(null);

        // ToggleButton shows textOn while checked, so a liked video with 5 votes reads " Unlike
        // (5)".
        likeButton.setTextOn(" Unlike (" + video.getCachedVotesTotal() + ")");
        likeButton.setTextOff(" Like (" + video.getCachedVotesTotal() + ")");

        // The listener was cleared above, so setting the initial state here sends no like or
        // unlike request.
        if(video.getLikedByYou()){
            likeButton.setChecked(true);
        }else{
            likeButton.setChecked(false);
        }

        likeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean cheked) {
                // A new LikeManager is created for every toggle.
                LikeManager likeInRecycler = new LikeManager(getBaseContext());
                int totalLikes = video.getCachedVotesTotal();

                // The increment happens only if the video is not already liked, so a repeated
                // checked event does not count twice: total 5 and not liked becomes 6, and a like
                // request is sent.
                if ((cheked) && (!video.getLikedByYou())) {
                    video.setCachedVotesTotal(totalLikes+1);
                    video.setLikedByYou(true);
                    likeInRecycler.sendLikeRequest(video.getId(), "video");
                }

                // Unchecking decrements and sends an unlike request, e.g. 6 becomes 5 and
                // likedByYou becomes false.
                if (!cheked) {
                    video.setCachedVotesTotal(totalLikes-1);
                    video.setLikedByYou(false);
                    likeInRecycler.sendUnlikeRequest(video.getId(), "video");
                }

                //Reset text
                likeButton.setTextOn(" Unlike (" + video.getCachedVotesTotal() + ")");
                likeButton.setTextOff(" Like (" + video.getCachedVotesTotal() + ")");
            }
        });
    }

    private void populateAllControlsWithData(){
        Picasso.with(this).load(video.getVideoablePhotoUrl()).placeholder(android.R.drawable.progress_indeterminate_horizontal).into(actorCircleImageView);
        videoDescriptionTextView.setText(video.getDescription());
        actorNameTextView.setText(video.getVideoableName());

        // DateTime.parse keeps the offset written in the string, so the day shown is taken at that
        // offset rather than the device zone.
        DateTime dateCreatedWithoutZone = DateTime.parse(video.getCreatedAt());
        DateTimeZone dateTimeZone = dateCreatedWithoutZone.getZone();
        DateTime dateCreatedWithZone = dateCreatedWithoutZone.toDateTime(dateTimeZone);

        // "d MMMM" gives a day and a full month name in the default locale, e.g. "on 7 March".
        DateTimeFormatter fmt = DateTimeFormat.forPattern("d MMMM");
        dateAndLocationTextView.setText("on " + dateCreatedWithZone.toString(fmt));

        // The thumbnail is loaded only when a URL exists; otherwise the image view keeps what the
        // layout gives it.
        if(video.getThumbPhoto() != null){
            Picasso.with(this).load(video.getThumbPhoto()).placeholder(android.R.drawable.progress_indeterminate_horizontal).into(videoThumbnail);
        }
    }

    private void getPassedVideo(){
        // The launching intent must carry the video as JSON under the "video" extra; every later
        // step reads the resulting field.
        String videoAsAString =  getIntent().getStringExtra("video");
        Gson gson = new Gson();
        video = gson.fromJson(videoAsAString, Video.class);
    }

    /**
     * Shared callback for the like and unlike calls: success does nothing, and failure shows the
     * server's error body as a centered toast.
     */
    private retrofit.Callback<CommentsInfo> callBackMethod = new retrofit.Callback<CommentsInfo>() {
        @Override
        public void success(CommentsInfo commentsInfo, Response response) {
        }
        @Override
        public void failure(RetrofitError error) {
            Utils.centeredToast(getBaseContext(), Utils.fromResponseBodyToString(error));
        }
    };

    private BroadcastReceiver likeEvent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing id yields -1, and then neither request is sent. A missing type defaults to
            // a like. For example, id 12 with the type false calls unlike(resourceType, 12).
            int likableId = intent.getIntExtra(TrophyScore.like_event_server_id_key, -1);
            boolean like = intent.getBooleanExtra(TrophyScore.like_event_type, true);
            String votableType = intent.getStringExtra("resource_type");

            if ((likableId != -1) && (like)) {
                trophyAction.like(votableType, likableId, callBackMethod);
            }

            if ((likableId != -1) && (!like)) {
                trophyAction.unlike(votableType, likableId, callBackMethod);
            }
        }
    };

    private BroadcastReceiver commentEvent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast adds exactly one to the local count and ignores the intent's
            // contents.
            video.setCommentsCount(video.getCommentsCount() + 1);
            commentsButton.setText("Comment (" + video.getCommentsCount() + ")");
        }
    };

    @Override
    public void onResume(){
        super.onResume();
        // Receivers exist only while the activity is resumed, so events sent while it is paused
        // are not seen; onPause removes both.
        registerReceiver(likeEvent, likeFilter);
        registerReceiver(commentEvent, commentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(commentEvent);
        unregisterReceiver(likeEvent);
    }

    private void startVideoPlayerActivity(String videoUrl){
        // The player is started from the base context, which is not an Activity, so
        // FLAG_ACTIVITY_NEW_TASK is set; the URL travels under "VIDEO_URI".
        Intent intent = new Intent(getBaseContext(), FullScreenVideoPlayerActivity.class);
        intent.putExtra("VIDEO_URI", videoUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getBaseContext().startActivity(intent);
    }
}
