/*
 * Creates a trophy in one blocking multipart POST, sending type, subtype, coordinates, story and
 * measurement as text parts and a single image as a file part.
 */
package com.EvdaNix.EvdaNix.retrofit.interfaces;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;

import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public interface UploadTrophyRequest {

    /**
     * The image part name fixes index 0 in the images list, so each call uploads exactly one
     * image; latitude and longitude travel as text rather than numbers.
     */
    @Multipart
    @POST("/api/quick_create")
    public TrophyScore uploadGenericTrophy(@Part("trophy_form[trophy_type]") TypedString type,
                                                   @Part("trophy_form[sub_type]") TypedString subType,
                                                   @Part("trophy_form[lat]") TypedString lat,
                                                   @Part("trophy_form[lon]") TypedString lon,
                                                   @Part("trophy_form[trophy_images_attributes][0][file]") TypedFile img,
                                                   @Part("trophy_form[story]") TypedString story,
                                                   @Part("trophy_form[measurement]") TypedString measurement);
}
