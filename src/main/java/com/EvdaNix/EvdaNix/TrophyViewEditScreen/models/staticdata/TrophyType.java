/*
 * Describes one trophy category that Gson reads from JSON and ORMLite stores as a row. Its harvest
 * tools are kept in two forms: a plain list from JSON and an eagerly loaded foreign collection
 * from the database. getSubTypes picks the matching sub-type list from StaticData by category
 * name. The last sub-type chosen for each category is saved in the app's data store under that
 * category's name.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata;

import android.content.Context;

import com.EvdaNix.EvdaNix.core.Evdanix;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable
public class TrophyType {

    /**
     * Mapped to a different JSON key so that the JSON "id" lands in server_id rather than in this
     * locally generated key.
     */
    @DatabaseField(generatedId = true) @SerializedName("nothing")
    private Integer id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String endHour;
    @DatabaseField
    private String startHour;
    @SerializedName("measurement_field")@DatabaseField
    private String measurementField;
    @SerializedName("id")@DatabaseField
    private int server_id;
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @SerializedName("harvest_tools")
    private List<HarvestTool> harvestToolsList=new ArrayList<HarvestTool>();

    @ForeignCollectionField(eager = true, columnName = "harvest_tools")
    private ForeignCollection<HarvestTool> harvestTools;

    /**
     * Unboxes the Integer id, so it throws NullPointerException until the database has generated
     * one.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMeasurementField() {
        return measurementField;
    }

    public void setMeasurementField(String measurementField) {
        this.measurementField = measurementField;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public String getEndHour() {
        return endHour;
    }

    public void setEndHour(String endHour) {
        this.endHour = endHour;
    }

    public String getStartHour() {
        return startHour;
    }

    public void setStartHour(String startHour) {
        this.startHour = startHour;
    }

    public List<HarvestTool> getHarvestToolsList() {
        return harvestToolsList;
    }

    public void setHarvestToolsList(List<HarvestTool> harvestToolsList) {
        this.harvestToolsList = harvestToolsList;
    }

    public ForeignCollection<HarvestTool> getHarvestTools() {
        return harvestTools;
    }

    public void setHarvestTools(ForeignCollection<HarvestTool> harvestTools) {
        this.harvestTools = harvestTools;
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Matching is exact and case-sensitive: "Fish" returns StaticData's own fish list, not a copy,
     * while any other name, including "fish", gets a new empty list.
     */
    public List<? extends TrophySubTypeBase> getSubTypes(StaticData staticData) {
        List<? extends TrophySubTypeBase> subTypes = new ArrayList<TrophySubTypeBase>();
        if ( this.name.equals("Deer") ) {
            subTypes = staticData.getDeerTypes();
        }
        if ( this.name.equals("Elk") ) {
            subTypes = staticData.getElkTypes();
        }
        if ( this.name.equals("Fish") ) {
            subTypes = staticData.getFishTypes();
        }
        if ( this.name.equals("Fowl") ) {
            subTypes = staticData.getFowlTypes();
        }
        return subTypes;
    }

    /**
     * The key is this trophy's name and the value is the sub-type's toString(), so getLastTypeName
     * returns that string, or an empty string when nothing was saved for this category.
     */
    public void saveLastType(TrophySubTypeBase objectType, Context context) {
        Evdanix.getDataStore(context).edit().putString(this.name, objectType.toString()).commit();
    }

    public String getLastTypeName(Context context) {
        return Evdanix.getDataStore(context).getString(this.name, "");
    }

}
