// Stand-in for Google Play services' Api: names an API a GoogleApiClient is built with, and
// whether connecting to it needs a signed-in account.
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;
    final boolean needsAccount;

    public Api(String name, boolean needsAccount) {
        this.name = name;
        this.needsAccount = needsAccount;
    }

    @Override
    public String toString() {
        return name;
    }
}
