/*
 * Tests the student profile, which is reached from home through the edit_profile button. The photo
 * is changed through the "Profile Photo" dialog: answer picks a source and feeds a result back,
 * and changePhoto checks the upload, the stored name, the JPEG bytes and the shown image. Text
 * edits go through EditprofileActivity, which is checked for saving, for refusing empty fields in
 * order, and for keeping the session when the server refuses. Tests that change data sign in as
 * 9876543211, whose record is users index 1 in the server store.
 */
package com.ixdatix.hopestudent;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdatix.hopestudent.acitvity.EditprofileActivity;
import com.ixdatix.hopestudent.acitvity.HomeActivity;
import com.ixdatix.hopestudent.acitvity.StudentProfileActivity;
import com.ixdatix.hopestudent.actions.WebServices;
import com.ixdatix.hopestudent.prefs.LoginPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

    /**
     * Checks the class of the next started activity, then builds it from that same intent, so each
     * test follows the app's own navigation.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        Intent next = nextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private StudentProfileActivity profile(String mobile) throws Exception {
        HomeActivity home = home(mobile);
        home.findViewById(R.id.edit_profile).performClick();
        return open(home, StudentProfileActivity.class);
    }

    /** Waits for Glide to replace the placeholder with the loaded photo (a failed load keeps it). */
    private static void assertPhotoShown(Activity profile) throws Exception {
        ImageView pic = profile.findViewById(R.id.iv_profile_pic);
        // Drawables loaded from the same resource share one ConstantState. A different state on
        // the ImageView therefore means some other image has replaced the placeholder.
        Drawable.ConstantState placeholder = profile.getDrawable(R.drawable.ic_user).getConstantState();
        waitFor(() -> pic.getDrawable().getConstantState() != placeholder);
    }

    /** Opens the photo dialog, picks one source and answers the request with the given result. */
    private static void answer(StudentProfileActivity profile, int source, String action, Intent result) {
        profile.findViewById(R.id.iv_edit1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Profile Photo", ((TextView) dialog.findViewById(R.id.tvTitle)).getText());
        dialog.findViewById(source).performClick();
        // The request intent is returned as if the picker or camera had finished with RESULT_OK
        // and the given data.
        Intent ask = shadowOf(profile).getNextStartedActivity();
        assertEquals(action, ask.getAction());
        shadowOf(profile).receiveResult(ask, Activity.RESULT_OK, result);
    }

    /** Changes the photo from the source and checks it is uploaded and shown. */
    private void changePhoto(StudentProfileActivity profile, int source, String action, Intent result) throws Exception {
        answer(profile, source, action, result);
        // After an upload, the profile screen starts a new copy of itself. The photo is checked on
        // that new screen, not on the old one.
        assertPhotoShown(open(profile, StudentProfileActivity.class));
        assertEquals("Profile Updated", ShadowToast.getTextOfLatestToast());
        String url = new LoginPreferences(profile).get_progile_pic();
        // Index 1 is the record for 9876543211, the account every caller of changePhoto signs in
        // as.
        String saved = server.store.getAsJsonArray("users").get(1).getAsJsonObject().get("profile_image").getAsString();
        // The expected URL is the server URL with "/HopeService.asmx" replaced by "/files/" and
        // the stored name appended. For example, .../HopeService.asmx with the name 5_IMG_7.jpg
        // gives .../files/5_IMG_7.jpg.
        assertEquals(server.url().replace("/HopeService.asmx", "/files/") + saved, url);
        // The stored name is digits, then "_IMG_", then digits and ".jpg", whatever the source
        // file was called.
        assertTrue(saved, saved.matches("\\d+_IMG_\\d+\\.jpg"));
        try (InputStream in = new URL(url).openStream()) {
            byte[] jpeg = in.readAllBytes();
            // 0xD8 is the second byte of the JPEG start marker, so even the PNG from the gallery
            // is stored as a JPEG. The decoded width must be 40 pixels.
            assertEquals((byte) 0xD8, jpeg[1]);
            assertEquals(40, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        }
    }

    @Test
    public void profileShowsTheSession() throws Exception {
        StudentProfileActivity profile = profile("9876543210");
        View shown = profile.getWindow().getDecorView();
        assertEquals("Ravi Patel", text(shown, R.id.tv_name));
        assertEquals("9876543210", text(shown, R.id.tv_contact));
        assertEquals("Ahmedabad", text(shown, R.id.tv_city));
        assertEquals("Hope Arts College", text(shown, R.id.tv_college_name));
        assertEquals("12 Lake Road", text(shown, R.id.tv_student_address));
        assertPhotoShown(profile);
    }

    @Test
    public void galleryPhotoIsCompressedAndUploaded() throws Exception {
        StudentProfileActivity profile = profile("9876543211");
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "pick.png");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting a MediaStore row gives a content URI with a DATA path. A PNG is then written
        // at that path, so the picked URI leads to a real file.
        Uri picked = profile.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        File file;
        try (Cursor row = profile.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            file = new File(row.getString(0));
        }
        // The folder of the DATA path may not exist yet, so it is created before the write.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            red().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        changePhoto(profile, R.id.ivgallery, Intent.ACTION_PICK, new Intent().setData(picked));
    }

    @Test
    public void cameraPhotoIsCompressedAndUploaded() throws Exception {
        StudentProfileActivity profile = profile("9876543211");
        changePhoto(profile, R.id.ivcemera, MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", red()));
    }

    /** A photo that gives no file to upload (storage gone, or a provider with no file path) leaves the profile as it was. */
    @Test
    public void photoWithoutAFileIsNotUploaded() throws Exception {
        StudentProfileActivity profile = profile("9876543211");
        File png = new File(WebServices.createFolders(profile, "Images"), "pick.png");
        try (OutputStream out = new FileOutputStream(png)) {
            red().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // This content URI comes from the app's FileProvider instead of MediaStore, so picking it
        // gives no file path to upload.
        Uri provided = FileProvider.getUriForFile(profile, profile.getPackageName() + ".provider", png);
        answer(profile, R.id.ivgallery, Intent.ACTION_PICK, new Intent().setData(provided));
        assertEquals("Profile not Updated", ShadowToast.getTextOfLatestToast());
        // The toast count is saved so the camera failure below can be shown to add exactly one
        // more toast.
        int shown = ShadowToast.shownToastCount();

        // External storage now points at a folder that was never created, so the camera bitmap has
        // nowhere to be written.
        ShadowEnvironment.setExternalStorageDirectory(new File(profile.getCacheDir(), "removed").toPath());
        answer(profile, R.id.ivcemera, MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", red()));
        assertEquals("Profile not Updated", ShadowToast.getTextOfLatestToast());
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        // After settling, neither failure may have restarted the profile or given the server
        // record a profile_image.
        settle();
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertFalse(server.store.getAsJsonArray("users").get(1).getAsJsonObject().has("profile_image"));
    }

    private EditprofileActivity edit(StudentProfileActivity profile) throws Exception {
        // Opening the editor finishes the profile screen, and a new profile screen is started
        // after a save.
        profile.findViewById(R.id.iv_edit).performClick();
        assertTrue(profile.isFinishing());
        return open(profile, EditprofileActivity.class);
    }

    @Test
    public void editedProfileIsSavedAndShown() throws Exception {
        EditprofileActivity edit = edit(profile("9876543211"));
        View form = edit.getWindow().getDecorView();
        assertEquals("Meera Shah", text(form, R.id.et_name));
        assertEquals("9876543211", text(form, R.id.et_mobileno));
        assertEquals("4 Park Street", text(form, R.id.et_description));
        ((EditText) edit.findViewById(R.id.et_name)).setText("Meera S. Shah");
        ((EditText) edit.findViewById(R.id.et_description)).setText("7 New Lane");
        edit.findViewById(R.id.tv_Update).performClick();
        // The college is not on the form, so it comes back unchanged. The name is also saved in
        // the server's record.
        View shown = open(edit, StudentProfileActivity.class).getWindow().getDecorView();
        assertEquals("Profile Updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Meera S. Shah", text(shown, R.id.tv_name));
        assertEquals("7 New Lane", text(shown, R.id.tv_student_address));
        assertEquals("Hope Arts College", text(shown, R.id.tv_college_name));
        assertEquals("Meera S. Shah", server.store.getAsJsonArray("users").get(1).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void emptyFieldsAreRefusedInOrder() throws Exception {
        EditprofileActivity edit = edit(profile("9876543211"));
        EditText name = edit.findViewById(R.id.et_name), mobile = edit.findViewById(R.id.et_mobileno), add = edit.findViewById(R.id.et_description);
        name.setText("");
        mobile.setText("");
        add.setText("");
        edit.findViewById(R.id.tv_Update).performClick();
        assertEquals("Enter Name", name.getError());
        assertNull(mobile.getError());

        name.setText("Meera");
        edit.findViewById(R.id.tv_Update).performClick();
        assertEquals("Enter Mobile no", mobile.getError());
        assertNull(add.getError());

        mobile.setText("9876543211");
        edit.findViewById(R.id.tv_Update).performClick();
        assertEquals("Enter Address", add.getError());
        // While any field is empty, no screen is started.
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void refusedUpdateKeepsTheSession() throws Exception {
        EditprofileActivity edit = edit(profile("9876543211"));
        ((EditText) edit.findViewById(R.id.et_mobileno)).setText("9876543210");
        edit.findViewById(R.id.tv_Update).performClick();
        waitFor(() -> "Profile not Updated".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(edit).getNextStartedActivity());
        // On refusal, the stored session keeps the old mobile number.
        assertEquals("9876543211", new LoginPreferences(edit).getUserMobile());
    }
}
