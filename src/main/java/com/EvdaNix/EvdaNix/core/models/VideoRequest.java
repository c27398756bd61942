package com.EvdaNix.EvdaNix.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for a video, sent under "video". Like PhotoRequest, the owner goes under the
 * annotated names and a null id is left out of the JSON.
 */
public class VideoRequest
{
    @SerializedName("videoable_id")
    private Integer consumerId;
    @SerializedName("videoable_type")
    private String consumerType;
    private String description;
    /**
     * URL of the already uploaded file.
     */
    @SerializedName("remote_file_url")
    private String file;

    public void setConsumerId(Integer consumerId)
    {
        this.consumerId = consumerId;
    }

    public void setConsumerType(String consumerType)
    {
        this.consumerType = consumerType;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setFile(String file)
    {
        this.file = file;
    }
}
