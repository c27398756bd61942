/*
 * Shows one photo log, received as a JSON string in the launching intent. It loads the photo and
 * the poster's picture, fills in the description, name, date, weather and ranking panels, and
 * wires buttons that show and hide those panels. Like and comment counts are kept on the
 * deserialized PhotoLog and updated locally as the user acts. While the screen is resumed, two
 * broadcast receivers listen: like events are forwarded to the REST TrophyAction interface, and
 * comment events raise the comment count. All data binding runs only when deserialization produced
 * a log.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.EvdaNix.EvdaNix.CommentsScreen.Comment;
import com.EvdaNix.EvdaNix.CommentsScreen.FragmentDialogCommentsView;
import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.UserUploadsList.helpers.LikeManager;
import com.EvdaNix.EvdaNix.UserUploadsList.models.PhotoLog;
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

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PhotoLogDetailsActivity extends AppCompatActivity {

    /**
     * Stays null when the "photoLog" extra is absent, because Gson returns null for null input;
     * onCreate then skips every binding step.
     */
    private PhotoLog retrievedPhotoLog;
    private TouchImageView touchImageView;
    private CircleImageView actorCircleImageView;
    private TextView photoDescriptionTextView;
    private TextView actorNameTextView;
    private TextView commentsButton;
    private ToggleButton likeButton;
    /**
     * Both filters and trophyAction are built in findAllControls, so they exist before onResume
     * registers the receivers that use them.
     */
    private IntentFilter likeFilter;
    private IntentFilter commentFilter;
    private TrophyAction trophyAction;
    private TextView dateAndLocationTextView;
    private ImageButton infoButton;
    private ImageButton rankButton;
    private ImageButton weatherButton;
    private ImageButton storyButton;
    private LinearLayout infoLayout;
    private LinearLayout weatherLayout;
    private LinearLayout actionButtonsLayout;
    private LinearLayout storyLayout;
    private LinearLayout rankLayout;
    private TextView storyTextView;
    private TextView countryTextView;
    private TextView stateTextView;
    private TextView countyTextView;
    private TextView countryRankTextView;
    private TextView stateRankTextView;
    private TextView countyRankTextView;
    private ImageView closeImageView;
    private ImageView closeRankImageView;
    private ImageView closeStory;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findAllControls, since every findViewById lookup
        // searches this content view.
        setContentView(R.layout.activity_photo_log_details);
        //find all controls
        findAllControls();
        //get passed photo log
        getPassedPhotoLog();
        //if not null then we will bind data to the controls
        if(retrievedPhotoLog != null)
        {
            // These setup methods dereference retrievedPhotoLog without their own null checks, so
            // they must stay inside this guard.
            populateAllControlsWithData();
            setupCommentButton();
            setUpLikeButton();
            setUpInfoButtonEvents();
            populateWeather();
            populateRanking();
        }

    }

    private void getPassedPhotoLog()
    {
        // The key "photoLog" must match the extra name used by whichever screen starts this
        // activity, and the value must be PhotoLog JSON.
        String photoLogAsAString = getIntent().getStringExtra("photoLog");
        Gson gson = new Gson();
        retrievedPhotoLog = gson.fromJson(photoLogAsAString, PhotoLog.class);
    }

    private void findAllControls()
    {
        touchImageView = (TouchImageView) findViewById(R.id.zoom_image_view);
        actorCircleImageView = (CircleImageView) findViewById(R.id.ci_actor_image);
        photoDescriptionTextView = (TextView) findViewById(R.id.photo_description_txt);
        actorNameTextView = (TextView) findViewById(R.id.actor_txt);
        commentsButton = (TextView) findViewById(R.id.comment_button);
        likeButton = (ToggleButton) findViewById(R.id.like_button);
        dateAndLocationTextView = (TextView) findViewById(R.id.date_and_location_txt);
        infoButton = (ImageButton) findViewById(R.id.info_image_view);
        rankButton = (ImageButton) findViewById(R.id.rank_image_view);
        weatherButton = (ImageButton) findViewById(R.id.umbrella_image_view);
        storyButton = (ImageButton) findViewById(R.id.pen_image_view);
        infoLayout = (LinearLayout) findViewById(R.id.information_layout);
        weatherLayout = (LinearLayout) findViewById(R.id.photo_log_details_weather_layout);
        actionButtonsLayout = (LinearLayout) findViewById(R.id.action_buttons_layout);
        storyLayout = (LinearLayout) findViewById(R.id.story_layout);
        rankLayout = (LinearLayout) findViewById(R.id.photo_log_details_rank_layout);
        storyTextView = (TextView) findViewById(R.id.story_text_view);
        countryTextView = (TextView) findViewById(R.id.country_text);
        stateTextView = (TextView) findViewById(R.id.state_text);
        countyTextView = (TextView) findViewById(R.id.county_text);
        countryRankTextView = (TextView) findViewById(R.id.country_rank_text);
        stateRankTextView = (TextView) findViewById(R.id.state_rank_text);
        countyRankTextView = (TextView) findViewById(R.id.county_rank_text);
        closeImageView = (ImageView) findViewById(R.id.close_image_view);
        closeRankImageView = (ImageView) findViewById(R.id.close_image_rank_view);
        closeStory = (ImageView) findViewById(R.id.close_image_view_story);
        // Each filter matches a single action string defined on TrophyScore or Comment; likeEvent
        // and commentEvent only fire for intents broadcast with those actions.
        likeFilter = new IntentFilter(TrophyScore.like_event_action_key);
        commentFilter = new IntentFilter(Comment.event_action_key);
        trophyAction = EvdaNixRestAdapter.getInstance(getBaseContext()).getAdapter().create(TrophyAction.class);
    }

    private void populateAllControlsWithData()
    {
        if(retrievedPhotoLog != null)
        {
            //set photo
            if(retrievedPhotoLog.getMediumUrl() != null && !retrievedPhotoLog.getMediumUrl().isEmpty()) {
                // Picasso shows a progress drawable while loading. When the URL is null or empty,
                // the view keeps whatever the layout set.
                Picasso.with(this)
                        .load(
                                retrievedPhotoLog.getMediumUrl()
                        )
                        .placeholder(android.R.drawable.progress_indeterminate_horizontal)
                        .into(touchImageView);
            }

            //actor picture
            if(retrievedPhotoLog.getActorablePhotoUrl()!= null && !retrievedPhotoLog.getActorablePhotoUrl().isEmpty()) {
                Picasso.with(this)
                        .load(
                                retrievedPhotoLog.getActorablePhotoUrl()
                        )
                        .placeholder(android.R.drawable.progress_indeterminate_horizontal)
                        .into(actorCircleImageView);
            }


            //description
            photoDescriptionTextView.setText(retrievedPhotoLog.getDescription());

            //actor's name
            actorNameTextView.setText(retrievedPhotoLog.getActorableName());

            // The date string is parsed as ISO text and printed with the pattern "d MMMM", so the
            // 5th of March reads "on 5 March" with no year or leading zero. When the date is null,
            // the text view keeps its layout text.
            if (retrievedPhotoLog.getDate() != null)
            {
                DateTime dateCreatedWithoutZone = DateTime.parse(retrievedPhotoLog.getDate());
                DateTime dateCreatedWithZone = dateCreatedWithoutZone.toDateTime(dateCreatedWithoutZone.getZone());
                DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("d MMMM");
                dateAndLocationTextView.setText("on " + dateCreatedWithZone.toString(dateTimeFormatter));
            }

        }
    }

    private void setupCommentButton()
    {
        // The count comes from the log as received, for example 3 gives "Comment (3)".
        // commentEvent rewrites the same label when a comment broadcast arrives.
        commentsButton.setText("Comment (" + retrievedPhotoLog.getCommentsCount() + ")");
        commentsButton.setOnClickListener(null);
        commentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //show the fragment comments view
                FragmentDialogCommentsView fragmentDialogCommentsView = FragmentDialogCommentsView.newInstance(retrievedPhotoLog.getId(), -1, "photoLog");
                fragmentDialogCommentsView.show(getSupportFragmentManager(), "comments");
            }
        });
    }

    private void setUpLikeButton()
    {
        // The listener is removed before setChecked so that restoring the initial state does not
        // run onCheckedChanged and send a like or unlike request.
        likeButton.setOnCheckedChangeListener(null);
        // Both labels are set, so the count is correct whichever state the toggle shows.
        likeButton.setTextOn(" Unlike (" + retrievedPhotoLog.getCachedVotesTotal() + ")");
        likeButton.setTextOff(" Like (" + retrievedPhotoLog.getCachedVotesTotal() + ")");

        if(retrievedPhotoLog.getLikedByYou())
            likeButton.setChecked(true);
        else
            likeButton.setChecked(false);

        likeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                LikeManager likeInRecycler = new LikeManager(getBaseContext());

                int totalLikes = retrievedPhotoLog.getCachedVotesTotal();

                // The liked check stops a second increment if the box is checked while already
                // liked. For example, a total of 4 that is not liked becomes 5 and sends a like.
                // Unchecking then drops it back to 4 and sends an unlike; that branch does not
                // check the liked flag.
                if(isChecked && !retrievedPhotoLog.getLikedByYou())
                {
                    retrievedPhotoLog.setCachedVotesTotal(totalLikes + 1);
                    retrievedPhotoLog.setLikedByYou(true);
                    likeInRecycler.sendLikeRequest(retrievedPhotoLog.getId(), "photoLog");
                }

                if(!isChecked)
                {
                    retrievedPhotoLog.setCachedVotesTotal(totalLikes - 1);
                    retrievedPhotoLog.setLikedByYou(false);
                    likeInRecycler.sendUnlikeRequest(retrievedPhotoLog.getId(), "photoLog");
                }

                // The labels are rebuilt from the updated total so the next state shows the new
                // count.
                likeButton.setTextOn(" Unlike (" + retrievedPhotoLog.getCachedVotesTotal() + ")");
                likeButton.setTextOff(" Like (" + retrievedPhotoLog.getCachedVotesTotal() + ")");

            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here pairs with unregistration in onPause. Android throws if a receiver
        // that is not registered is unregistered, so the two must stay balanced.
        registerReceiver(likeEvent, likeFilter);
        registerReceiver(commentEvent, commentFilter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(commentEvent);
        unregisterReceiver(likeEvent);
    }


    private BroadcastReceiver likeEvent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            // -1 marks a missing id, and in that case neither request is sent. A missing
            // like_event_type extra counts as a like, and "resource_type" is passed straight
            // through as the voting type.
            int serverId = intent.getIntExtra(TrophyScore.like_event_server_id_key, -1);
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

            // Each broadcast adds one, whatever the intent carries, so a count of 3 becomes
            // "Comment (4)".
            retrievedPhotoLog.setCommentsCount(retrievedPhotoLog.getCommentsCount() + 1);
            commentsButton.setText("Comment (" + retrievedPhotoLog.getCommentsCount() + ")");


        }
    };

    /**
     * Likes and unlikes share this callback. Success ignores the returned body; failure shows the
     * error response body as a centered toast.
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

    private void populateWeather(){
        // Views in this method are looked up on demand rather than kept in fields. County and
        // state names are set only when both the county and its state exist.
        TrophyScore trophyDetails = retrievedPhotoLog.getLogable();

        if(trophyDetails != null) {
            TextView county = (TextView) findViewById(R.id.county);
            TextView state = (TextView) findViewById(R.id.state);
            if(trophyDetails.getCounty() != null && trophyDetails.getCounty().getState() != null) {
                county.setText(trophyDetails.getCounty().getName());
                state.setText(trophyDetails.getCounty().getState().getFull_name());
            }

            // The moon icon is chosen by the weather detail from the trophy's own moon phase. Each
            // other weather value is turned into text with String.valueOf before display.
            if(trophyDetails.getWeather_detail() != null) {
                ImageView mainWeatherIcon = (ImageView) findViewById(R.id.main_weather_icon);
                mainWeatherIcon.setImageResource(trophyDetails.getWeather_detail().getDrawableForMainWeatherIcon());
                ImageView moonImage = (ImageView) findViewById(R.id.weather_moon_icon);
                moonImage.setImageResource(trophyDetails.getWeather_detail().getDrawableForMoonIcon(trophyDetails.getMoon_phase()));
                TextView moonText = (TextView) findViewById(R.id.weather_moon);
                moonText.setText(String.valueOf(trophyDetails.getWeather_detail().getMoonName()));
                TextView weatherTemp = (TextView) findViewById(R.id.weather_temp);
                weatherTemp.setText(String.valueOf(trophyDetails.getWeather_detail().getTemp()));
                TextView weatherPressure = (TextView) findViewById(R.id.weather_pressure);
                weatherPressure.setText(String.valueOf(trophyDetails.getWeather_detail().getPressure()));
                TextView weatherHumidity = (TextView) findViewById(R.id.weather_humidity);
                weatherHumidity.setText(String.valueOf(trophyDetails.getWeather_detail().getHumidity()));
                TextView weatherWindSpeed = (TextView) findViewById(R.id.weather_wind_speed);
                weatherWindSpeed.setText(String.valueOf(trophyDetails.getWeather_detail().getWindSpeed()));
                TextView weatherWindDirection = (TextView) findViewById(R.id.weather_wind_direction);
                weatherWindDirection.setText(String.valueOf(trophyDetails.getWeather_detail().getWindDirection()));
                TextView dewPoint = (TextView) findViewById(R.id.dew_point);
                dewPoint.setText(String.valueOf(trophyDetails.getWeather_detail().getDewPoint()));
            }



        }
    }

    private void populateRanking(){

        TrophyScore trophyDetails = retrievedPhotoLog.getLogable();
        if(trophyDetails != null) {

            // The country label is fixed text. The country score is shown whenever a logable
            // exists, but county and state scores are shown only when the county and its state are
            // present.
            countryTextView.setText("United States");
            countryRankTextView.setText(String.valueOf(trophyDetails.getCountry_score()));

            if (trophyDetails.getCounty() != null && trophyDetails.getCounty().getState() != null) {
                countyTextView.setText(trophyDetails.getCounty().getName());
                stateTextView.setText(trophyDetails.getCounty().getState().getFull_name());
                countyRankTextView.setText(String.valueOf(trophyDetails.getCounty_score()));
                stateRankTextView.setText(String.valueOf(trophyDetails.getState_score()));
            }
        }
    }


    private void setUpInfoButtonEvents()
    {
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any state other than GONE becomes GONE, so this click switches the info panel
                // between shown and removed.
                infoLayout.setVisibility((infoLayout.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE);
            }

        });

        rankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The rank panel toggles, and the action buttons are hidden exactly while it is
                // visible. The close icon is made visible even on the click that hides the panel.
                rankLayout.setVisibility((rankLayout.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE);
                actionButtonsLayout.setVisibility(rankLayout.getVisibility() == View.VISIBLE ? View.GONE: View.VISIBLE );
                closeRankImageView.setVisibility(View.VISIBLE);

            }

        });

        storyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The story opens only when there is a non-empty story. It hides the info,
                // weather, action and image views so the story fills the screen; closeStory
                // restores only the action buttons and image.
                if(retrievedPhotoLog.getStory() != null && !retrievedPhotoLog.getStory().isEmpty())
                {
                    infoLayout.setVisibility(View.GONE);
                    actionButtonsLayout.setVisibility(View.GONE);
                    weatherLayout.setVisibility(View.GONE);
                    storyLayout.setVisibility(View.VISIBLE);
                    touchImageView.setVisibility(View.GONE);
                    storyTextView.setText(retrievedPhotoLog.getStory());
                }
            }

        });

        weatherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the info and rank buttons, this always shows the weather panel, so the
                // next line always hides the action buttons.
                weatherLayout.setVisibility(View.VISIBLE);
                closeImageView.setVisibility(View.VISIBLE);
                actionButtonsLayout.setVisibility(weatherLayout.getVisibility() == View.VISIBLE ? View.GONE: View.VISIBLE );

            }

        });

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reverses the weather button: it hides the panel and its close icon and
                // brings back the action buttons.
                weatherLayout.setVisibility(View.GONE);
                actionButtonsLayout.setVisibility(View.VISIBLE);
                closeImageView.setVisibility(View.GONE);

            }

        });

        closeStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                actionButtonsLayout.setVisibility(View.VISIBLE);
                touchImageView.setVisibility(View.VISIBLE);
                storyLayout.setVisibility(View.GONE);
            }

        });

        closeRankImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is restored here even though the rank button does not hide it, which
                // has effect only if the story view hid it earlier.
                actionButtonsLayout.setVisibility(View.VISIBLE);
                touchImageView.setVisibility(View.VISIBLE);
                rankLayout.setVisibility(View.GONE);
                closeRankImageView.setVisibility(View.GONE);
            }

        });
    }

}
