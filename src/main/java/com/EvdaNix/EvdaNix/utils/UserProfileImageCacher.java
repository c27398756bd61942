package com.EvdaNix.EvdaNix.utils;

import java.util.HashMap;

/**
 * Remembers which profile photo URLs have been seen since the last reset.
 */
public class UserProfileImageCacher {
    private static HashMap<String, Boolean> profileImagesUrlHashes = new HashMap<>();

    /**
     * Returns true only the first time a URL is seen. Example: "u" gives true, then false, until
     * resetCache is called.
     */
    public static boolean shouldInvalidateCache(String profilePhotoUrl) {
        boolean shouldInvalidate = true;

        if (profileImagesUrlHashes.get(profilePhotoUrl) == null) {
            profileImagesUrlHashes.put(profilePhotoUrl, true);
        }
        else {
            shouldInvalidate = false;
        }

        return shouldInvalidate;
    }

    public static void resetCache() {
        profileImagesUrlHashes.clear();
    }
}
