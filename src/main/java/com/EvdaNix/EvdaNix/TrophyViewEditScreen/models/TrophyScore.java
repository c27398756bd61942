/*
 * Holds a trophy as the server describes it, filled by Gson from JSON, where `@SerializedName`
 * maps the server keys to these fields. Only the server id, the local id and the three ranking
 * fields are ORMLite columns; every other field exists only in memory and is lost when the row is
 * read back from the database. As a ResourceModel, it takes like, follow and new-comment updates
 * pushed from other screens through the three `update...` methods, each of which changes only the
 * matching trophy or comment. The inner County and State classes mirror nested JSON objects, and
 * County turns a rank position into a medal drawable.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models;

import com.EvdaNix.EvdaNix.CommentsScreen.Comment;
import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.UserUploadsList.models.ResourceModel;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class TrophyScore implements ResourceModel {
    /**
     * Gson skips static fields by default, so these keys are never read from or written to JSON.
     */
    public static String like_event_action_key = "like_action";
    public static String like_event_server_id_key = "server_id";
    public static String like_event_position_key = "position";
    public static String like_event_type = "type";

    public int getCountry_score() {
        return country_score;
    }

    public void setCountry_score(int country_score) {
        this.country_score = country_score;
    }

    public int getState_score() {
        return state_score;
    }

    public void setState_score(int state_score) {
        this.state_score = state_score;
    }

    public int getCounty_score() {
        return county_score;
    }

    public void setCounty_score(int county_score) {
        this.county_score = county_score;
    }

    /**
     * Receives the JSON "id" and is also stored as a column, so a saved score can be matched to
     * its server record; it is 0 until the server supplies one.
     */
    @DatabaseField
    @SerializedName("id")
    private int serverId;

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    /**
     * Named "nothing" because Gson throws if two fields map to the same JSON name; without it,
     * this field's own name "id" would clash with `serverId`. The value is generated locally by
     * ORMLite on insert.
     */
    @DatabaseField(generatedId = true)
    @SerializedName("nothing")
    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return String.valueOf(serverId) +" "+ String.valueOf(country_score);
    }

    private String thumb_url;
    private String type;
    private String harvested_at;

    private boolean incomplete;
    private String weight;
    private String harvested_by_display;
    private String medium_url;
    private String user_photo_url;
    private boolean uploading;
    /**
     * A ranking of 0 counts as "no ranking" in `hasScore`.
     */
    @DatabaseField
    @SerializedName("highest_country_ranking")
    private int country_score;
    @DatabaseField
    @SerializedName("highest_state_ranking")
    private int state_score;
    @DatabaseField
    @SerializedName("highest_county_ranking")
    private int county_score;

    @SerializedName("liked_by_you")
    private boolean likedByYou;
    @SerializedName("cached_votes_total")
    private int cachedVotesTotal;
    @SerializedName("comments_count")
    private int commentsCount;


    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHarvested_at() {
        return harvested_at;
    }

    public void setHarvested_at(String harvested_at) {
        this.harvested_at = harvested_at;
    }

    public boolean isIncomplete() {
        return incomplete;
    }

    public void setIncomplete(boolean incomplete) {
        this.incomplete = incomplete;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHarvested_by_display() {
        return harvested_by_display;
    }

    public void setHarvested_by_display(String harvested_by_display) {
        this.harvested_by_display = harvested_by_display;
    }

    public String getMedium_url() {
        return medium_url;
    }

    public void setMedium_url(String medium_url) {
        this.medium_url = medium_url;
    }

    /**
     * Every "thumb" in the URL is replaced, so ".../thumb/a.jpg" becomes ".../medium/a.jpg"; a
     * missing URL gives "" so callers never get null.
     */
    public String getUser_photo_url() {
        return user_photo_url == null ? "" : user_photo_url.replace("thumb","medium");
    }

    public void setUser_photo_url(String user_photo_url) {
        this.user_photo_url = user_photo_url;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }


    /**
     * True if any one ranking is nonzero; for example country 0, state 5, county 0 gives true, and
     * all three at 0 gives false.
     */
    public boolean hasScore(){
        return country_score != 0 || state_score != 0 || county_score != 0;
    }

    public boolean isLikedByMe() {
        return likedByYou;
    }

    public void setLikedByMe(boolean likedByYou) {
        this.likedByYou = likedByYou;
    }

    public int getCachedVotesTotal() {
        return cachedVotesTotal;
    }

    public void setCachedVotesTotal(int cachedVotesTotal) {
        this.cachedVotesTotal = cachedVotesTotal;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    private WeatherDetails weather_detail;

    public WeatherDetails getWeather_detail() {
        return weather_detail;
    }

    public void setWeather_detail(WeatherDetails weather_detail) {
        this.weather_detail = weather_detail;
    }

    private County county;

    public County getCounty() {
        return county;
    }

    public void setCounty(County county) {
        this.county = county;
    }

    /**
     * It is a non-static inner class, so each County holds a reference to its enclosing
     * TrophyScore.
     */
    public class County{
        private String name;
        private State state;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public State getState() {
            return state;
        }

        public void setState(State state) {
            this.state = state;
        }

        /**
         * Positions 1, 2 and 3 pick the first-, second- and third-place drawables; any other
         * value, including 0 or a negative number, picks the generic rank drawable. For example, 2
         * gives second_rank and 7 gives rank.
         */
        public int getDrawableIcon(int position){
            return  position == 1 ? R.drawable.first_rank : (position == 2 ?  R.drawable.second_rank : (position == 3 ? R.drawable.third_rank : R.drawable.rank));
        }
    }

    public class State{
        private String full_name;

        public String getFull_name() {
            return full_name;
        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }
    }

    private int harvest_tool_id;
    private boolean first_kill;
    private SpecialTrophyData data;
    private String score;

    public boolean isFirst_kill() {
        return first_kill;
    }

    public void setFirst_kill(boolean first_kill) {
        this.first_kill = first_kill;
    }

    public SpecialTrophyData getData() {
        return data;
    }

    public void setData(SpecialTrophyData data) {
        this.data = data;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    private String story;
    private String moon_phase;
    private String name;
    private String quantity;
    private String sex_id;
    private String title;
    /**
     * "private" is a Java keyword, so the JSON key is mapped to a different field name.
     */
    @SerializedName("private")
    private boolean private_trophy;

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getMoon_phase() {
        return moon_phase;
    }

    public void setMoon_phase(String moon_phase) {
        this.moon_phase = moon_phase;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSex_id() {
        return sex_id;
    }

    public void setSex_id(String sex_id) {
        this.sex_id = sex_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isPrivate_trophy() {
        return private_trophy;
    }

    public void setPrivate_trophy(boolean private_trophy) {
        this.private_trophy = private_trophy;
    }

    public int getHarvest_tool_id() {
        return harvest_tool_id;
    }

    public void setHarvest_tool_id(int harvest_tool_id) {
        this.harvest_tool_id = harvest_tool_id;
    }

    public int getSub_type_id() {
        return sub_type_id;
    }

    public void setSub_type_id(int sub_type_id) {
        this.sub_type_id = sub_type_id;
    }

    private int sub_type_id;
    private boolean can_edit;

    public boolean isCan_edit() {
        return can_edit;
    }

    public void setCan_edit(boolean can_edit) {
        this.can_edit = can_edit;
    }
    private String uploaded_time_ago_in_words;

    public String getUploaded_time_ago_in_words() {
        return uploaded_time_ago_in_words;
    }

    public void setUploaded_time_ago_in_words(String uploaded_time_ago_in_words) {
        this.uploaded_time_ago_in_words = uploaded_time_ago_in_words;
    }
    private Comment last_comment;

    public Comment getLast_comment() {
        return last_comment;
    }

    public void setLast_comment(Comment last_comment) {
        this.last_comment = last_comment;
    }

    private String created_at;

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
    private int user_id;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
    private boolean can_follow;
    private boolean can_unfollow;

    public boolean isCan_follow() {
        return can_follow;
    }

    public void setCan_follow(boolean can_follow) {
        this.can_follow = can_follow;
    }

    public boolean isCan_unfollow() {
        return can_unfollow;
    }

    public void setCan_unfollow(boolean can_unfollow) {
        this.can_unfollow = can_unfollow;
    }

    @Override
    public void updateLikedByYou(boolean isLikedByMe, int numberOfLikes, long serverId) {
        if(getServerId() == serverId){
            setLikedByMe(isLikedByMe);
            setCachedVotesTotal(numberOfLikes);
        }
        if(getLast_comment() != null && getLast_comment().getId() == serverId){
            getLast_comment().setLikedByYou(isLikedByMe);
            getLast_comment().setNumberOfLikes(numberOfLikes);
        }
    }

    @Override
    public void updateFollowed(String currentUserId, boolean userCanFollow, boolean userCanUnFollow) {
        // As in Photo: only the followed owner's trophies take the new flags.
        if (String.valueOf(getUser_id()).equals(currentUserId)) {
            setCan_follow(userCanFollow);
            setCan_unfollow(userCanUnFollow);
        }
    }

    @Override
    public void updateLastComment(Comment comment) {
        setLast_comment(comment);
        setCommentsCount(getCommentsCount()  + 1);
    }

}
