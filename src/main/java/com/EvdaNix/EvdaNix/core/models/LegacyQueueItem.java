/*
 * Maps rows of the "queue" table through ORMLite, one field per column. The Java names differ from
 * the column names, so each columnName ties a field to its column.
 */
package com.EvdaNix.EvdaNix.core.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of the upload "queue" table kept by older app versions. The id is the SQLite rowid.
 */
@DatabaseTable(tableName = "queue")
public class LegacyQueueItem
{
    /**
     * No DatabaseField here, so ORMLite neither reads nor writes id; the rowid is set by hand with
     * setId.
     */
    private long id;
    @DatabaseField(columnName = "json_request")
    private String jsonRequest;
    @DatabaseField(columnName = "json_response")
    private String jsonResponse;
    @DatabaseField(columnName = "status")
    private String status;
    /**
     * The column names "trophyDate" and "trophyType" must match the table exactly, or ORMLite will
     * not find the column.
     */
    @DatabaseField(columnName = "trophyDate")
    private String dateTime;
    @DatabaseField(columnName = "trophyType")
    private String type;
    @DatabaseField(columnName = "imagePath")
    private String imagePath;
    @DatabaseField(columnName = "thumbPath")
    private String thumbPath;

    /**
     * Only setters exist; ORMLite reads the annotated fields directly by reflection when writing a
     * row.
     */
    public void setId(long id)
    {
        this.id = id;
    }

    public void setJsonRequest(String jsonRequest)
    {
        this.jsonRequest = jsonRequest;
    }

    public void setJsonResponse(String jsonResponse)
    {
        this.jsonResponse = jsonResponse;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setDateTime(String dateTime)
    {
        this.dateTime = dateTime;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setImagePath(String imagePath)
    {
        this.imagePath = imagePath;
    }

    public void setThumbPath(String thumbPath)
    {
        this.thumbPath = thumbPath;
    }
}
