package com.EvdaNix.EvdaNix.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * Server reply with where to PUT a file: the storage host (base_url) and the signed path, query
 * string included, under it.
 */
public class PreSignedUrl
{
    @SerializedName("base_url")
    private String baseUrl;
    private String path;

    public String getBaseUrl()
    {
        return baseUrl;
    }

    public String getPath()
    {
        return path;
    }
}
