/*
 * Holds one trophy record saved on the device through ORMLite: the image and thumbnail paths,
 * species, measurement, type, date, story, coordinates, upload status and a linked score. The
 * `...AsTypedString` and `getImageAsTypedFile` helpers wrap these fields as Retrofit multipart
 * parts for sending to the server. The score is a foreign row that ORMLite writes and reloads
 * together with the trophy. The class is Serializable, so a whole trophy can be passed between
 * components.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models;

import com.EvdaNix.EvdaNix.utils.Utils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.Serializable;

import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

@DatabaseTable
public class Trophy implements Serializable {
    public static String votableType = "trophy";
    public static String comments_fragment_server_id_key = "server_id";
    public static String comments_fragment_position_key = "position";

    @DatabaseField
    private double longitude;
    @DatabaseField
    private double latitude;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public TrophyScore getScore() {
        return score;
    }

    public void setScore(TrophyScore score) {
        this.score = score;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns null instead of wrapping a null type, so no part is built when no type is set.
     */
    public TypedString getTypeAsTypedString(){
        return type == null ? null : new TypedString(type);
    }



    public String getMeasurement() {
        return measurement;
    }

    public void setMeasurement(String measurement) {
        this.measurement = measurement;
    }

    public TypedString getMeasurementAsTypedString(){
        return new TypedString(measurement);
    }

    public String getSpecie() {
        return specie;
    }

    public void setSpecie(String specie) {
        this.specie = specie;
    }

    public TypedString getSpecieAsTypedString(){
        return new TypedString(specie);
    }

    /**
     * Sends the image as generic binary data; `imagePath` must be set first, because `new
     * File(null)` throws a NullPointerException.
     */
    public TypedFile getImageAsTypedFile() {
        return new TypedFile("application/octet-stream", new File(imagePath));
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public TrophyStatus getStatus() {
        return status;
    }

    public void setStatus(TrophyStatus status) {
        this.status = status;
    }

    /**
     * ORMLite fills this in on insert, so it stays null until the trophy is first saved.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String imagePath;
    @DatabaseField
    private String thumbPath;
    @DatabaseField
    private String type;
    @DatabaseField
    private String measurement;
    @DatabaseField
    private String specie;
    @DatabaseField
    private String date;
    /**
     * ORMLite stores the enum by its constant name by default, so renaming a constant breaks rows
     * that are already saved.
     */
    @DatabaseField
    private TrophyStatus status;
    /**
     * On save, foreignAutoCreate inserts a score that has no id yet, and this table keeps only
     * that score's id; foreignAutoRefresh loads the full score back when the trophy is read.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private TrophyScore score;

    @DatabaseField
    private String story;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Nulls print as "null"; for example id 5, specie "elk", measurement "300" and no score
        // give "5 elk 300 null".
        return id + " " + specie + " " + measurement + " " + score;
    }

    public String getNameForUrl() {
        return Utils.getNameForUrl(specie);
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public TypedString getStoryAsTypedString(){
        return new TypedString(story);
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Primitive default is 0.0, so a trophy with no location sends "0.0"; 45.5 becomes "45.5".
     */
    public TypedString getLatitudeAsTypedString(){
        return new TypedString(Double.toString(latitude));
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Same conversion as latitude; for example -93.25 becomes "-93.25".
     */
    public TypedString geLontitudeAsTypedString(){
        return new TypedString(Double.toString(longitude));
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
