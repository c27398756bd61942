/*
 * Gson model for one search result, mapping display_key, searchable_id and searchable_type onto
 * three fields with plain getters and setters.
 */
package com.EvdaNix.EvdaNix.core.models;

import com.google.gson.annotations.SerializedName;

public class SearchItem
{
    @SerializedName("display_key")
    private String displayKey;
    /**
     * Primitive long, so a result parsed without searchable_id reads as 0 rather than null.
     */
    @SerializedName("searchable_id")
    private long searchableId;
    @SerializedName("searchable_type")
    private String searchableType;

    public String getDisplayKey()
    {
        return displayKey;
    }
    public void setDisplayKey(String displayKey)
    {
        this.displayKey = displayKey;
    }
    public long getSearchableId()
    {
        return searchableId;
    }
    public void setSearchableId(long searchableId)
    {
        this.searchableId = searchableId;
    }
    public String getSearchableType()
    {
        return searchableType;
    }
    public void setSearchableType(String searchableType)
    {
        this.searchableType = searchableType;
    }
}
