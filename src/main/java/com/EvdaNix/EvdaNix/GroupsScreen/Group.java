/*
 * Holds one group as Gson reads it from a JSON response: plain fields map to JSON keys of the same
 * name, and the annotated ones to the keys given. The list adapter reads these getters to fill a
 * row and to tag its views with the id, access flag and public flag.
 */
package com.EvdaNix.EvdaNix.GroupsScreen;

import com.google.gson.annotations.SerializedName;

public class Group {

	/**
	 * Intent extra key; the group list click handler stores the group's long id under it, not JSON
	 * text.
	 */
	public static final String GROUP_JSON_KEY = "group_json";

	private long id;
	private String description;
	private String name;
	/**
	 * Boxed Boolean, so it stays null when the response lacks the key; the list click handler
	 * later unboxes the tag built from this value.
	 */
	@SerializedName("is_public") private Boolean isPublic;
	/**
	 * Snake-case field names match the JSON keys directly, so they need no annotation; renaming
	 * them would stop Gson from filling them.
	 */
	private String promo_photo_url;
	private Long trophies_count; // # of trophies/uploads this group has
	private Long members_count; // # of people who are members of this group
	@SerializedName("can_access") private Boolean canAccess;
	@SerializedName("membership_state") private String membershipStatus;

	public Group() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(Boolean isPublic) {
		this.isPublic = isPublic;
	}

	public String getPromo_photo_url() {
		return promo_photo_url;
	}

	public void setPromo_photo_url(String promo_photo_url) {
		this.promo_photo_url = promo_photo_url;
	}

	public Long getTrophies_count() {
		return trophies_count;
	}

	public void setTrophies_count(Long trophies_count) {
		this.trophies_count = trophies_count;
	}

	public Long getMembers_count() {
		return members_count;
	}

	public void setMembers_count(Long members_count) {
		this.members_count = members_count;
	}

	public Boolean getCanAccess() {
		return canAccess;
	}

	public void setCanAccess(Boolean canAccess) {
		this.canAccess = canAccess;
	}

	public String getMembershipStatus() {
		return membershipStatus;
	}

	public void setMembershipStatus(String membershipStatus) {
		this.membershipStatus = membershipStatus;
	}
}
