/*
 * Fetches the activity list for the one user whose id is fixed at construction, by forwarding each
 * page request to the shared trophies request interface.
 */
package com.EvdaNix.EvdaNix.UserUploadsList.resource;

import com.EvdaNix.EvdaNix.UserUploadsList.models.Resource;
import com.EvdaNix.EvdaNix.retrofit.interfaces.RecentTrophiesRequest;

import java.util.List;

import retrofit.Callback;

public class UserResourcesGetter implements ResourceGetter {

    private String userId;
    private RecentTrophiesRequest recentTrophiesRequest;

    public UserResourcesGetter(String userId, RecentTrophiesRequest recentTrophiesRequest) {
        this.userId = userId;
        this.recentTrophiesRequest = recentTrophiesRequest;
    }

    @Override
    public void getResources(int count, int offset,Callback<List<Resource>> resourcesCallback) {
        // Offset is passed ahead of count when forwarding to the user activities request, the
        // reverse of this method's own parameter order.
        recentTrophiesRequest.getUserActivities(userId, offset, count, resourcesCallback);
    }
}
