/*
 * Gson model of a partner profile from the server. SerializedName maps the snake_case JSON keys
 * onto fields, and unannotated fields are read under their own names. Besides getters and setters,
 * canBeFollowed combines the two follow flags, which FragmentFollowPartnerButton both reads and
 * overwrites after a follow or unfollow response.
 */
package com.EvdaNix.EvdaNix.PartnersScreen;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class Partner {
    @SerializedName("display_name")private String displayName;
    private String state;
    private String address;
    private String city;
    private String county;
    /**
     * A primitive int, so it is 0 when the key is absent from the JSON.
     */
    @SerializedName("partner_type_id")private int partnerTypeId;
    private String url;
    private String description;
    /**
     * A boxed Long, so it stays null when the JSON has no id; PartnerRecyclerAdapter unboxes it
     * with longValue when a card is tapped.
     */
    private Long id;
    private String type;
    @SerializedName("postal_code")private String postalCode;
    @SerializedName("profile_photo_url")private String profilePhotoUrl;
    /**
     * The field keeps the JSON key as its name, and its accessors follow the same spelling.
     */
    @SerializedName("user_photo_url_mobile")private String user_photo_url_mobile;
    @SerializedName("user_photo_url_medium")private String userPhotoUrlMedium;
    @SerializedName("user_photo_url_original")private String userPhotoUrlOriginal;
    @SerializedName("date_of_birth")private DateTime dateOfBirth;
    /**
     * Primitive booleans default to false when absent; with both false, canBeFollowed returns
     * false and the follow toggle is hidden.
     */
    @SerializedName("can_unfollow")private boolean canUnFollow;
    @SerializedName("can_follow")private boolean canFollow;
    /**
     * The counts are Strings, which TextView.setText shows as text; an int passed there would
     * select the resource-id overload instead.
     */
    @SerializedName("trophies_count")private String trophiesCount;
    @SerializedName("follow_count")private String followCount;
    @SerializedName("followers_count")private String followersCount;
    @SerializedName("phone_number")private String phoneNumber;
    @SerializedName("partner_type")private String partnerType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * The image PartnerRecyclerAdapter loads into each card.
     */
    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }

    public void setProfilePhotoUrl(String profilePhotoUrl) {
        this.profilePhotoUrl = profilePhotoUrl;
    }

    public boolean getCanUnFollow() {
        return canUnFollow;
    }

    /**
     * FragmentFollowPartnerButton calls this with the server's flag after a follow or unfollow, so
     * a later bind of this object shows the new state.
     */
    public void setCanUnFollow(boolean canUnFollow) {
        this.canUnFollow = canUnFollow;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public DateTime getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(DateTime dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public int getPartnerTypeId() {
        return partnerTypeId;
    }

    public void setPartnerTypeId(int partnerTypeId) {
        this.partnerTypeId = partnerTypeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFollowCount() {
        return followCount;
    }

    public void setFollowCount(String followCount) {
        this.followCount = followCount;
    }

    public boolean isCanFollow() {
        return canFollow;
    }

    /**
     * Also set from the server response; PartnerRecyclerAdapter enables the toggle only while this
     * is true.
     */
    public void setCanFollow(boolean canFollow) {
        this.canFollow = canFollow;
    }

    public String getUserPhotoUrlOriginal() { return userPhotoUrlOriginal; }

    public void setUserPhotoUrlOriginal(String userPhotoUrlOriginal) { this.userPhotoUrlOriginal = userPhotoUrlOriginal; }

    /**
     * True if either action is available: canFollow false with canUnFollow true gives true, and
     * only both false gives false.
     */
    public boolean canBeFollowed(){
        return canFollow || canUnFollow;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * PartnerRecyclerAdapter shows this as the uploads count.
     */
    public String getTrophiesCount() {
        return trophiesCount;
    }

    public void setTrophiesCount(String trophiesCount) {
        this.trophiesCount = trophiesCount;
    }

    public String getPartnerType() {
        return partnerType;
    }

    public void setPartnerType(String partnerType) {
        this.partnerType = partnerType;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getUserPhotoUrlMedium() {
        return userPhotoUrlMedium;
    }

    public void setUserPhotoUrlMedium(String userPhotoUrlMedium) {
        this.userPhotoUrlMedium = userPhotoUrlMedium;
    }

    public String getUser_photo_url_mobile() {
        return user_photo_url_mobile;
    }

    public void setUser_photo_url_mobile(String user_photo_url_mobile) {
        this.user_photo_url_mobile = user_photo_url_mobile;
    }

    public String getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(String followersCount) {
        this.followersCount = followersCount;
    }
}
