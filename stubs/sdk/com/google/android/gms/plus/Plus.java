// Stand-in for Google Play services' Google+ API: the account name and person are those of the
// account set with Auth.setSignedInAccount (null when none is set).
package com.google.android.gms.plus;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    public static final Api<Void> API = new Api<Void>(true);
    public static final Scope SCOPE_PLUS_LOGIN = new Scope();
    public static final Account AccountApi = new Account();
    public static final People PeopleApi = new People();

    public static final class Account {
        public String getAccountName(GoogleApiClient client) {
            GoogleSignInAccount account = Auth.getSignedInAccount();
            return account == null ? null : account.getEmail();
        }
    }

    public static final class People {
        public Person getCurrentPerson(GoogleApiClient client) {
            GoogleSignInAccount account = Auth.getSignedInAccount();
            return account == null ? null
                    : new Person(account.getId(), account.getGivenName(), account.getFamilyName());
        }
    }
}
