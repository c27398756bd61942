package com.EvdaNix.EvdaNix.UserScreen;

/**
 * An advert from /api/users/{id}/ads: the picture to show and the page a click opens.
 */
public class Advert {

    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
