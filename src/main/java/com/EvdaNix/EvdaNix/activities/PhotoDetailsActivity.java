/*
 * Shows one photo passed in as JSON, with its image, author, description and date, plus like and
 * comment controls. onCreate parses the photo, finds the views, builds the broadcast filters and
 * the REST action interface, fills the views, then wires both buttons. Toggling like updates the
 * photo's cached total and liked flag locally and sends the request through LikeManager. Two
 * receivers, registered only between onResume and onPause, react to like broadcasts by calling the
 * like or unlike endpoint, and to comment broadcasts by raising the shown comment count.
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
import android.widget.TextView;
import android.widget.ToggleButton;

import com.EvdaNix.EvdaNix.CommentsScreen.Comment;
import com.EvdaNix.EvdaNix.CommentsScreen.FragmentDialogCommentsView;
import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.UserUploadsList.helpers.LikeManager;
import com.EvdaNix.EvdaNix.UserUploadsList.models.Photo;
import com.EvdaNix.EvdaNix.retrofit.interfaces.TrophyAction;
import com.EvdaNix.EvdaNix.retrofit.models.CommentsInfo;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.EvdaNix.EvdaNix.widgets.fragments.TouchImageView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PhotoDetailsActivity extends AppCompatActivity {

    // widgets
    private TouchImageView touchImageView;
    private CircleImageView actorCircleImageView;
    private TextView photoDescriptionTextView;
    private TextView actorNameTextView;
    private TextView dateAndLocationTextView;
    private ToggleButton likeButton;
    private TextView commentsButton;

    private Photo photo;
    private TrophyAction trophyAction;
    private IntentFilter likeFilter;
    private IntentFilter commentFilter;
    private BroadcastReceiver likeEvent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing server id reads as -1, which skips both the like and unlike calls below.
            int serverId = intent.getIntExtra(TrophyScore.like_event_server_id_key, -1);
            // When the extra is absent the event counts as a like.
            boolean isLike = intent.getBooleanExtra(TrophyScore.like_event_type, true);
            String votingType = intent.getStringExtra("resource_type");

            if (serverId != -1 && isLike) {
                trophyAction.like(votingType, serverId, callBackMethod);
            }
            if (serverId != -1 && !isLike) {
                trophyAction.unlike(votingType, serverId, callBackMethod);
            }

        }
    };

    private BroadcastReceiver commentEvent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // update the comment count shown on the button
            photo.setCommentsCount(photo.getCommentsCount() + 1);
            // Every broadcast with the comment action adds one, whichever resource it came from.
            commentsButton.setText("Comment (" + photo.getCommentsCount() + ")");

        }
    };

    private Callback<CommentsInfo> callBackMethod = new Callback<CommentsInfo>() {
        @Override
        public void success(CommentsInfo commentInfo, Response response) {
            //do nothing
        }

        @Override
        public void failure(RetrofitError error) {
            // Only failures are surfaced, as a centered toast with the error response body; a
            // successful like or unlike changes nothing on screen.
            Utils.centeredToast(getBaseContext(), Utils.fromResponseBodyToString(error));
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_details);

        // Order matters: the photo must be parsed and the views found before anything reads the
        // photo or writes to a view.
        getPassedPhoto();
        findAllControls();
        populateAllControlsWithData();

        setupCommentButton();

        setUpLikeButton();
    }

    private void findAllControls(){
        touchImageView = (TouchImageView) findViewById(R.id.zoom_image_view);
        actorCircleImageView = (CircleImageView) findViewById(R.id.ci_actor_image);
        photoDescriptionTextView = (TextView) findViewById(R.id.photo_description_txt);
        actorNameTextView = (TextView) findViewById(R.id.actor_txt);
        commentsButton = (TextView) findViewById(R.id.comment_button);
        likeButton = (ToggleButton) findViewById(R.id.like_button);
        dateAndLocationTextView = (TextView) findViewById(R.id.date_and_location_txt);

        likeFilter = new IntentFilter(TrophyScore.like_event_action_key);
        commentFilter = new IntentFilter(Comment.event_action_key);

        // Built here because the like receiver calls it, and that receiver is registered only in
        // onResume, after onCreate has run.
        trophyAction = EvdaNixRestAdapter.getInstance(getBaseContext()).getAdapter().create(TrophyAction.class);

    }

    private void setupCommentButton() {
        commentsButton.setText("Comment (" + photo.getCommentsCount() + ")");
        commentsButton.setOnClickListener(null);
        commentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentDialogCommentsView dialog = FragmentDialogCommentsView.newInstance(photo.getId(), -1, "photo");
                dialog.show(getSupportFragmentManager(), "comments");
            }
        });
    }

    private void setUpLikeButton() {
        // The listener is removed first so that setting the initial checked state below does not
        // fire a like or unlike request.
        likeButton.setOnCheckedChangeListener(null);
        // Both labels carry the current total, so with 5 votes the button reads " Unlike (5)" when
        // checked and " Like (5)" when not.
        likeButton.setTextOn(" Unlike (" + photo.getCachedVotesTotal() + ")");
        likeButton.setTextOff(" Like (" + photo.getCachedVotesTotal() + ")");
        if (photo.getLikedByYou() == true) {
            likeButton.setChecked(true);
        } else {
            likeButton.setChecked(false);
        }
        likeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                LikeManager likeInRecycler = new LikeManager(getBaseContext());
                int totalLikes = photo.getCachedVotesTotal();

                // The liked flag guards against counting the same like twice; unchecking always
                // subtracts one, so a liked photo at 5 drops to 4.
                if (b && photo.getLikedByYou() == false) {
                    photo.setCachedVotesTotal(totalLikes + 1);
                    photo.setLikedByYou(true);
                    likeInRecycler.sendLikeRequest(photo.getId(), "photo");
                }
                if (!b) {
                    photo.setCachedVotesTotal(totalLikes - 1);
                    photo.setLikedByYou(false);
                    likeInRecycler.sendUnlikeRequest(photo.getId(), "photo");
                }

                // Labels are rebuilt from the updated total so the next toggle shows the new
                // count.
                likeButton.setTextOn(" Unlike (" + photo.getCachedVotesTotal() + ")");
                likeButton.setTextOff(" Like (" + photo.getCachedVotesTotal() + ")");

            }
        });
    }

    private void populateAllControlsWithData() {

        // An empty url skips loading, so the view keeps what it already shows.
        if (!"".equals(photo.getMediumUrl())){
            Picasso.with(this).load(photo.getMediumUrl()).placeholder(R.drawable.resource_image_placeholder).into(touchImageView);
        }

        if (!"".equals(photo.getPhotoablePhotoUrl())){
            Picasso.with(this).load(photo.getPhotoablePhotoUrl()).placeholder(R.drawable.profile_placeholder_small).into(actorCircleImageView);
        }

        photoDescriptionTextView.setText(photo.getDescription());

        actorNameTextView.setText(photo.getPhotableName());

        DateTime dateCreatedWithoutZone = DateTime.parse(photo.getCreatedAt());
        DateTime dateCreatedWithZone = dateCreatedWithoutZone.toDateTime(dateCreatedWithoutZone.getZone());
        // The pattern yields a day and full month name, giving text such as "on 3 March", with the
        // month name in the default locale.
        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("d MMMM");
        dateAndLocationTextView.setText("on " + dateCreatedWithZone.toString(dateTimeFormatter));
    }

    private void getPassedPhoto() {
        String photoAsAString = getIntent().getStringExtra("photo");
        Gson gson = new Gson();
        // Callers must put the photo as JSON under "photo"; every later step reads this object.
        photo = gson.fromJson(photoAsAString, Photo.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While paused, broadcasts are not received, so like calls and comment count changes
        // happen only while this screen is in front.
        registerReceiver(likeEvent, likeFilter);
        registerReceiver(commentEvent, commentFilter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(commentEvent);
        unregisterReceiver(likeEvent);
    }
}
