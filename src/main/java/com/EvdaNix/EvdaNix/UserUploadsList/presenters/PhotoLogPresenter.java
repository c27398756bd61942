/*
 * Presents the photo log at one fixed index of a shared resource list through the
 * ResourcablePresenter hooks. Each hook re-reads resourceList.get(position).getPhotoLog(), so it
 * sees the entry's current state. setUpResourceView shows the edit icon when editing is allowed,
 * builds an HTML line from the log's what, who, county, state and date, and shows the title.
 * Tapping the image fetches the log again over Retrofit and hands it, as Gson JSON, to the details
 * screen. Follow state reaches the base class as a UserResponseObject built from the log's own
 * fields.
 */
package com.EvdaNix.EvdaNix.UserUploadsList.presenters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;

import com.EvdaNix.EvdaNix.CommentsScreen.Comment;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.ResourceViewHolder;
import com.EvdaNix.EvdaNix.UserUploadsList.models.Photo;
import com.EvdaNix.EvdaNix.UserUploadsList.models.PhotoLog;
import com.EvdaNix.EvdaNix.UserUploadsList.models.Resource;
import com.EvdaNix.EvdaNix.activities.CreateEditPhotoLogWebViewActivity;
import com.EvdaNix.EvdaNix.activities.PhotoLogDetailsActivity;
import com.EvdaNix.EvdaNix.retrofit.interfaces.PhotoLogRequest;
import com.EvdaNix.EvdaNix.retrofit.interfaces.UserInfoRequest;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.google.gson.Gson;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PhotoLogPresenter extends ResourcablePresenter {
	/**
	 * These are inline HTML font tags read by Html.fromHtml. Purple wraps the log's values and
	 * gray wraps the joining words WITH, ON and IN, and each opening tag is closed with
	 * FONT_CLOSE.
	 */
	private final String PURPLE_TEXT_TAG = "<font color=#423b6f>";
	private final String GRAY_TEXT_TAG = "<font color=#7F000000>";
	private final String FONT_CLOSE = "</font>";
	private final String WITH = " with ";
	private final String ON = " on ";
	private final String IN = " in ";
	/**
	 * Joda pattern for the shown date: two-digit month, day and four-digit year, then the 12-hour
	 * hour, the minutes and an AM/PM marker.
	 */
	private final String DATE_PATTERN = "MM/dd/yyyy hh:mm a";
	private Context context;
	/**
	 * Fixed for the life of this presenter. Every accessor uses it as the index into resourceList,
	 * so it must still be a valid index whenever they run.
	 */
	private int position;
	private List<Resource> resourceList;
	private final FragmentManager fragmentManager;

	public PhotoLogPresenter(Context context, List<Resource> resourceList,
			UserInfoRequest userInfoRequest,
			FragmentManager fragmentManager, int position) {
		super(context, userInfoRequest, fragmentManager, position);
		this.context = context;
		this.resourceList = resourceList;
		this.fragmentManager = fragmentManager;
		this.position = position;

	}

	@Override
	protected void setUpResourceView(ResourceViewHolder holder) {
		String finalText;
		DateTimeFormatter dateTimeFormatter = DateTimeFormat
				.forPattern(DATE_PATTERN);

		if (getPhotoLog(position).getCanEdit()) {
			holder.createEditPhotoLogImage.setVisibility(View.VISIBLE);
		} else {
			holder.createEditPhotoLogImage.setVisibility(View.GONE);
		}

		holder.createEditPhotoLogImage.setOnClickListener(null);
		holder.createEditPhotoLogImage.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The editor gets the log id and its primary photo id as strings, plus the
						// editing flag set to true. PhotoPresenter opens the same screen with only
						// a photo id and the flag false. The ids are read when the click happens,
						// not when the view is bound.
						Intent createEditPhotoLogWebView = new Intent(context,
								CreateEditPhotoLogWebViewActivity.class);
						createEditPhotoLogWebView
								.putExtra(
										"photo_log_id",
										String.valueOf(getPhotoLog(position)
												.getId()));
						createEditPhotoLogWebView
								.putExtra(
										Photo.PHOTO_ID_KEY,
										String.valueOf(getPhotoLog(position)
												.getPrimaryPhotoId()));
						createEditPhotoLogWebView
								.putExtra(
										CreateEditPhotoLogWebViewActivity.EDITING_EXISTING_LOG_KEY,
										true);
						context.startActivity(createEditPhotoLogWebView);
					}
				});

		finalText = createStringForWhoWhatWhere(this.getPhotoLog(position),
				dateTimeFormatter);

		// An empty string means none of what, who, county or date was present, so the line is
		// hidden instead of showing blank. With only what set to Deer, the result is Deer wrapped
		// in the purple tag and the view stays visible.
		if (finalText.length() > 0) {
			holder.whoWhatWhere.setText(Html.fromHtml(finalText));
			holder.whoWhatWhere.setVisibility(View.VISIBLE);
		} else {
			holder.whoWhatWhere.setVisibility(View.GONE);
		}

		// Only null hides the title; an empty title leaves the view visible with no text.
		if (getPhotoLog(position).getTitle() != null) {
			holder.hunterTrophyWeightType.setVisibility(View.VISIBLE);
			holder.hunterTrophyWeightType.setText(getPhotoLog(position)
					.getTitle());
		} else {
			holder.hunterTrophyWeightType.setVisibility(View.GONE);
		}
	}

	@Override
	protected Comment getLast_comment() {
		return getPhotoLog(position).getLastComment();
	}

	@Override
	protected String getResourceOwnerName() {
		return getPhotoLog(position).getActorableName();
	}

	@Override
	protected String getCreatedAt() {
		return getPhotoLog(position).getCreatedAt();
	}

	@Override
	protected String getResourceDescription() {
		return getPhotoLog(position).getDescription();
	}

	/**
	 * Fetches the log again by id instead of passing the list's copy, so the details screen gets
	 * the server's current data. The call is asynchronous. On success the result is serialized
	 * with Gson under the "photoLog" extra and the details activity starts. On failure the error's
	 * response body is shown as a centered toast and nothing opens.
	 */
	@Override
	protected void resourceImageClicked() {
		PhotoLogRequest photoLogRequest = EvdaNixRestAdapter
				.getInstance(context).getAdapter()
				.create(PhotoLogRequest.class);
		photoLogRequest.getPhotoLog(getPhotoLog(position).getId(),
				new Callback<PhotoLog>() {
					@Override
					public void success(PhotoLog photoLog, Response response) {
						Intent photoLogDetailsIntent = new Intent(context,
								PhotoLogDetailsActivity.class);
						Gson gson = new Gson();
						String data = gson.toJson(photoLog);
						photoLogDetailsIntent.putExtra("photoLog", data);
						context.startActivity(photoLogDetailsIntent);
					}

					@Override
					public void failure(RetrofitError error) {
						Utils.centeredToast(context, Utils.fromResponseBodyToString(error));
					}
				});
	}

	@Override
	protected long getOwnerId() {
		return getPhotoLog(position).getActorableId();
	}

	@Override
	protected String getResourceOwnerPhotoUrl() {
		return getPhotoLog(position).getActorablePhotoUrl();
	}

	@Override
	protected int getCommentsCount() {
		return getPhotoLog(position).getCommentsCount();
	}

	@Override
	protected boolean getLikedByYou() {
		return getPhotoLog(position).getLikedByYou();
	}

	@Override
	protected void setLikedByYou(boolean liked) {
		getPhotoLog(position).setLikedByYou(liked);
	}

	@Override
	protected void setCachedVotesTotal(int votes) {
		getPhotoLog(position).setCachedVotesTotal(votes);
	}

	@Override
	protected String getType() {
		return "photoLog";
	}

	@Override
	protected int getResourceId() {
		return getPhotoLog(position).getId();
	}

	@Override
	protected int getCachedVotesTotal() {
		return getPhotoLog(position).getCachedVotesTotal();
	}

	@Override
	protected String getResourcePhotoMediumUrl() {
		return getPhotoLog(position).getMediumUrl();
	}

	@Override
	protected boolean getCanFollow() {
		return getPhotoLog(position).getCanFollow();
	}

	/**
	 * Assembles the user from the log's actorable id and follow flags rather than fetching one, so
	 * it reflects whatever the list entry last held.
	 */
	@Override
	protected UserResponseObject getCurrentEvdaNixUser() {
		UserResponseObject user = new UserResponseObject();
		user.setId(getPhotoLog(position).getActorableId());
		user.setCan_follow(getPhotoLog(position).getCanFollow());
		user.setCan_unfollow(getPhotoLog(position).getCanUnFollow());
		return user;
	}

	/**
	 * The parameter shadows the field, and every caller passes the field, so all hooks read the
	 * same entry.
	 */
	private PhotoLog getPhotoLog(int position) {
		return resourceList.get(position).getPhotoLog();
	}

	/**
	 * The what/who part is appended before the county/date part. For example, what "Deer", who
	 * "two friends" and county "Lake", with no state and no date, give Deer, a gray " with ", two
	 * friends, a gray " in ", then Lake.
	 */
	private String createStringForWhoWhatWhere(PhotoLog photoLog,
			DateTimeFormatter dateTimeFormatter) {
		StringBuilder whoWhatWhereStringBuilder = new StringBuilder();

		setUpWhatAndWho(whoWhatWhereStringBuilder, photoLog);

		setUpCountyAndDate(whoWhatWhereStringBuilder, photoLog, dateTimeFormatter);

		return whoWhatWhereStringBuilder.toString();
	}

	private void setUpCountyAndDate(StringBuilder whoWhatWhereStringBuilder, PhotoLog photoLog, DateTimeFormatter dateTimeFormatter) {
		DateTime dateCreatedWithoutZone;
		DateTime dateCreatedWithZone;
		// The county part is added only when a county exists and its name is not the empty string.
		if ((photoLog.getCounty() != null)
                && !"".equals(photoLog.getCounty().getName())) {

            whoWhatWhereStringBuilder.append(GRAY_TEXT_TAG);
            whoWhatWhereStringBuilder.append(IN);
            whoWhatWhereStringBuilder.append(FONT_CLOSE);

            whoWhatWhereStringBuilder.append(PURPLE_TEXT_TAG);
            whoWhatWhereStringBuilder.append(photoLog.getCounty().getName());
            // The state's full name joins the county inside the same purple span after " , ", as
            // in Lake , Ohio. It is skipped when the state is missing or its name is the empty
            // string.
            if ((photoLog.getCounty()!=null) && (photoLog.getCounty().getState()!=null)
                    && !"".equals(photoLog.getCounty().getState().getFull_name())) {
                whoWhatWhereStringBuilder.append(" , ");
                whoWhatWhereStringBuilder.append
                        (photoLog.getCounty().getState().getFull_name());
            }
            whoWhatWhereStringBuilder.append(FONT_CLOSE);
        }

        // DateTime.parse reads the date as ISO-8601 and keeps the offset written in the string, so
        // the printed time is the wall-clock time from the server text, not the device's zone. A
        // string that is not ISO-8601 throws IllegalArgumentException.
        if (photoLog.getDate() != null) {

			whoWhatWhereStringBuilder.append(GRAY_TEXT_TAG);
			whoWhatWhereStringBuilder.append(ON);
			whoWhatWhereStringBuilder.append(FONT_CLOSE);

			whoWhatWhereStringBuilder.append(PURPLE_TEXT_TAG);
			dateCreatedWithoutZone = DateTime.parse(photoLog.getDate());
			dateCreatedWithZone = dateCreatedWithoutZone
					.toDateTime(dateCreatedWithoutZone.getZone());
			whoWhatWhereStringBuilder.append(dateTimeFormatter
					.print(dateCreatedWithZone));
			whoWhatWhereStringBuilder.append(FONT_CLOSE);
		}
	}

	/**
	 * What appears alone in purple, and who, when present, is preceded by a gray " with ". An
	 * empty string counts as absent for both.
	 */
	private void setUpWhatAndWho(StringBuilder whoWhatWhereStringBuilder, PhotoLog photoLog) {
		if ((photoLog.getWhat() != null)
                && !"".equals(photoLog.getWhat())) {

            whoWhatWhereStringBuilder.append(PURPLE_TEXT_TAG);
            whoWhatWhereStringBuilder.append(photoLog.getWhat());
            whoWhatWhereStringBuilder.append(FONT_CLOSE);
        }

        if ((photoLog.getWho() != null)
                && !"".equals(photoLog.getWho())) {

			whoWhatWhereStringBuilder.append(GRAY_TEXT_TAG);
			whoWhatWhereStringBuilder.append(WITH);
			whoWhatWhereStringBuilder.append(FONT_CLOSE);

			whoWhatWhereStringBuilder.append(PURPLE_TEXT_TAG);
			whoWhatWhereStringBuilder.append(photoLog.getWho());
			whoWhatWhereStringBuilder.append(FONT_CLOSE);
		}
	}
}
