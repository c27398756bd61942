/*
 * Fetches one page of the users that the stored user follows, with the same offset and limit
 * paging as the followers fetcher.
 */
package com.EvdaNix.EvdaNix.UserListScreen;

import com.EvdaNix.EvdaNix.retrofit.interfaces.UserInfoRequest;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;

import java.util.List;

import retrofit.Callback;

public class FollowingsFetcher implements UsersListFetcher {

    private UserInfoRequest userInfoRequest;
    private String userId;

    public FollowingsFetcher(UserInfoRequest userInfoRequest, String userId){
        this.userInfoRequest = userInfoRequest;
        this.userId = userId;
    }

    @Override
    public void fetchList(int offset, int limit, Callback<List<UserResponseObject>> callback) {
        // The string id is parsed to an int on each call, so a null or non-numeric id throws
        // NumberFormatException.
        userInfoRequest.getUserFollowings(Integer.parseInt(userId), offset, limit, callback);

    }
}
