/*
 * Callback pair for a Google token request: the account on success, or a message on failure.
 */
package com.EvdaNix.EvdaNix.LoginRegistrationScreen;

import com.EvdaNix.EvdaNix.core.models.UserSocialAccount;

interface GoogleTokenListener {
    void googleTokenAcquired(UserSocialAccount userSocialAccount);
    void failedToObtainGoogleToken(String message);
}
