/*
 * Holds the service endpoint, the namespace and login constants, the operation name strings the
 * screens use, and a few static flags shared across screens. Its helpers create a folder for each
 * kind under the app's external files dir, pull a YouTube video id out of a link, and hide the
 * soft keyboard.
 */
package com.ixdatix.hopestudent.actions;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Web-service settings, operation names and small helpers shared by the screens.
 */
public class WebServices {

    public static final String NAMESPACE = "http://tempuri.org/";
    /**
     * Not final: the value is read from the hopestudent.url system property, with a local
     * fallback, and can be reassigned at run time, as the test base class does before each test.
     */
    public static String URL = System.getProperty("hopestudent.url", "http://127.0.0.1:8080/HopeService.asmx");
    public static final String USERNAME = "hopestudent";
    public static final String PASSWORD = "hope@123";
    public static final String TOKEN = "HOPE-TOKEN";

    /**
     * Keep these values exactly as they are, including odd spellings such as regestration, since
     * each names an operation on the service side.
     */
    public static final String USER_LOGIN = "user_login";
    public static final String REGESTRATION = "regestration";
    public static final String DISPLAY_ALL_COLLEGE = "display_all_college";
    public static final String UPDATE_PROFILE = "update_profile";
    public static final String UPDATE_IMAGE_PROFILE = "update_image_profile";
    public static final String DISPLAY_POST = "display_post";
    public static final String DISPLAY_ACTIVITY = "display_activity";
    public static final String INSERT_INTRESTED = "insert_intrested";
    public static final String DISPLAY_REGISTERED_USER = "display_registered_user";
    public static final String DISPLAY_COMMITY_MEMBER = "display_commity_member";
    public static final String DISPLAY_GROUP_MEMBERS = "display_group_members";
    public static final String DISPLAY_USER = "display_user";
    public static final String ADD_MEMBER_TO_GROUP = "add_member_to_group";
    public static final String REMOVE_MEMBER_FROM_GROUP = "remove_member_from_group";
    public static final String DISPLAY_NOTICE = "display_notice";
    public static final String DISPLAY_EVENT_DETAILS = "display_event_details";
    public static final String DISPLAY_SEQUENCE_OF_PROGRAM = "display_sequence_of_program";
    public static final String INSERT_FEEDBACK = "insert_feedback";
    public static final String DISPLAY_STUDENT_OWN_FEEDBACK = "display_student_own_feedback";
    public static final String DELETE_FEEDBACK = "delete_feedback";
    public static final String DISPLAY_MEDIA_GALLERY = "display_media_gallery";
    public static final String DISPLAY_PHOTO_GALLERY = "display_photo_gallery";

    public static final String College_Name = "Hope Student";
    public static final String preference_name = "HopeStudent";

    /**
     * Mutable statics shared by every screen in the process; they start at false and 0 and are
     * reset only when the process restarts.
     */
    public static boolean isLast;
    public static int global_search = 0;
    public static int open_dialog;

    /**
     * Returns the external files dir plus the kind as a subfolder. The false result of mkdirs
     * (folder already exists, or cannot be made) is ignored, so callers always get the File back.
     */
    public static File createFolders(Context context, String kind) {
        File folder = new File(context.getExternalFilesDir(null), kind);
        folder.mkdirs();
        return folder;
    }

    public static String getYoutubeVideoIdFromUrl(String videoUrl) {
        // A short link keeps the id as its last path segment, so a short link ending in /abc123
        // gives abc123; the check lowercases the URL, but the substring is taken from the
        // original.
        if (videoUrl.toLowerCase().contains("youtu.be")) {
            return videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
        }
        // The lookbehind matches right after watch?v=, /videos/ or embed/, then takes characters
        // up to the first #, & or ?; for example, watch?v=abc123&t=5 gives abc123.
        Matcher matcher = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*").matcher(videoUrl);
        // Returns null when none of the three markers is found.
        return matcher.find() ? matcher.group() : null;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // getCurrentFocus is null when no view holds focus; then there is no window token to pass,
        // and the keyboard is left alone.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
