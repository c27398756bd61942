/*
 * Sends Retrofit requests about one held user and forwards each result or error to a
 * UserInfoReceiver. The held user comes from the constructor, or from updateUserById, which
 * replaces it. Each request takes its id from that object, and the follower and following requests
 * also take their counts from it. Responses never write back into the held user, so the counts
 * used are the ones on that object. The follow and unfollow calls take an explicit id instead.
 */
package com.EvdaNix.EvdaNix.UserScreen;

import android.content.Context;

import com.EvdaNix.EvdaNix.core.models.users.User;
import com.EvdaNix.EvdaNix.interfaces.UserInfoReceiver;
import com.EvdaNix.EvdaNix.retrofit.interfaces.UserInfoRequest;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserInfoGetter {
    /**
     * The only source of the id and counts for basic-info and follower requests.
     */
    private UserResponseObject user;
    private UserInfoReceiver userInfoReceiver;
    private UserInfoRequest userInfoRequest;
    private Context context;

    public UserInfoGetter(UserResponseObject user, UserInfoReceiver userInfoReceiver, UserInfoRequest userInfoRequest, Context context) {
        this.user = user;
        this.userInfoReceiver = userInfoReceiver;
        this.userInfoRequest = userInfoRequest;
        this.context = context;
    }

    public void getBasicUserInfo(){
        userInfoRequest.getUserInfo(user.getId(), new Callback<UserResponseObject>() {
            @Override
            public void success(UserResponseObject user, Response response) {
                // This user is the response parameter and shadows the field. The flag is first
                // cleared, then set only when the fetched id equals the id that User.getId returns
                // for this context.
                user.setCurrentUser(false);
                if((user.getId()) == User.getId(context)){
                    user.setCurrentUser(true);
                }
                userInfoReceiver.updateUserByObject(user);
            }

            @Override
            public void failure(RetrofitError error) {
                userInfoReceiver.onRequestError(error);
            }
        });
    }

    public void getUserFollowers(){
        // The numeric arguments are 0 and the held user's followers_count. The amount asked for
        // therefore follows that stored count and not the server's current number.
        userInfoRequest.getUserFollowers(user.getId(), 0,user.getFollowers_count() ,new Callback<List<UserResponseObject>>() {
            @Override
            public void success(List<UserResponseObject> users, Response response) {
                userInfoReceiver.updateUserFollowers(users);
            }

            @Override
            public void failure(RetrofitError error) {
                userInfoReceiver.onRequestError(error);
            }
        });
    }

    public void getUserFollowing(){
        // The following list uses follow_count, not followers_count.
        userInfoRequest.getUserFollowings(user.getId(), 0, user.getFollow_count(), new Callback<List<UserResponseObject>>() {
            @Override
            public void success(List<UserResponseObject> users, Response response) {
                userInfoReceiver.updateUserFollowings(users);
            }

            @Override
            public void failure(RetrofitError error) {
                userInfoReceiver.onRequestError(error);
            }
        });
    }

    /**
     * The new object carries only the id. Later follower and following calls use whatever counts
     * that fresh object holds.
     */
    public void updateUserById(int id){
        UserResponseObject userNew = new UserResponseObject();
        userNew.setId(id);
        this.user = userNew;
    }

    /**
     * followUser and unFollowUser report no success to the receiver, only a failure.
     */
    public void followUser(int id){
        // The target is the given id, not the held user, so any user can be followed.
        userInfoRequest.followUser(id, new Callback<UserResponseObject>() {
            @Override
            public void success(UserResponseObject user, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {
                userInfoReceiver.onRequestError(error);
            }
        });
    }

    public void unFollowUser(int id) {
        userInfoRequest.unFollowUser(id, new Callback<UserResponseObject>() {
            @Override
            public void success(UserResponseObject user, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {
                userInfoReceiver.onRequestError(error);
            }
        });
    }
}
