/*
 * Wraps a PhotoRequest so that Gson writes and reads it under the key photo, because of the
 * SerializedName annotation on the field.
 */
package com.EvdaNix.EvdaNix.retrofit.models;

import com.EvdaNix.EvdaNix.core.models.PhotoRequest;
import com.google.gson.annotations.SerializedName;

public class PhotoBody {
    @SerializedName("photo") private PhotoRequest photoRequest;

    public PhotoRequest getPhotoRequest() {
        return photoRequest;
    }

    public void setPhotoRequest(PhotoRequest photoRequest) {
        this.photoRequest = photoRequest;
    }
}
