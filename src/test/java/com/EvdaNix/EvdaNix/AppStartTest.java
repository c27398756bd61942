package com.EvdaNix.EvdaNix;

import android.view.View;
import android.widget.EditText;

import com.EvdaNix.EvdaNix.LoginRegistrationScreen.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheLoginScreen() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = (EditText) activity.findViewById(R.id.email_address);
        assertNotNull(email);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_activity_login_button).getVisibility());
    }
}
