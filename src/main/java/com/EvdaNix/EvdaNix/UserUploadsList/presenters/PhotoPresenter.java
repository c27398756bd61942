/*
 * Presents the photo at one fixed index of a shared resource list through the ResourcablePresenter
 * hooks, re-reading resourceList.get(position).getPhoto() on every call. setUpResourceView only
 * toggles and wires the edit icon, which opens the photo log web editor for this photo. Tapping
 * the image opens the details screen straight from the photo held in memory, with no server
 * request. Follow state reaches the base class as a UserResponseObject built from the photo's own
 * fields.
 */
package com.EvdaNix.EvdaNix.UserUploadsList.presenters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.EvdaNix.EvdaNix.CommentsScreen.Comment;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.ResourceViewHolder;
import com.EvdaNix.EvdaNix.UserUploadsList.models.Photo;
import com.EvdaNix.EvdaNix.UserUploadsList.models.Resource;
import com.EvdaNix.EvdaNix.activities.CreateEditPhotoLogWebViewActivity;
import com.EvdaNix.EvdaNix.activities.PhotoDetailsActivity;
import com.EvdaNix.EvdaNix.retrofit.interfaces.UserInfoRequest;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;
import com.google.gson.Gson;

import java.util.List;

public class PhotoPresenter extends ResourcablePresenter {
	private Context context;
	private int position;
	private List<Resource> resourceList;

	public PhotoPresenter(Context context, List<Resource> resourceList,
			UserInfoRequest userInfoRequest,
			FragmentManager fragmentManager, int position) {
		super(context, userInfoRequest, fragmentManager, position);
		this.context = context;
		this.resourceList = resourceList;
		this.position = position;
	}

	@Override
	protected void setUpResourceView(ResourceViewHolder holder) {

		// The icon shows only when getCanEdit is true.
		if (getPhoto(position).getCanEdit()) {
			holder.createEditPhotoLogImage.setVisibility(View.VISIBLE);
		} else {
			holder.createEditPhotoLogImage.setVisibility(View.GONE);
		}

		holder.createEditPhotoLogImage.setOnClickListener(null);
		holder.createEditPhotoLogImage.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the photo id is sent, as a string, with the editing flag false.
						// PhotoLogPresenter differs: it also sends a log id and passes true.
						Intent createEditPhotoLogWebView = new Intent(context,
								CreateEditPhotoLogWebViewActivity.class);
						createEditPhotoLogWebView.putExtra(Photo.PHOTO_ID_KEY,
								String.valueOf(getPhoto(position).getId()));
						createEditPhotoLogWebView.putExtra(CreateEditPhotoLogWebViewActivity.EDITING_EXISTING_LOG_KEY, false);
						context.startActivity(createEditPhotoLogWebView);
					}
				});
	}

	@Override
	protected Comment getLast_comment() {
		return getPhoto(position).getLastComment();
	}

	/**
	 * Serializes the list's current Photo with Gson under the "photo" extra. The details screen
	 * therefore sees exactly what the list holds, including like changes written through
	 * setLikedByYou.
	 */
	@Override
	protected void resourceImageClicked() {
		Intent photoDetailsIntent = new Intent(context,
                PhotoDetailsActivity.class);
        Gson gson = new Gson();
        String data = gson.toJson(getPhoto(position));
        photoDetailsIntent.putExtra("photo", data);
        context.startActivity(photoDetailsIntent);
	}

	@Override
	protected long getOwnerId() {
		return getPhoto(position).getPhotableId();
	}

	@Override
	protected String getResourceOwnerName() {
		return getPhoto(position).getPhotableName();
	}

	@Override
	protected String getCreatedAt() {
		return getPhoto(position).getCreatedAt();
	}

	@Override
	protected String getResourceDescription() {
		return getPhoto(position).getDescription();
	}

	@Override
	protected String getResourceOwnerPhotoUrl() {
		return getPhoto(position).getPhotoablePhotoUrl();

	}

	@Override
	protected int getCommentsCount() {
		return getPhoto(position).getCommentsCount();
	}

	@Override
	protected boolean getLikedByYou() {
		return getPhoto(position).getLikedByYou();
	}

	@Override
	protected void setLikedByYou(boolean liked) {
		getPhoto(position).setLikedByYou(liked);
	}

	@Override
	protected void setCachedVotesTotal(int votes) {
		getPhoto(position).setCachedVotesTotal(votes);
	}

	@Override
	protected String getType() {
		return "photo";
	}

	@Override
	protected int getResourceId() {
		return getPhoto(position).getId();
	}

	@Override
	protected int getCachedVotesTotal() {
		return getPhoto(position).getCachedVotesTotal();
	}

	@Override
	protected String getResourcePhotoMediumUrl() {
		return getPhoto(position).getMediumUrl();
	}

	@Override
	protected boolean getCanFollow() {
		return getPhoto(position).getCanFollow();
	}

	@Override
	protected UserResponseObject getCurrentEvdaNixUser() {
		return getCurrentEvdaNixUser(this.getPhoto(position));
	}

	/**
	 * Reads the list on each call, so position must still be a valid index. The parameter shadows
	 * the field.
	 */
	private Photo getPhoto(int position) {
		return resourceList.get(position).getPhoto();
	}

	/**
	 * Builds the user from the photo's photable id and its follow flags instead of fetching one,
	 * so it carries whatever the list entry last held.
	 */
	private UserResponseObject getCurrentEvdaNixUser(Photo photo) {
		UserResponseObject user = new UserResponseObject();
		user.setId(photo.getPhotableId());
		user.setCan_follow(photo.getCanFollow());
		user.setCan_unfollow(photo.getCanUnFollow());
		return user;
	}
}
