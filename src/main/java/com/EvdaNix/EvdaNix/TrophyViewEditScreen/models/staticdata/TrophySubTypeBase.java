/*
 * Common base for the sub-type entries, each exposing its server-side id.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata;

public abstract class TrophySubTypeBase {
    public abstract int getServerId();
}
