package com.EvdaNix.EvdaNix.UserListScreen;

import android.os.Bundle;

import com.EvdaNix.EvdaNix.retrofit.interfaces.UserInfoRequest;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;

/**
 * Dialog view which supports recyclerview with infinite drawing
 */
public class FragmentFollowersList  extends FragmentUsersWhoLikedList {

    private static final String LOAD_FOLLOWERS = "load_followers";
    private static final String USER_ID = "user_id";

    private boolean loadFollowers;
    private String userId;

    @Override
    public void getPassedArguments(){
        // The parent's onCreateView calls this before it builds the fetcher. The arguments must
        // come from newInstance, otherwise getArguments() is null.
        loadFollowers = getArguments().getBoolean(LOAD_FOLLOWERS);
        userId = getArguments().getString(USER_ID);
    }

    @Override
    public UsersListFetcher getUsersFetcher(){
        // Both fetchers take the same user id and differ only in the endpoint they page through.
        return loadFollowers ?
                new FollowersFetcher(getUsersRequest(), userId) :
                new FollowingsFetcher(getUsersRequest(), userId);
    }

    private UserInfoRequest getUsersRequest(){
        return EvdaNixRestAdapter.getInstance(getContext()).getAdapter().create(UserInfoRequest.class);
    }

    /**
     * @param userId id of the user whose list is loaded
     * @param loadFollowers - if true loads the followers list, false loads the followings list
     */
    public static FragmentFollowersList newInstance(String userId, boolean loadFollowers) {
        FragmentFollowersList fragmentDialogCommentsView = new FragmentFollowersList();
        Bundle args = new Bundle();
        args.putString(USER_ID, userId);
        args.putBoolean(LOAD_FOLLOWERS, loadFollowers);
        fragmentDialogCommentsView.setArguments(args);

        return fragmentDialogCommentsView;
    }
}
