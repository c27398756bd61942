/*
 * Shows one story passed in as JSON under the "story" intent extra: its image, title, HTML body
 * and the time elapsed since publishing. A like toggle updates the story's cached vote total and
 * liked flag locally and sends like or unlike requests through LikeManager. The comment button
 * opens a comments dialog fragment. While the activity is resumed, two broadcast receivers listen
 * for events: like events trigger like or unlike calls through TrophyAction, and comment events
 * raise the comment count shown. onCreate must parse the story first, and findAllControls creates
 * the filters and the trophyAction that the receivers use once onResume registers them.
 */
package com.EvdaNix.EvdaNix.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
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
import com.EvdaNix.EvdaNix.UserUploadsList.models.Story;
import com.EvdaNix.EvdaNix.retrofit.interfaces.TrophyAction;
import com.EvdaNix.EvdaNix.retrofit.models.CommentsInfo;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.joda.time.DateTime;
import org.joda.time.Period;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StoryDetailsActivity extends AppCompatActivity {
    private Story story;
    private ToggleButton likeButton;
    private TextView commentsButton;
    private ImageView storyImageView;
    private IntentFilter likeFilter;
    private IntentFilter commentFilter;
    private TextView storyTitle;
    private TextView storyContent;
    private TextView dateAndLocationTextView;
    private TrophyAction trophyAction;
    // here is placed the broadcast receiver to keep track of the events
    private BroadcastReceiver likeEvent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // send request to Unlike or like in the server
            int serverId = intent.getIntExtra(TrophyScore.like_event_server_id_key, -1);
            boolean isLike = intent.getBooleanExtra(TrophyScore.like_event_type, true);
            String votingType = intent.getStringExtra("resource_type");
            // For example, id 12 with the flag true sends a like for that resource type, and the
            // flag false sends an unlike.
            if (serverId != -1 && isLike) {
                trophyAction.like(votingType, serverId, callBackMethod);
            }
            if (serverId != -1 && !isLike) {
                trophyAction.unlike(votingType, serverId, callBackMethod);
            }
        }
    };
    /**
     * Each comment broadcast adds one to the local count and relabels the button; for example, 3
     * becomes "Comment (4)". No server call is made.
     */
    private BroadcastReceiver commentEvent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            story.setCommentsCount(story.getCommentsCount() + 1);
            commentsButton.setText("Comment (" + story.getCommentsCount() + ")");
        }
    };

    /**
     * Shared by the like and unlike requests; success needs no UI change, and failure shows the
     * response body.
     */
    private Callback<CommentsInfo> callBackMethod = new Callback<CommentsInfo>() {
        @Override
        public void success(CommentsInfo commentsInfo, Response response) {
            // Nothing to do on success
        }

        @Override
        public void failure(RetrofitError error) {
            Utils.centeredToast(getBaseContext(), Utils.fromResponseBodyToString(error));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_details);
        // The story must be parsed before the later steps, because each of them reads it.
        getPassedStory();
        findAllControls();
        populateAllControlsWithData();
        setupCommentButton();
        setUpLikeButton();
    }

    private void findAllControls() {
        storyImageView = (ImageView) findViewById(R.id.story_image);
        commentsButton = (TextView) findViewById(R.id.comment_button);
        likeButton = (ToggleButton) findViewById(R.id.like_button);
        dateAndLocationTextView = (TextView) findViewById(R.id.date_and_location_txt);
        storyContent = (TextView) findViewById(R.id.story_content);
        storyTitle = (TextView) findViewById(R.id.story_title);
        likeFilter = new IntentFilter(TrophyScore.like_event_action_key);
        commentFilter = new IntentFilter(Comment.event_action_key);
        trophyAction = EvdaNixRestAdapter.getInstance(getBaseContext()).getAdapter().create(TrophyAction.class);
    }


    private void setupCommentButton()
    {
        // set up comment button to know how many comments are in the story and go to the comment screen
        commentsButton.setText("Comment (" + story.getCommentsCount() + ")");
        commentsButton.setOnClickListener(null);
        commentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create the fragment and show it as a dialog.
                FragmentDialogCommentsView fragmentDialogCommentsView =
                        FragmentDialogCommentsView.newInstance(story.getId(),-1,"story");
                fragmentDialogCommentsView.show(getSupportFragmentManager(), "comments");
            }
        });
    }

    private void setUpLikeButton()
    {
        // The listener is removed before setChecked, so setting the initial state does not send a
        // like or unlike request.
        likeButton.setOnCheckedChangeListener(null);
        // With a total of 5, the button reads "Unlike (5)" when checked and "Like (5)" when
        // unchecked.
        likeButton.setTextOn(" Unlike (" + story.getCachedVotesTotal() + ")");
        likeButton.setTextOff(" Like (" + story.getCachedVotesTotal() + ")");
        if (story.getLikedByYou()) {
            likeButton.setChecked(true);
        } else {
            likeButton.setChecked(false);
        }
        likeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LikeManager likeInRecycler = new LikeManager(getBaseContext());
                int totalLikes = story.getCachedVotesTotal();
                // The liked flag guard stops a check from counting twice; for example, a total of
                // 5 becomes 6 on check and returns to 5 on uncheck.
                if (isChecked && !story.getLikedByYou()) {
                    story.setCachedVotesTotal(totalLikes + 1);
                    story.setLikedByYou(true);
                    likeInRecycler.sendLikeRequest(story.getId(),"story");
                }
                if (!isChecked) {
                    story.setCachedVotesTotal(totalLikes - 1);
                    story.setLikedByYou(false);
                    likeInRecycler.sendUnlikeRequest(story.getId(),"story");
                }
                // Both labels are rebuilt so the toggle shows the updated total in either state.
                likeButton.setTextOn(" Unlike (" + story.getCachedVotesTotal() + ")");
                likeButton.setTextOff(" Like (" + story.getCachedVotesTotal() + ")");
            }
        });
    }
    // fills the views with the story data
    private void populateAllControlsWithData()
    {
        // load story image
        if (!"".equals(story.getMediumUrl()))
        {
            Picasso.with(getBaseContext()).load(story.getMediumUrl()).placeholder(android.R.drawable.progress_indeterminate_horizontal).
                    error(Utils.getEmptyDrawable()).
                    into(storyImageView);
        }
        else
        {
            storyImageView.setImageDrawable(getBaseContext().getResources().getDrawable(R.drawable.nostory_v1));
        }
        //joda time
        DateTime dateCreatedWithoutZone  = DateTime.parse(story.getPublishAt());
        DateTime dateCreatedWithZone = dateCreatedWithoutZone.toDateTime(dateCreatedWithoutZone.getZone());
        // The period runs from the publish time to now and is formatted for display by
        // Utils.formatPeriods.
        Period period = new Period(dateCreatedWithZone, DateTime.now());
        dateAndLocationTextView.setText(Utils.formatPeriods(period));
        storyTitle.setText(story.getTitle());
        // The body is rendered as HTML, not as plain text.
        storyContent.setText(Html.fromHtml(story.getBody()));
    }

    // getting the story by passed intent
    private void getPassedStory()
    {
        String storyAsString = getIntent().getStringExtra("story");
        Gson gson = new Gson();
        // Gson builds the Story from the JSON string passed by the launching screen.
        story = gson.fromJson(storyAsString, Story.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // receivers are only registered while the activity is in the foreground
        registerReceiver(likeEvent, likeFilter);
        registerReceiver(commentEvent, commentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs each receiver with its registration in onResume, so events sent
        // while paused are not received.
        unregisterReceiver(commentEvent);
        unregisterReceiver(likeEvent);
    }
}
