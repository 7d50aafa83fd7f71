/*
 * Tests registering a new number. LoginActivity's register link opens VerifyMobileActivity. Its
 * button first asks for an OTP, and once relabelled "Verify OTP" it opens RegistrationActivity.
 * The form loads a college list, and a successful submit leads to HomeActivity. The helpers build
 * on each other in that order: verifyNumber, verified, form, then fillIn and register. The store
 * starts with 8 users, so a new record lands at index 8.
 */
package com.ixdatix.hopestudent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdatix.hopestudent.acitvity.HomeActivity;
import com.ixdatix.hopestudent.acitvity.LoginActivity;
import com.ixdatix.hopestudent.acitvity.RegistrationActivity;
import com.ixdatix.hopestudent.acitvity.VerifyMobileActivity;
import com.ixdatix.hopestudent.prefs.LoginPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationTest extends AppTest {

    private VerifyMobileActivity verifyNumber(String mobile) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_tv).performClick();
        Intent open = nextStarted(login);
        // The register path opens verification with no mobile_no extra.
        assertFalse(open.hasExtra("mobile_no"));
        VerifyMobileActivity verify = Robolectric.buildActivity(VerifyMobileActivity.class, open).setup().get();
        ((EditText) verify.findViewById(R.id.ed_mobile)).setText(mobile);
        verify.findViewById(R.id.btn_ok).performClick();
        return verify;
    }

    /** Verifies a new number and returns the intent that opens the registration form. */
    private Intent verified(String mobile) throws Exception {
        VerifyMobileActivity verify = verifyNumber(mobile);
        Button ok = verify.findViewById(R.id.btn_ok);
        // The label changes only after the OTP request returns, so it is polled. A second click on
        // the same button then starts the form.
        waitFor(() -> ok.getText().equals("Verify OTP"));
        ok.performClick();
        return nextStarted(verify);
    }

    /** Verifies a new number and returns the registration form with its college list loaded. */
    private RegistrationActivity form(String mobile) throws Exception {
        RegistrationActivity form = Robolectric.buildActivity(RegistrationActivity.class, verified(mobile)).setup().get();
        AutoCompleteTextView college = form.findViewById(R.id.ed_college);
        // The college adapter is set only once the list has loaded, so a non-null adapter means
        // loading is done.
        waitFor(() -> college.getAdapter() != null);
        return form;
    }

    private void fill(Activity form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    private void fillIn(Activity form) {
        fill(form, R.id.ed_name, "Rahul Verma");
        fill(form, R.id.ed_college, "City Science College");
        fill(form, R.id.ed_city, "Surat");
        fill(form, R.id.ed_address, "5 Canal Road");
        ((CheckBox) form.findViewById(R.id.checkbox_agree)).setChecked(true);
    }

    private LoginPreferences register(RegistrationActivity form) throws Exception {
        fillIn(form);
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        LoginPreferences prefs = new LoginPreferences(form);
        assertTrue(prefs.isUserLoggedIn());
        assertEquals("9000000000", prefs.getUserMobile());
        // Picking "City Science College" stores college id "2" together with its name.
        assertEquals("2", prefs.getCollegeId());
        assertEquals("City Science College", prefs.getCollege());
        // Index 8 is the new record, right after the 8 users the store started with.
        JsonObject user = server.store.getAsJsonArray("users").get(8).getAsJsonObject();
        assertEquals(prefs.getUserId(), user.get("user_id").getAsString());
        assertEquals("Rahul Verma", user.get("name").getAsString());
        return prefs;
    }

    @Test
    public void newNumberRegistersWithoutPhotoAndOpensHome() throws Exception {
        RegistrationActivity form = form("9000000000");
        ListAdapter colleges = ((AutoCompleteTextView) form.findViewById(R.id.ed_college)).getAdapter();
        assertEquals(3, colleges.getCount());
        assertEquals("River Commerce College", colleges.getItem(2));
        // Registering without a photo stores an empty string as the photo URL.
        assertEquals("", register(form).get_progile_pic());
    }

    @Test
    public void newNumberRegistersWithPickedPhoto() throws Exception {
        RegistrationActivity form = form("9000000000");
        File png = new File(form.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            red().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo tap starts a chooser. Answering it with a file URI to the PNG acts as a pick
        // from storage.
        form.findViewById(R.id.iv_profile_pic).performClick();
        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        String photo = register(form).get_progile_pic();
        // The uploaded name keeps the picked file name and adds ".jpeg", so "pick.png" ends as
        // "pick.png.jpeg" under the files URL.
        assertTrue(photo, photo.startsWith(server.url().replace("/HopeService.asmx", "/files/")) && photo.endsWith("pick.png.jpeg"));
        try (InputStream in = new URL(photo).openStream()) {
            byte[] jpeg = in.readAllBytes();
            // FF D8 is the JPEG start marker, so the PNG was converted. The decoded width must be
            // 20 pixels.
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
            assertEquals(20, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        }
    }

    @Test
    public void collegeListThatFailedToLoadIsFetchedOnOk() throws Exception {
        Intent open = verified("9000000000");
        // The value network returns is kept and passed back below, which brings the connection
        // back for the rest of the test.
        NetworkInfo online = network(null);
        RegistrationActivity form = Robolectric.buildActivity(RegistrationActivity.class, open).setup().get();
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
        network(online);
        fillIn(form);
        form.findViewById(R.id.btn_ok).performClick();
        // With no list loaded, OK asks for a college and starts loading the list again. The test
        // waits for the adapter before registering.
        assertEquals("Please Select College Name", ShadowToast.getTextOfLatestToast());
        AutoCompleteTextView college = form.findViewById(R.id.ed_college);
        waitFor(() -> college.getAdapter() != null);
        register(form);
    }

    @Test
    public void registeredNumberIsRefused() throws Exception {
        VerifyMobileActivity verify = verifyNumber("9876543211");
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // 9876543211 is already registered. The toast comes from the server, so the test waits for
        // it, and the button keeps its "GET OTP" label.
        assertEquals("Already Registered with this mobile number.", ShadowToast.getTextOfLatestToast());
        assertEquals("GET OTP", ((Button) verify.findViewById(R.id.btn_ok)).getText());
    }

    @Test
    public void requiredFieldsAreCheckedInOrder() throws Exception {
        RegistrationActivity form = form("9000000000");
        EditText name = form.findViewById(R.id.ed_name), city = form.findViewById(R.id.ed_city), address = form.findViewById(R.id.ed_address);
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals("Enter Name", name.getError());
        assertNull(city.getError());

        fill(form, R.id.ed_name, "Rahul");
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please Select College Name", ShadowToast.getTextOfLatestToast());
        assertNull(city.getError());

        fill(form, R.id.ed_college, "Hope Arts College");
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals("Enter City", city.getError());
        assertNull(address.getError());

        fill(form, R.id.ed_city, "Surat");
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals("Enter Address", address.getError());

        fill(form, R.id.ed_address, "5 Canal Road");
        form.findViewById(R.id.btn_ok).performClick();
        // With every field filled but the box unchecked, this toast is the last refusal.
        assertEquals("સહમતી આપો", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        // A store that still holds 8 users shows that no record was sent.
        assertEquals(8, server.store.getAsJsonArray("users").size());
    }
}
