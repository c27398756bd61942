/*
 * Upload states of a locally saved trophy, persisted by name.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models;

public enum TrophyStatus {

    Uploaded, Pending, BadData, ImageMissing, ServerError;
}
