/*
 * Shows one trophy: its image, like, comment, edit and delete controls, measurements, weather,
 * badges, ranks and story. onCreate takes the trophy either as JSON in the "trophy_data" extra or,
 * failing that, fetches it from the server by the "trophy_id" extra through the Retrofit
 * TrophyAction service. Both routes meet in loadTrophyObject, which hides the owner-only buttons,
 * wires the accordions and hands the trophy to populateTrophyData. The same populate path runs
 * again when an edit broadcast delivers new trophy JSON. The gson and trophyAction fields are set
 * in onCreate, and the broadcast receivers exist only between onResume and onPause.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.EvdaNix.EvdaNix.CommentsScreen.Comment;
import com.EvdaNix.EvdaNix.CommentsScreen.FragmentDialogCommentsView;
import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.BadgeCreator;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.BadgePresenter;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.BaseTrophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.RankPresenter;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.Trophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.TrophyEditor;
import com.EvdaNix.EvdaNix.core.models.MeasurementPresenter;
import com.EvdaNix.EvdaNix.retrofit.interfaces.TrophyAction;
import com.EvdaNix.EvdaNix.retrofit.models.CommentsInfo;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.EvdaNix.EvdaNix.widgets.fragments.dialogs.FragmentDialogZoomImage;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Dedicated activity for displaying a Trophy data
 *
 */
public class TrophyDetailsActivity extends ActionBarActivity {

	/**
	 * Retrofit service built in onCreate; every server call here (fetch, like, unlike, delete)
	 * goes through it.
	 */
	private TrophyAction trophyAction;
	/**
	 * Shared parser for edit broadcasts; it is set in onCreate, which runs before onResume
	 * registers the receiver that uses it.
	 */
	private Gson gson;

	/**
	 * Shared callback for like and unlike requests. A successful reply is ignored because the
	 * toggle listener has already updated the local count and button text.
	 */
	private Callback<CommentsInfo> callBackMethod = new Callback<CommentsInfo>() {

		@Override
		public void success(CommentsInfo comment, Response response) {

		}

		@Override
		public void failure(RetrofitError error) {
			// A bad-token reply sends the user to the main activity with the back stack cleared
			// and closes this screen. The trophy fetch handles the same error through
			// Utils.doLogout instead.
			if (Utils.isBadTokenError(error)) {
				startActivity(Utils
						.getIntentForMainActivityAndClearBackStack(getApplicationContext()));
				finish();
			}
		}
	};

	// update number of comments upon adding one in the comment dialog
	private BroadcastReceiver commentEvent = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			increaseCommentsByOne();
		}
	};

	// Receive an intent with the trophy object after it is edited
	private BroadcastReceiver trophyEditEvent = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast carries the edited trophy as JSON under "trophy", which is parsed and
			// repainted without another server request.
			updateTrophyData(intent);
		}
	};

	private void updateTrophyData(Intent intent) {
		TrophyScore trophyDetails = gson.fromJson(
				intent.getStringExtra("trophy"),
				TrophyScore.class);
		// Goes straight to populateTrophyData, so edit and delete visibility and the accordion
		// listeners set up on first load stay as they were.
		populateTrophyData(trophyDetails);

	}

	private void increaseCommentsByOne() {
		increaseCommentCountButtonTextByOne();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView; the
		// indeterminate progress spinner depends on this one.
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.trophy_details_activity);

		gson = new Gson();
		trophyAction = EvdaNixRestAdapter.getInstance(this).getAdapter()
				.create(TrophyAction.class);

		// Check if we passed the trophy object, or only the ID. If the object
		// is passed
		// we load it directly for displaying
		// If the ID is passed we request it from the server first
		if (trophyObjectIsPassedOn()) {
			// A passed object is shown at once with no network round trip and no spinner.
			loadTrophyObject(getPassedTrophy());

		} else {
			getTrophyDetailsById(getPassedTrophyId());
			// The spinner is switched off again by the fetch callback: after a successful load, or
			// after a failure that is not a bad-token error.
			turnOnProgressIndicator(true);
		}
	}

	private void turnOnProgressIndicator(boolean onOff) {
		setSupportProgressBarIndeterminateVisibility(onOff);
	}

	private long getPassedTrophyId() {
		// Falls back to -1 when the extra is absent; that value is passed to the server unchanged.
		return getIntent().getLongExtra("trophy_id", -1);
	}

	public void getTrophyDetailsById(long trophyId) {
		getTrophyData(trophyId);

	}

	private TrophyScore getPassedTrophy() {
		Gson gson = new Gson();
		return gson.fromJson(
				getIntent().getStringExtra("trophy_data"),
				TrophyScore.class);
	}

	private void loadTrophyObject(TrophyScore trophyDetails) {
		// Edit and delete are removed from the layout for trophies the user may not edit. The edit
		// click handler also checks the same flag again.
		if (!trophyDetails.isCan_edit()) {
			hideEditButton();
			hideDeleteButton();
		}
		// Accordions are wired before the data is filled, so the sections can be toggled as soon
		// as content appears.
		setAccordions();
		populateTrophyData(trophyDetails);
	}

	private void hideDeleteButton() {
		((TextView) findViewById(R.id.delete_button))
				.setVisibility(View.GONE);
	}

	private boolean trophyObjectIsPassedOn() {
		// A non-null "trophy_data" string chooses the passed-object route in onCreate; otherwise
		// the id route is used.
		return getIntent().getStringExtra("trophy_data") != null;
	}

	private void getTrophyData(long trophyId) {
		// The id is sent as a string. Retrofit delivers both callbacks on the main thread, so they
		// can touch views directly.
		trophyAction.getTrophyData(
				String.valueOf(trophyId), new Callback<TrophyScore>() {

					@Override
					public void success(TrophyScore trophyDetails,
							Response response) {
						loadTrophyObject(trophyDetails);
						turnOnProgressIndicator(false);
					}

					@Override
					public void failure(RetrofitError error) {
						if (Utils.isBadTokenError(error)) {
							Utils.doLogout(getApplicationContext());
						} else {
							// Check for 404 error
							if ((error.getResponse() != null)
									&& (error
											.getResponse()
											.getStatus() == 404)) {
								// A 404 status shows the localized not-found message. Any other
								// failure toasts the server's response body as text.
								Utils.centeredToast(
										TrophyDetailsActivity.this,
										getBaseContext()
												.getResources()
												.getString(
														R.string.trophy_not_found));
							} else {
								Utils.centeredToast(
										TrophyDetailsActivity.this,
										Utils.fromResponseBodyToString(error));
							}
							turnOnProgressIndicator(false);
						}
					}
				});
	}

	private void hideEditButton() {
		((TextView) findViewById(R.id.edit_button))
				.setVisibility(View.GONE);
	}

	/**
	 * Set accodion buttons controlling visibility of accodions
	 */
	private void setAccordions() {

		setMeasurementAccordion();
		setWeatherAccordion();
		setRankAccordion();
		setBadgesAccordion();
	}

	private void setBadgesAccordion() {
        TextView badgesButton = (TextView) findViewById(R.id.trophy_details_badges_text);
        LinearLayout badgesLayout = (LinearLayout) findViewById(R.id.trophy_details_badges_layout);
		makeAccordion(badgesButton, badgesLayout);
	}

	/**
	 * Toggle the ranks accordion
	 */
	private void setRankAccordion() {
        TextView rankButton = (TextView) findViewById(R.id.trophy_details_ranks_text);
        LinearLayout rankLayout = (LinearLayout) findViewById(R.id.trophy_details_ranks_layout);
		makeAccordion(rankButton, rankLayout);
	}

	/**
	 * Toggle weather accordion
	 */
	private void setWeatherAccordion() {
        TextView weatherButton = (TextView) findViewById(R.id.trophy_details_weather_text);
        LinearLayout weatherLayout = (LinearLayout) findViewById(R.id.trophy_details_weather_layout);
		makeAccordion(weatherButton, weatherLayout);
	}

	/**
	 * Toggle measurement accordion
	 */
	private void setMeasurementAccordion() {
        TextView measurementButton = (TextView) findViewById(R.id.trophy_details_measurement_text);
        LinearLayout measurementLayout = (LinearLayout) findViewById(R.id.trophy_details_measurement_layout);
		makeAccordion(measurementButton, measurementLayout);
	}

	/**
	 * Make accordion based on a textview button and layout assigned to it
	 *
	 * @param button  - Accordion button that will trigger accordion effect
	 * @param accordingLayout - Layout that will be shown/hidden when the button is clicked
	 */
	private void makeAccordion(TextView button, final LinearLayout accordingLayout) {
		// Clearing first makes the replacement explicit. Each section ends up with exactly one
		// toggle listener.
		button.setOnClickListener(null);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only GONE opens the section; any other state, including INVISIBLE, collapses it
				// to GONE.
				if (accordingLayout.getVisibility() == View.GONE) {
					accordingLayout.setVisibility(View.VISIBLE);
				} else {
					accordingLayout.setVisibility(View.GONE);
				}

			}
		});

	}

	/**
	 * Each populate step looks up its own views and clears or overwrites what it owns, so calling
	 * this again after an edit refreshes the screen in place.
	 */
	private void populateTrophyData(TrophyScore trophyDetails) {
		populateImageAndComments(trophyDetails);
		populateMeasurementAndScore(trophyDetails);
		populateWeather(trophyDetails);
		populateBadges(trophyDetails);
		populateRanks(trophyDetails);
		populateStory(trophyDetails);
	}

	private void populateStory(TrophyScore trophyDetails) {
		TextView storyTextView = (TextView) findViewById(R.id.trophy_details_trophy_description);
		// The description view keeps its layout text when the story is an empty string.
		if(!String.valueOf(trophyDetails.getStory()).equals("")) {
			storyTextView.setText(trophyDetails.getStory());
		}
	}


    private void populateImageAndComments(TrophyScore trophyDetails) {
        String medium_url;
        // An empty medium URL falls back to the thumbnail, so both the preview and the zoom dialog
        // use the same image address.
        if (!trophyDetails.getMedium_url().equals("")) {
            medium_url = trophyDetails.getMedium_url();
        } else {
            medium_url = trophyDetails.getThumb_url();
        }
        setImagePreviewAction(medium_url);
        loadImage(medium_url);

        setUpLikeButton(trophyDetails);
        setupCommentButton(trophyDetails);
        setTrophyEditButton(trophyDetails);
        setUpEditButton();
        setTrophyDeleteButton(trophyDetails);
    }

    private void setUpEditButton() {

    }

    private void setUpLikeButton(TrophyScore trophy) {
        final ToggleButton likeButton = (ToggleButton) findViewById(R.id.like_button);
        // The listener is detached before setChecked, because setChecked fires the checked-change
        // listener. Without this, setting the initial state would send a like or unlike request.
        likeButton.setOnCheckedChangeListener(null);
        likeButton.setTextOn("(" + trophy.getCachedVotesTotal() + ") Unlike");
        likeButton.setTextOff("(" + trophy.getCachedVotesTotal() + ") Like");

        // The button starts checked when the server says the current user already likes the
        // trophy.
        if (trophy.isLikedByMe()) {
            likeButton.setChecked(true);
        } else {
            likeButton.setChecked(false);
        }

        final TrophyScore trophy2 = trophy;

        likeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Works on the trophy captured at setup. For example, with a total of 5 and not
                // liked, checking sets it to 6, marks it liked and sends a like; unchecking then
                // sets it back to 5 and sends an unlike. The button text then reads "(6) Unlike"
                // or "(5) Like".
                int totalLikes = trophy2.getCachedVotesTotal();
                // The likedByMe check keeps a check event on an already-liked trophy from counting
                // the same like twice.
                if (isChecked && !trophy2.isLikedByMe()) {
                    trophy2.setCachedVotesTotal(totalLikes + 1);
                    trophy2.setLikedByMe(true);
                    sendLikeRequest(trophy2.getServerId());
                }

                if (!isChecked) {
                    trophy2.setCachedVotesTotal(totalLikes - 1);
                    trophy2.setLikedByMe(false);
                    sendUnlikeRequest(trophy2.getServerId());
                }

                // The on and off labels are rebuilt after each change so both states show the
                // updated total.
                likeButton.setTextOn("(" + trophy2.getCachedVotesTotal() + ") Unlike");
                likeButton.setTextOff("(" + trophy2.getCachedVotesTotal() + ") Like");

            }
        });
    }

    private void sendUnlikeRequest(int serverId) {
        trophyAction.unlike(Trophy.votableType, serverId, callBackMethod);
    }

    private void sendLikeRequest(int serverId) {
        trophyAction.like(Trophy.votableType, serverId, callBackMethod);
    }

    private void setupCommentButton(TrophyScore trophy) {
        TextView commentsButton = (TextView) findViewById(R.id.comment_button);
        // The count is written in the "(n) Comment" form that increaseCommentCountButtonTextByOne
        // parses back.
        commentsButton.setText("(" + trophy.getCommentsCount() + ") Comment");
        commentsButton.setOnClickListener(null);
        final TrophyScore trophy2 = trophy;
        commentsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is given the trophy's server id and the "trophy" type. Adding a
                // comment there is reported back through the commentEvent broadcast.
                FragmentDialogCommentsView commentsDialog = FragmentDialogCommentsView.newInstance(
                        trophy2.getServerId(), -1, "trophy");
                commentsDialog.show(getSupportFragmentManager(), "comments");
            }
        });
    }

    private void increaseCommentCountButtonTextByOne() {
        TextView commentsButton = (TextView) findViewById(R.id.comment_button);
        try {
            // button text has the form "(<count>) Comment"
            String buttonText = commentsButton.getText().toString();
            // For "(3) Comment", indexOf(')') is 2, so substring(1, 2) is "3" and the text becomes
            // "(4) Comment".
            int commentsCount = Integer.parseInt(buttonText.substring(1, buttonText.indexOf(')')));
            // If the text has no ')' or a non-numeric count, the exception is swallowed and the
            // button keeps its current text.
            commentsButton.setText("(" + (commentsCount + 1) + ") Comment");
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
        }
    }

    private void setTrophyEditButton(TrophyScore trophyDetails) {
        TextView editButton = (TextView) findViewById(R.id.edit_button);
        editButton.setOnClickListener(null);

        final TrophyScore trophyDetails2 = trophyDetails;
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read from the trophy captured when this handler was set, so a
                // refresh after an edit installs a handler bound to the new data.
                if (trophyDetails2.isCan_edit()) {
                    FragmentDialogEditTrophy fragmentDialogEditTrophy = FragmentDialogEditTrophy.newInstance(trophyDetails2);
                    fragmentDialogEditTrophy.show(getSupportFragmentManager(), "edit_trophy");
                }
            }
        });
    }

    private void setTrophyDeleteButton(TrophyScore trophyDetails) {
		final TrophyScore trophyDetails2 = trophyDetails;
		TextView deleteButton = (TextView) findViewById(R.id.delete_button);
		deleteButton.setOnClickListener(null);
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						TrophyDetailsActivity.this);
				// With setCancelable(false), back or an outside touch does not dismiss the dialog;
				// only Yes or No closes it.
				builder.setMessage("Are you sure you want to delete this trophy?")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// Deletion happens only after confirmation. Success
										// toasts, returns RESULT_OK with the launching intent to
										// the caller and closes the screen. Failure toasts the
										// server body and leaves the screen open.
										trophyAction.deleteTrophy(trophyDetails2.getServerId(), new Callback<String>() {
                                            @Override
                                            public void success(String s, Response response) {
                                                Utils.centeredToast(TrophyDetailsActivity.this, "You have successfully deleted this trophy.");
                                                setResult(Activity.RESULT_OK, getIntent());
                                                finish();
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                Utils.centeredToast(TrophyDetailsActivity.this, Utils.fromResponseBodyToString(error));

                                            }
                                        });
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// Cancel the dialog
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();

			}
		});
	}

	private void loadImage(final String mediumUrl) {
		ImageView trophyImage = (ImageView) findViewById(R.id.hunter_trophy_image);

		// A null or empty URL leaves the image view as it is. Otherwise Picasso shows the system
		// progress drawable until the image arrives.
		if (mediumUrl!=null && !mediumUrl.equals("")) {
			Picasso.with(this).load(mediumUrl)
					.placeholder(android.R.drawable.progress_indeterminate_horizontal).into(trophyImage);
		}
	}

	private void setImagePreviewAction(final String mediumUrl) {
		ImageView trophyImage = (ImageView) findViewById(R.id.hunter_trophy_image);
		trophyImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The zoom dialog opens only when there is a non-empty URL to show.
				if (!"".equals(mediumUrl) && mediumUrl != null) {
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					FragmentDialogZoomImage.newInstance(mediumUrl).show(ft,"dialog");
				}
			}
		});

	}

	private void populateRanks(TrophyScore trophyDetails) {

		// All three ranks depend on a county. The state rank reads its name from the county's
		// state and is left as it was without one, and the country label is always "USA".
		if (trophyDetails.getCounty() != null) {
			int countyRank = trophyDetails.getCounty_score();
			int stateScore = trophyDetails.getState_score();
			int countryRank = trophyDetails.getCountry_score();

			// One presenter instance is reused; each paintWith chain targets its own image and
			// text view and ends with onTextView.
			RankPresenter rankPresenter = new RankPresenter();
            ImageView firstImage = (ImageView) findViewById(R.id.trophy_details_rank_first_rank_image);
            ImageView secondImage = (ImageView) findViewById(R.id.trophy_details_rank_second_rank_image);
            ImageView thirdImage = (ImageView) findViewById(R.id.trophy_details_rank_third_rank_image);

            TextView countyRankName = (TextView) findViewById(R.id.trophy_details_rank_first_rank_text);
            TextView stateRankName = (TextView) findViewById(R.id.trophy_details_rank_second_rank_text);
            TextView countryRankName = (TextView) findViewById(R.id.trophy_details_rank_third_rank_text);


            rankPresenter.paintWith(this)
					.onImageview(firstImage)
					.rank(countyRank)
					.displayLocation(trophyDetails.getCounty().getName())
					.onTextView(countyRankName);

			if (trophyDetails.getCounty().getState() != null) {
				rankPresenter.paintWith(this)
						.onImageview(secondImage)
						.rank(stateScore)
						.displayLocation(trophyDetails.getCounty().getState().getFull_name())
						.onTextView(stateRankName);
			}

			rankPresenter.paintWith(this)
					.onImageview(thirdImage)
					.rank(countryRank)
					.displayLocation("USA")
					.onTextView(countryRankName);

		}
	}

	private void populateBadges(TrophyScore trophyDetails) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.trophy_details_badges_layout);

		// The creator is built from the trophy and must run parseBadges before getBadges returns
		// the list used below.
		BadgeCreator badgeCreator = BadgeCreator.getBadgeCreator(trophyDetails);
		badgeCreator.parseBadges();

		// remove old badges
		removeOldBadges(linearLayout);

		// The "no badges" label is shown only for a non-null empty list; the else branch hides it
		// and adds the badges.
		if(badgeCreator.getBadges()!=null && badgeCreator.getBadges().size() == 0){
			((TextView) findViewById(R.id.trophy_details_badges_empty)).setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.trophy_details_badges_empty)).setVisibility(View.GONE);
			BadgePresenter badgePresenter = new BadgePresenter();
			badgePresenter.with(this)
					.addBadges(badgeCreator.getBadges())
					.toLayout(linearLayout);
		}
	}

	private void removeOldBadges(LinearLayout layout) {
		List<View> viewToRemove = new ArrayList<>();
		// Matching children are collected first and removed afterwards, because removing by index
		// while looping would shift later children and skip some. At i equal to the child count,
		// getChildAt returns null, which instanceof rejects.
		for (int i = 0; i <= layout.getChildCount(); i++) {
			View view = layout.getChildAt(i);
			// Only ImageView children are removed; other children of the badges layout stay in
			// place.
			if (view instanceof ImageView) {
				viewToRemove.add(view);
			}
		}

		for (View view : viewToRemove) {
			layout.removeView(view);
		}
	}

	private void populateWeather(TrophyScore trophyDetails) {
		// Without weather detail the whole section is skipped, so its views keep their layout
		// defaults or any earlier values.
		if(trophyDetails.getWeather_detail()!=null) {
			ImageView mainWeatherIcon = (ImageView) findViewById(R.id.main_weather_icon);
			mainWeatherIcon.setImageResource(trophyDetails.getWeather_detail().getDrawableForMainWeatherIcon());

			ImageView moonImage = (ImageView) findViewById(R.id.weather_moon_icon);
			// The moon icon depends on the trophy's own moon phase value, passed into the weather
			// detail.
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

			TextView locationName = (TextView) findViewById(R.id.location_name);
			// The location line is written only when both the county and its state are present.
			if(trophyDetails.getCounty()!=null && trophyDetails.getCounty().getState()!=null) {
				locationName.setText("County: " + trophyDetails.getCounty().getName() + ", State: " +
                        trophyDetails.getCounty().getState().getFull_name());
			}

		}
	}

	private void populateMeasurementAndScore(TrophyScore trophyDetails) {
		// The type is turned into a string with String.valueOf to pick the matching BaseTrophy,
		// which then parses this trophy's measurement fields.
		BaseTrophy baseTrophy = BaseTrophy.getTrophyClass(String.valueOf(trophyDetails.getType()));
		baseTrophy.parseData(trophyDetails);
		baseTrophy.getMeasurements();

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.trophy_details_measurement_layout);
		// Old rows are cleared first so a refresh after an edit replaces the measurements instead
		// of adding to them.
		if (linearLayout.getChildCount() > 0) {
			linearLayout.removeAllViews();
		}

		// With no measurements the layout is left empty.
		if (baseTrophy.getMeasurements()!=null && baseTrophy.getMeasurements().size() > 0) {
			MeasurementPresenter measurementPresenter = new MeasurementPresenter();
			measurementPresenter
					.with(this)
					.displayMeasurements(baseTrophy.getMeasurements())
					.withRowLayout(R.layout.measurement_single_row_layout)
					.onLayout(linearLayout);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter commentFilter = new IntentFilter(Comment.event_action_key);
		IntentFilter editFilter = new IntentFilter(TrophyEditor.EVENT_KEY);

		// The receivers are registered here and unregistered in onPause, so comment or edit
		// broadcasts sent while the screen is paused are not received. The two calls must stay
		// paired, because unregistering a receiver that was never registered throws.
		registerReceiver(commentEvent, commentFilter);
		registerReceiver(trophyEditEvent, editFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(commentEvent);
		unregisterReceiver(trophyEditEvent);
	}
}
