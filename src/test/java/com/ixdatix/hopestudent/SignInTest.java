/*
 * Tests sign-in by mobile number. A known number and OTP fill LoginPreferences and lead home. A
 * number of the wrong length is refused with a toast, an unknown number gets "Invalid
 * Credentials", and a wrong OTP leaves the session logged out. The signIn and login helpers start
 * each flow.
 */
package com.ixdatix.hopestudent;

import android.content.Intent;
import android.widget.EditText;

import com.ixdatix.hopestudent.acitvity.HomeActivity;
import com.ixdatix.hopestudent.acitvity.LoginActivity;
import com.ixdatix.hopestudent.acitvity.VerifyMobileActivity;
import com.ixdatix.hopestudent.prefs.LoginPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {

    @Test
    public void registeredNumberSignsInToHome() throws Exception {
        // The session for 9876543210 is user 1 at college 1, "Hope Arts College", with leader "1".
        Intent home = signIn("9876543210");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        LoginPreferences prefs = new LoginPreferences(RuntimeEnvironment.getApplication());
        assertTrue(prefs.isUserLoggedIn());
        assertEquals("1", prefs.getUserId());
        assertEquals("9876543210", prefs.getUserMobile());
        assertEquals("1", prefs.getCollegeId());
        assertEquals("Hope Arts College", prefs.getCollege());
        assertEquals("1", prefs.getLeader());
    }

    @Test
    public void numberOfOtherLengthIsRefused() throws Exception {
        // Nine digits are refused with a toast that is asserted with no wait, and no next screen
        // is started.
        LoginActivity login = login("987654321");
        assertEquals("Enter Correct Mobile Number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unknownNumberGetsInvalidCredentials() throws Exception {
        LoginActivity login = login("9000000000");
        // For an unknown number the server answers, so the test waits for the toast before
        // checking it.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Invalid Credentials", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new LoginPreferences(login).isUserLoggedIn());
    }

    @Test
    public void wrongOtpIsRefusedAndLeavesTheSessionLoggedOut() throws Exception {
        LoginActivity login = login("9876543211");
        VerifyMobileActivity verify = Robolectric.buildActivity(VerifyMobileActivity.class, nextStarted(login)).setup().get();
        // Moving on to the OTP screen does not yet log the user in.
        assertFalse(new LoginPreferences(verify).isUserLoggedIn());
        ((EditText) verify.findViewById(R.id.ed_otp)).setText("999999");
        // With the OTP "999999", the screen shows "Invalid OTP", starts nothing, and the session
        // stays logged out.
        verify.findViewById(R.id.btn_ok).performClick();
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verify).getNextStartedActivity());
        assertFalse(new LoginPreferences(verify).isUserLoggedIn());
    }
}
