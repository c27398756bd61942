/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.EvdaNix.EvdaNix;

public final class Manifest
{

    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.EvdaNix.EvdaNix.permission.C2D_MESSAGE";
    }
}
