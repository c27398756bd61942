/*
 * Receives user updates by id or by response object, lists of followers and followings, Retrofit
 * request errors, and notice that the user's image has changed.
 */
package com.EvdaNix.EvdaNix.interfaces;

import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;

import java.util.List;

import retrofit.RetrofitError;

public interface UserInfoReceiver {
	void updateUserById(int userId);
	void updateUserByObject(UserResponseObject user);
	void updateUserFollowers(List<UserResponseObject> followers);
	void updateUserFollowings(List<UserResponseObject> followings);
	void onRequestError(RetrofitError error);
	void userImageChanged();
}
