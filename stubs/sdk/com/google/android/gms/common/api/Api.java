// Stand-in for Google Play services' Api: an API a GoogleApiClient is built with, and whether
// connecting to it needs a signed-in account.
package com.google.android.gms.common.api;

public final class Api<O> {

    final boolean needsAccount;

    public Api(boolean needsAccount) {
        this.needsAccount = needsAccount;
    }
}
