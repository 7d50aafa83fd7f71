package com.ixdatix.hopestudent;

import android.content.Intent;

import com.ixdatix.hopestudent.acitvity.HomeActivity;
import com.ixdatix.hopestudent.prefs.LoginPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SignInTest extends AppTest {

    @Test
    public void registeredNumberSignsInToHome() throws Exception {
        Intent home = signIn("9876543210");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        LoginPreferences prefs = new LoginPreferences(RuntimeEnvironment.getApplication());
        assertTrue(prefs.isUserLoggedIn());
        assertEquals("1", prefs.getUserId());
        assertEquals("1", prefs.getLeader());
    }
}
