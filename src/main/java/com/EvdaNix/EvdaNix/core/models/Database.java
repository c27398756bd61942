/*
 * Keeps the app's local SQLite store behind one SQLiteOpenHelper instance with an ORMLite
 * connection source built on it. Android's create and upgrade callbacks hand their already open
 * database to ORMLite as a special connection, so table creation runs on that handle. An upgrade
 * drops every user table and then recreates the schema. Typed DAOs are built on first use, then
 * cached in fields, and serve the trophy, score and reference-data queries. Reference data is
 * replaced as a whole by saveStaticData and read back by getStaticData, with harvest tools linked
 * to their trophy type.
 */
package com.EvdaNix.EvdaNix.core.models;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.Trophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyStatus;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata.DeerType;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata.ElkType;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata.FishType;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata.FowlType;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata.HarvestTool;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata.StaticData;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata.TrophyType;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.android.DatabaseTableConfigUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Database extends SQLiteOpenHelper
{
    /**
     * Shared instance handed out by getMyDatabase; once created it lives for the rest of the
     * process.
     */
    private static Database myDatabase = null;
    private static final String DATABASE_NAME    = "evdaNix.db";
    /**
     * Raising this number makes Android call onUpgrade on existing installs, which drops every
     * table with its rows before recreating them.
     */
    private static final int    DATABASE_VERSION = 3;

    /**
     * The DAO fields start null, are filled by the first call to their getter, and are reused
     * after that.
     */
    private Dao<TrophyScore, Integer>  scoreDao;
    private Dao<Trophy, Integer>       trophyDao;

    private Dao<TrophyType, Integer> trophyTypesDao;
    private Dao<HarvestTool, Integer> harvestToolsDao;
    private Dao<DeerType, Integer> deerTypesDao;
    private Dao<ElkType, Integer> elkTypesDao;
    private Dao<FishType, Integer> fishTypesDao;
    private Dao<FowlType, Integer> fowlTypesDao;

    /**
     * ORMLite connection source backed by this helper; every DAO and TableUtils call in this class
     * goes through it.
     */
    private AndroidConnectionSource connectionSource = new AndroidConnectionSource(this);

    public Database(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The instance is built from the application context, so the shared helper does not hold the
     * caller's Activity; later calls return the first instance whatever context they pass.
     */
    public static Database getMyDatabase(Context context)
    {
        if (myDatabase == null) myDatabase = new Database(context.getApplicationContext());
        return myDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The database is still being opened inside this callback, so the given handle is wrapped
        // and saved as ORMLite's special connection; TableUtils then works on this same handle
        // instead of asking the helper for a database mid-open.
        DatabaseConnection conn = connectionSource.getSpecialConnection();
        boolean clearSpecial = false;

        // An existing special connection is reused and left in place; clearSpecial records whether
        // this call saved one, so only that one is removed afterwards.
        if (conn == null)
        {
            // The second argument marks the wrapped connection as read-write, which table creation
            // needs.
            conn = new AndroidDatabaseConnection(db, true);
            try
            {
                connectionSource.saveSpecialConnection(conn);
                clearSpecial = true;
            }

            catch (SQLException e)
            {
                throw new IllegalStateException("Could not save special connection", e);
            }
        }

        try
        {
            onCreate();
        }

        finally
        {
            // Runs even when table creation throws, so the saved special connection does not
            // outlive this callback.
            if (clearSpecial) { connectionSource.clearSpecialConnection(conn); }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Tables are dropped on the raw SQLiteDatabase before any ORMLite connection is set up.
        dropAllTables(db);

        DatabaseConnection conn = connectionSource.getSpecialConnection();
        boolean clearSpecial = false;

        if (conn == null)
        {
            conn = new AndroidDatabaseConnection(db, true);
            try
            {
                connectionSource.saveSpecialConnection(conn);
                clearSpecial = true;
            }

            catch (SQLException e)
            {
                throw new IllegalStateException("Could not save special connection", e);
            }
        }

        try
        {
            // The private overload ignores both versions and recreates the schema, so every
            // upgrade is a full reset of stored data.
            onUpgrade(oldVersion, newVersion);
        }

        finally
        {
            if (clearSpecial) { connectionSource.clearSpecialConnection(conn); }
        }
    }

    private void dropAllTables(SQLiteDatabase db)
    {
        List<String> tables = new ArrayList<String>();
        // Reads every table entry from sqlite_master; column 1 of each row is the table name.
        Cursor cursor = db.rawQuery("SELECT * FROM sqlite_master WHERE type='table';", null);
        String tableName;
        // On an empty schema moveToFirst leaves the cursor after the last row, so the loop body
        // never runs.
        cursor.moveToFirst();

        while (!cursor.isAfterLast())
        {
            tableName = cursor.getString(1);
            // android_metadata and sqlite_sequence are internal tables kept by Android and SQLite,
            // so they stay off the drop list.
            if (!tableName.equals("android_metadata") && !tableName.equals("sqlite_sequence")) tables.add(tableName);
            cursor.moveToNext();
        }

        // All names are collected and the cursor closed before any DROP runs, so the schema is not
        // changed while sqlite_master is still being read.
        cursor.close();

        for (String table : tables)
        {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
    }

    private void onUpgrade(int oldVersion, int newVersion)
    {
        onCreate();
    }

    /**
     * Uses createTable, not an if-not-exists variant, so none of these eight tables may already
     * exist; on upgrade dropAllTables has removed them. Any SQLException is rethrown unchecked,
     * which fails the database open.
     */
    private void onCreate()
    {
        try
        {
            TableUtils.createTable(connectionSource, TrophyScore.class);
            TableUtils.createTable(connectionSource, Trophy.class);
            TableUtils.createTable(connectionSource, HarvestTool.class);
            TableUtils.createTable(connectionSource, TrophyType.class);
            TableUtils.createTable(connectionSource, DeerType.class);
            TableUtils.createTable(connectionSource, ElkType.class);
            TableUtils.createTable(connectionSource, FishType.class);
            TableUtils.createTable(connectionSource, FowlType.class);
        }

        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException
    {
        Dao<T, ?> dao = null;
        DatabaseTableConfig<T> tableConfig;
        // DaoManager caches DAOs per connection source and class, so an existing one is returned
        // before anything new is built.
        dao = DaoManager.lookupDao(connectionSource, clazz);

        if (dao == null)
        {
            // fromClass builds the table config from the class annotations; when it yields null,
            // createDao is given the class and derives the config itself.
            tableConfig = DatabaseTableConfigUtil.fromClass(connectionSource, clazz);
            if (tableConfig == null) dao = DaoManager.createDao(connectionSource, clazz);
            else dao = DaoManager.createDao(connectionSource, tableConfig);
        }

        // D is inferred from the assignment target, for example Dao<Trophy, Integer> in
        // getTrophyDao.
        return (D) dao;
    }

    private LegacyQueueItem[] getCurrentQueueItems(SQLiteDatabase db)
    {
        // Reads the table named queue, newest first by rowid; rowid is selected explicitly so its
        // column can be looked up by name.
        Cursor cursor = db.rawQuery("select rowid,* from queue order by ROWID desc", null);
        // The array is sized from the row count up front; the cursor starts before the first row,
        // so moveToNext visits each row once and i ends equal to the array length.
        LegacyQueueItem[] trophies = new LegacyQueueItem[cursor.getCount()];
        int i = 0;

        while (cursor.moveToNext())
        {
            trophies[i] = new LegacyQueueItem();
            trophies[i].setId(cursor.getLong(cursor.getColumnIndex("rowid")));
            trophies[i].setJsonRequest(cursor.getString(cursor.getColumnIndex("json_request")));
            trophies[i].setJsonResponse(cursor.getString(cursor.getColumnIndex("json_response")));
            trophies[i].setStatus(cursor.getString(cursor.getColumnIndex("status")));
            trophies[i].setDateTime(cursor.getString(cursor.getColumnIndex("trophyDate")));
            trophies[i].setType(cursor.getString(cursor.getColumnIndex("trophyType")));
            trophies[i].setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
            trophies[i].setThumbPath(cursor.getString(cursor.getColumnIndex("thumbPath")));
            i++;
        }

        cursor.close();
        return trophies;
    }

    public Dao<Trophy, Integer> getTrophyDao() throws SQLException
    {
        if (trophyDao == null) trophyDao = getDao(Trophy.class);
        return trophyDao;
    }

    public Dao<TrophyScore, Integer> getScoreDao() throws SQLException
    {
        if (scoreDao == null) scoreDao = getDao(TrophyScore.class);
        return scoreDao;
    }

    /**
     * Newest trophies first, ordered by id descending.
     */
    public List<Trophy> getTrophyList() throws SQLException {
        QueryBuilder<Trophy, Integer> queryBuilder = getTrophyDao().queryBuilder();
        queryBuilder.orderBy("id", false);
        return queryBuilder.query();
    }

    public Trophy insertNewTrophy(Trophy trophy) throws SQLException
    {
        // Inserts a new row and hands back the same object the caller passed in.
        getTrophyDao().create(trophy);
        return trophy;
    }

    public void updateTrophy(Trophy lastTriedTrophy) throws SQLException
    {
        // The score is inserted as a new row before the trophy row is updated, so each call adds
        // one more score row.
        getScoreDao().create(lastTriedTrophy.getScore());
        getTrophyDao().update(lastTriedTrophy);
    }

    public StaticData getStaticData() throws SQLException
    {
        StaticData staticData = new StaticData();

        // Trophy types come back sorted by name ascending; the other four lists keep whatever
        // order queryForAll returns.
        staticData.setTrophyTypes(getTrophyTypesDao().queryBuilder().orderBy("name", true).query());
        List<TrophyType> trophyTypeList = staticData.getTrophyTypes();

        List<HarvestTool> harvestToolList;

        for(TrophyType trophyType : trophyTypeList) {
            // The collection loaded with each type is copied into harvestToolsList, the list that
            // saveStaticData later reads when storing tools.
            Iterator<HarvestTool> iterator = trophyType.getHarvestTools().iterator();

            // copy the stored harvest tools into a plain list
            harvestToolList = new ArrayList<>();
            HarvestTool harvestTool;
            while(iterator.hasNext()) {
                harvestTool = iterator.next();
                harvestToolList.add(harvestTool);
            }
            trophyType.setHarvestToolsList(harvestToolList);

            trophyType.getHarvestToolsList().size();

        }

        staticData.setElkTypes(getElkTypesDao().queryForAll());
        staticData.setDeerTypes(getDeerTypesDao().queryForAll());
        staticData.setFishTypes(getFishTypesDao().queryForAll());
        staticData.setFowlTypes(getFowlTypesDao().queryForAll());

        return staticData;
    }



    public void saveStaticData(StaticData staticData) throws SQLException
    {
        // The six reference tables are emptied first and then refilled from staticData, so the
        // stored reference data mirrors the given object; trophy and score tables are left
        // untouched.
        TableUtils.clearTable(connectionSource, TrophyType.class);
        TableUtils.clearTable(connectionSource, HarvestTool.class);
        TableUtils.clearTable(connectionSource, DeerType.class);
        TableUtils.clearTable(connectionSource, ElkType.class);
        TableUtils.clearTable(connectionSource, FowlType.class);
        TableUtils.clearTable(connectionSource, FishType.class);

        for(TrophyType trophyType : staticData.getTrophyTypes()) {
            // Each trophy type is inserted before its harvest tools, so every tool refers to a
            // parent that is already stored.
            getTrophyTypesDao().create(trophyType);
            for(HarvestTool harvestTool : trophyType.getHarvestToolsList()) {
                // connect harvestTool with parent trophyType
                harvestTool.setTrophyType(trophyType);
                getHarvestToolsDao().create(harvestTool);
            }
        }

        for(DeerType deerType : staticData.getDeerTypes()) {
            getDeerTypesDao().create(deerType);
        }

        for(ElkType elkType : staticData.getElkTypes()) {
            getElkTypesDao().create(elkType);
        }

        for(FishType fishType : staticData.getFishTypes()) {
            getFishTypesDao().create(fishType);
        }

        for(FowlType fowlType : staticData.getFowlTypes()) {
            getFowlTypesDao().create(fowlType);
        }
    }

    public List<Trophy> getPendingTrophies() throws SQLException {
        Trophy trophy = new Trophy();
        // A new Trophy whose status is Pending serves as the template for queryForMatching, which
        // filters on the template's non-default field values.
        trophy.setStatus(TrophyStatus.Pending);
        return getTrophyDao().queryForMatching(trophy);
    }

    public List<Trophy> getLastThreeTropies() throws SQLException
    {
        QueryBuilder<Trophy, Integer> queryBuilder = getTrophyDao().queryBuilder();
        // Only the specie column is selected, made distinct and capped at three rows, newest id
        // first, so the returned Trophy objects carry nothing but their specie value.
        return queryBuilder.selectColumns("specie").limit(3L).orderBy("id", false).distinct().query();
    }

    public Dao<TrophyType, Integer> getTrophyTypesDao() throws SQLException
    {
        if (trophyTypesDao == null) trophyTypesDao = getDao(TrophyType.class);
        return trophyTypesDao;
    }

    public Dao<HarvestTool, Integer> getHarvestToolsDao() throws SQLException
    {
        if (harvestToolsDao == null) harvestToolsDao = getDao(HarvestTool.class);
        return harvestToolsDao;
    }

    public Dao<DeerType, Integer> getDeerTypesDao() throws SQLException
    {
        if (deerTypesDao == null) deerTypesDao = getDao(DeerType.class);
        return deerTypesDao;
    }

    public Dao<ElkType, Integer> getElkTypesDao() throws SQLException
    {
        if (elkTypesDao == null) elkTypesDao = getDao(ElkType.class);
        return elkTypesDao;
    }

    public Dao<FishType, Integer> getFishTypesDao() throws SQLException
    {
        if (fishTypesDao == null) fishTypesDao = getDao(FishType.class);
        return fishTypesDao;
    }

    public Dao<FowlType, Integer> getFowlTypesDao() throws SQLException
    {
        if (fowlTypesDao == null) fowlTypesDao = getDao(FowlType.class);
        return fowlTypesDao;
    }
}
