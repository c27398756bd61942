/*
 * Fowl sub-type stored as an ORMLite row and read by Gson from server JSON, keeping the generated
 * local key apart from the server's id.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class FowlType extends TrophySubTypeBase {

    @DatabaseField(generatedId = true) @SerializedName("nothing")
    private Integer id;
    @DatabaseField
    private String name;
    /**
     * Receives the server's "id", since the generated key is bound to the "nothing" name.
     */
    @SerializedName("id")
    @DatabaseField
    private int server_id;

    public String getName() {
        return name;
    }

    public int getServer_id() {
        return server_id;
    }

    @Override
    public int getServerId() {
        return server_id;
    }

    /**
     * Returns the name, so a row whose name is null shows as null.
     */
    @Override
    public String toString() {
        return this.name;
    }
}
