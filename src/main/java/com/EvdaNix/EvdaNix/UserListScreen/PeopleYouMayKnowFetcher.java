/*
 * Fetches one page of suggested users by passing the offset, limit and callback straight to the
 * request service; no user id is needed.
 */
package com.EvdaNix.EvdaNix.UserListScreen;

import com.EvdaNix.EvdaNix.retrofit.interfaces.UserInfoRequest;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;

import java.util.List;

import retrofit.Callback;

public class PeopleYouMayKnowFetcher implements UsersListFetcher {

    private UserInfoRequest userInfoRequest;

    public PeopleYouMayKnowFetcher(UserInfoRequest userInfoRequest){
        this.userInfoRequest = userInfoRequest;
    }

    @Override
    public void fetchList(int offset, int limit, Callback<List<UserResponseObject>> callback) {
        userInfoRequest.getPeopleYouMayKnow(offset, limit, callback);
    }
}
