/*
 * Uploads a file with PUT to a path inserted without encoding, so slashes and query characters in
 * the passed value stay intact.
 */
package com.EvdaNix.EvdaNix.retrofit.interfaces;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

public interface UploadFileToAWSRequest {
    @PUT("/{url}")
    public void uploadResource(@Path(value = "url", encode = false) String url, @Body TypedFile file, Callback<String> callback);
}
