/*
 * Holds two calls that return their result directly instead of through a Callback, so they block
 * the calling thread and cannot run on the Android main thread: device registration and static
 * data download.
 */
package com.EvdaNix.EvdaNix.retrofit.interfaces;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata.StaticData;
import com.EvdaNix.EvdaNix.retrofit.models.Device;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface SyncDeviceRequest {

    @POST("/api/devices")
    public Device registerDeviceId(@Body Device device);

    @GET("/api/static_data")
    public StaticData getStaticData(@Query("auth_token")String authToken, @Query("last_updated_at") String lastUpdatedAt);


}
