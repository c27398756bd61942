/*
 * Gson model for a photo entry: SerializedName maps consumerId to photoable_id, consumerType to
 * photoable_type and remoteFileUrl to remote_file_url, while description keeps its own name in
 * JSON. The getters and setters only read and write these four fields.
 */
package com.EvdaNix.EvdaNix.core.models;

import com.google.gson.annotations.SerializedName;

public class PhotoRequest
{
    /**
     * Integer rather than int, so an unset id stays null, and Gson leaves null fields out by
     * default.
     */
    @SerializedName("photoable_id")
    private Integer consumerId;
    @SerializedName("photoable_type")
    private String consumerType;
    private String description;
    @SerializedName("remote_file_url")
    private String remoteFileUrl;

    public Integer getConsumerId()
    {
        return consumerId;
    }
    public void setConsumerId(Integer consumerId)
    {
        this.consumerId = consumerId;
    }
    public String getConsumerType()
    {
        return consumerType;
    }
    public void setConsumerType(String consumerType)
    {
        this.consumerType = consumerType;
    }
    public String getDescription()
    {
        return description;
    }
    public void setDescription(String description)
    {
        this.description = description;
    }
    public String getRemoteFileUrl()
    {
        return remoteFileUrl;
    }
    public void setRemoteFileUrl(String remoteFileUrl)
    {
        this.remoteFileUrl = remoteFileUrl;
    }
}
