/*
 * Holds a user's id, name, email, partner flag and auth token in memory, and saves or reads them
 * through the SharedPreferences store returned by Evdanix.getDataStore. Instance getters and
 * setters carry the fields of one object; the static methods read the same keys that saveState
 * writes, so a saved user can be rebuilt later without the object. A stored non-empty token marks
 * a session as restorable, and deleteToken ends it by blanking that token. The profile image URL
 * and its dirty flag live under their own keys, and saveState does not touch them.
 */
package com.EvdaNix.EvdaNix.core.models.users;

import android.content.Context;
import android.content.SharedPreferences;

import com.EvdaNix.EvdaNix.core.Evdanix;

public class User
{
    /**
     * Key for the token, shared by saveState, isRestorable, getAuth_token and deleteToken, so all
     * four read and write the same entry.
     */
    private static String AUTH_TOKEN = "auth_token";
    public static final String USER_ID_ARGUMENT_KEY = "user_id_key";
    public static final String USER_JSON_KEY = "user_json";
    public static final String IMAGE_CHANGED_KEY = "image_changed";
    public static final String USER_ID_KEY = "user_id";
    public static final String FOLLOW_ACTION_KEY = "load_followers";

    private String user_id;
    private String auth_token;
    private String name;
    private String email;
    private boolean is_partner;

    public static String getImageUrl(Context ctx)
    {
        return getDataStore(ctx).getString("profile_image", "");
    }

    public static void setImageUrl(Context ctx, String url)
    {
        getDataStore(ctx).edit().putString("profile_image", url).apply();
    }

    public boolean is_partner()
    {
        return is_partner;
    }

    public void setIs_partner(boolean is_partner)
    {
        this.is_partner = is_partner;
    }

    public String getUser_id()
    {
        return user_id;
    }

    /**
     * The int id is kept as its decimal string, e.g. 42 becomes "42". saveState stores it in that
     * form and getId parses it back.
     */
    public void setUser_id(int user_id)
    {
        this.user_id = String.valueOf(user_id);
    }

    public String getAuth_token()
    {
        return auth_token;
    }

    public void setAuth_token(String auth_token)
    {
        this.auth_token = auth_token;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public static void saveImageDirty(Context ctx, boolean dirty)
    {
        getDataStore(ctx).edit().putBoolean("image_is_dirty", dirty).apply();
    }

    public static boolean isImageDirty(Context ctx)
    {
        return getDataStore(ctx).getBoolean("image_is_dirty", false);
    }

    /**
     * Each field is written through its own edit and apply, so these are five separate
     * asynchronous commits rather than one batch.
     */
    public static void saveState(Context context, User user)
    {
        getDataStore(context).edit().putString("user_id", user.getUser_id()).apply();
        getDataStore(context).edit().putString("name", user.getName()).apply();
        getDataStore(context).edit().putString("email", user.getEmail()).apply();
        getDataStore(context).edit().putBoolean("is_partner", user.is_partner()).apply();
        getDataStore(context).edit().putString(AUTH_TOKEN, user.getAuth_token()).apply();
    }

    /**
     * Returns true only when the stored token is non-empty. Before any saveState, or after
     * deleteToken, the default "" makes it false.
     */
    public static boolean isRestorable(Context context)
    {
        return !getDataStore(context).getString(AUTH_TOKEN, "").equals("");
    }

    public static String getName(Context context)
    {
        return getDataStore(context).getString("name", "");
    }

    /**
     * If no id has been saved, the default "" reaches Integer.parseInt, which throws
     * NumberFormatException.
     */
    public static int getId(Context context)
    {
        return Integer.parseInt(getDataStore(context).getString("user_id",""));
    }

    public static  Boolean getIsPartner(Context context)
    {
        return getDataStore(context).getBoolean("is_partner", false);
    }

    public static String getAuth_token(Context ctx)
    {
        return getDataStore(ctx).getString(AUTH_TOKEN, "");
    }

    public static String getEmail(Context ctx)
    {
        return getDataStore(ctx).getString("email", "");
    }

    /**
     * Stores an empty token instead of removing the key, which is enough for isRestorable to
     * return false. Name, email, id and partner flag stay stored.
     */
    public static void deleteToken(Context context)
    {
        getDataStore(context).edit().putString(AUTH_TOKEN, "").apply();
    }

    /**
     * Every static accessor here goes through this single store.
     */
    private static SharedPreferences getDataStore(Context context)
    {
        return Evdanix.getDataStore(context);
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }
}
