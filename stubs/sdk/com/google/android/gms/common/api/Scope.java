// Stand-in for Google Play services' Scope: an OAuth scope, which the stand-in client doesn't check.
package com.google.android.gms.common.api;

public final class Scope {
}
