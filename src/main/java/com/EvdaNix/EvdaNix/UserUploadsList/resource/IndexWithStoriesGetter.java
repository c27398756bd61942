package com.EvdaNix.EvdaNix.UserUploadsList.resource;

import com.EvdaNix.EvdaNix.UserUploadsList.models.Resource;
import com.EvdaNix.EvdaNix.retrofit.interfaces.RecentTrophiesRequest;

import java.util.List;

import retrofit.Callback;

public class IndexWithStoriesGetter implements ResourceGetter{
    private RecentTrophiesRequest recentTrophiesRequest;

    public IndexWithStoriesGetter(RecentTrophiesRequest recentTrophiesRequest){

        this.recentTrophiesRequest = recentTrophiesRequest;
    }


    /**This class gets the trophies and the stories in index, this is the general point for the
     * activity view
     */
    @Override
    public void getResources(int count, int offset, Callback<List<Resource>> resourcesCallback) {
        recentTrophiesRequest.getActivities(count, offset, null, resourcesCallback);
    }
}
