/*
 * Holds the app's reference lists of trophy types and their deer, elk, fish and fowl sub-types,
 * which Gson fills from JSON keys or which are read back from the local Database. restoreState
 * tries the Database first. It falls back to the bundled staticdata.json asset when that read
 * throws SQLException or yields no trophy types. saveState writes the current lists back. A
 * last-updated timestamp is kept separately in SharedPreferences, and getHarvestToolsForTrophy
 * looks up one trophy's harvest tools by name.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata;

import android.content.Context;
import android.content.SharedPreferences;

import com.EvdaNix.EvdaNix.core.models.Database;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.table.DatabaseTable;
import com.splunk.mint.Mint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@DatabaseTable
public class StaticData {

    /**
     * When a key is missing from the JSON, Gson leaves these initial empty lists in place, so the
     * getters return an empty list rather than null.
     */
    @SerializedName("trophy_types")
    private List<TrophyType> trophyTypes = new ArrayList<TrophyType>();
    @SerializedName("fish_types")
    private List<FishType> fishTypes = new ArrayList<FishType>();
    @SerializedName("fowl_types")
    private List<FowlType> fowlTypes = new ArrayList<FowlType>();
    @SerializedName("deer_types")
    private List<DeerType> deerTypes = new ArrayList<DeerType>();
    @SerializedName("elk_types")
    private List<ElkType> elkTypes = new ArrayList<ElkType>();

    public List<TrophyType> getTrophyTypes() {
        return trophyTypes;
    }

    public void setTrophyTypes(List<TrophyType> trophyTypes) {
        this.trophyTypes = trophyTypes;
    }

    public List<FishType> getFishTypes() {
        return fishTypes;
    }

    public void setFishTypes(List<FishType> fishTypes) {
        this.fishTypes = fishTypes;
    }

    public List<FowlType> getFowlTypes() {
        return fowlTypes;
    }

    public void setFowlTypes(List<FowlType> fowlTypes) {
        this.fowlTypes = fowlTypes;
    }

    public List<DeerType> getDeerTypes() {
        return deerTypes;
    }

    public void setDeerTypes(List<DeerType> deerTypes) {
        this.deerTypes = deerTypes;
    }

    public List<ElkType> getElkTypes() {
        return elkTypes;
    }

    public void setElkTypes(List<ElkType> elkTypes) {
        this.elkTypes = elkTypes;
    }

    /**
     * A failed save is only logged with Mint, and the caller gets no sign that it did not happen.
     */
    public void saveState(Context context) {
        Database database;
        try {
            database = Database.getMyDatabase(context);
            database.saveStaticData(this);
        } catch (SQLException e) {
            Mint.logException(e);
        }
    }

    /**
     * Lines are joined without their line breaks, which does not change the parsed result because
     * newlines in JSON are only whitespace between tokens.
     */
    private StaticData readStaticDataJson(Context context) {
        String json = "";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open("staticdata.json")))) {
            String line = reader.readLine();
            while (line != null) {
                json += line;
                line = reader.readLine();
            }
        } catch (IOException e) {
            Mint.logException(e);
        }
        Gson gson = new Gson();
        return gson.fromJson(json,StaticData.class);
    }

    public void restoreState(Context context) {
        try {
            Database database = Database.getMyDatabase(context);
            StaticData staticData = database.getStaticData();
            updateInternalState(staticData);
            // The lists are copied before this check, so an empty result is adopted first and then
            // replaced by the asset data in the catch block; throwing here reuses that fallback
            // path.
            if (staticData.getTrophyTypes().size() == 0) throw new SQLException("empty database");
        } catch (SQLException e) {
            e.printStackTrace();
            StaticData staticData = readStaticDataJson(context);
            updateInternalState(staticData);
        }
    }

    /**
     * Adopts another instance's lists by reference, so later changes to those lists are seen
     * through both objects.
     */
    public void restoreState(StaticData staticData) {
        updateInternalState(staticData);
    }

    private void updateInternalState(StaticData staticData) {
        this.trophyTypes = staticData.getTrophyTypes();
        this.deerTypes = staticData.getDeerTypes();
        this.elkTypes = staticData.getElkTypes();
        this.fishTypes = staticData.getFishTypes();
        this.fowlTypes = staticData.getFowlTypes();
    }

    /**
     * Returns the stored timestamp string, or a fixed fallback in the same yyyy-MM-dd HH:mm:ss
     * layout when none has been saved.
     */
    public static String getLastUpdatedAt(SharedPreferences preferences) {
        return preferences.getString("last_updated_at", "2010-01-01 12:12:12");
    }

    public void setLastUpdatedToNow(SharedPreferences preferences) {
        Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateNow = formatter.format(new Date());
        // commit writes synchronously, so the new value is stored before the method returns.
        preferences.edit().putString("last_updated_at", dateNow).commit();
    }

    /**
     * Names match case-insensitively, and the first match's Gson-filled list is returned, not the
     * database foreign collection. For example, "deer" finds a type named "Deer", while an unknown
     * name gets a new empty list.
     */
    public List<HarvestTool> getHarvestToolsForTrophy(String name) {
        for (TrophyType trophyType : trophyTypes) {
            if (trophyType.getName().equalsIgnoreCase(name)) {
                return trophyType.getHarvestToolsList();
            }
        }
        return new ArrayList<HarvestTool>();
    }
}
