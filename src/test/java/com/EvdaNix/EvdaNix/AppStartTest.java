/*
 * Checks signing in from the login screen against the server. A registered user's email and
 * password open the main screen, which then shows the user's name. A wrong password leaves the
 * user on the login screen with a toast.
 */
package com.EvdaNix.EvdaNix;

import android.view.View;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.LoginRegistrationScreen.LoginActivity;
import com.EvdaNix.EvdaNix.MainScreen.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class AppStartTest extends AppTest {

    @Test
    public void emailLoginOpensTheMainScreenWithTheUsersName() throws Exception {
        registerUser("ann@example.com", "secret1", "Ann", "Archer");
        // loginFromStart waits until the login screen starts MainActivity, and fails unless that
        // activity is MainActivity.
        final MainActivity main = loginFromStart("ann@example.com", "secret1");
        final TextView name = (TextView) main.findViewById(R.id.txt_user_name_nav);
        // The name is filled in only after the app's request returns, so it is polled rather than
        // asserted at once.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return name.getText().toString().contains("Ann");
            }
        });
    }

    @Test
    public void wrongPasswordStaysOnTheLoginScreen() throws Exception {
        registerUser("ann@example.com", "secret1", "Ann", "Archer");
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email_address, "ann@example.com");
        type(login, R.id.password, "wrong-one");
        // doLogin is called with the button view, as a click on it would call it.
        login.doLogin(login.findViewById(R.id.login_activity_login_button));
        // The failure answer arrives later, so the check waits for a toast before reading its
        // text.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("Wrong user credentials", ShadowToast.getTextOfLatestToast());
        // After a failed login no activity has been started, the screen is not finishing and the
        // progress indicator is hidden again.
        assertNull(started(login));
        assertFalse(login.isFinishing());
        assertEquals(View.GONE, login.findViewById(R.id.progress_indicator).getVisibility());
    }
}
