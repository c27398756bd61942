/*
 * Fetches one page of the users who voted on an object, passing the stored type and id with the
 * offset and limit to the vote request.
 */
package com.EvdaNix.EvdaNix.UserListScreen;

import com.EvdaNix.EvdaNix.retrofit.interfaces.TrophyAction;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;

import java.util.List;

import retrofit.Callback;

public class PeopleWhoLikedFetcher implements UsersListFetcher {

    private TrophyAction trophyAction;
    private String voteableType;
    private String voteableId;

    /**
     * The type and id are kept as given and sent unchanged on each fetch.
     */
    public PeopleWhoLikedFetcher(TrophyAction trophyAction, String votableType, String voteableId){
        this.trophyAction = trophyAction;
        voteableType = votableType;
        this.voteableId = voteableId;
    }

    @Override
    public void fetchList(int offset, int limit, Callback<List<UserResponseObject>> callback) {
        trophyAction.getVotes(voteableType, voteableId, offset, limit, callback);
    }
}
