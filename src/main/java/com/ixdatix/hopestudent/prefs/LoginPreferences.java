/*
 * Stores the signed-in user's session in a private SharedPreferences file named by PREFER_NAME,
 * with one key per profile field, and sends the user to LoginActivity when no session exists or on
 * logout. The constructor opens the file and creates one editor that every write method shares.
 * Each write commits at once, so the next read through pref sees it. Getters return an empty
 * string for any key that was never stored.
 */
package com.ixdatix.hopestudent.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixdatix.hopestudent.acitvity.LoginActivity;

public class LoginPreferences {
    Context _context;
    SharedPreferences pref;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    SharedPreferences.Editor editor;
    public static final String PREFER_NAME = "HopeAppPrefs";
    public static final String IS_USER_LOGIN = "IsUserLoggedIn";
    public static final String MOBILE = "mobile_no";
    public static final String NAME = "name";
    public static final String TYPE = "user_type";
    public static final String USERID = "user_id";
    public static final String PROFILE_PIC = "profile_image";
    public static final String CITY = "city";
    public static final String ADD = "add";
    public static final String COLLEGE = "college_name";
    public static final String COLLEGE_ID = "college_id";
    public static final String LEADER = "leader";

    public LoginPreferences(Context context) {
        this._context = context;
        // Opened once here, so pref reads and editor writes both target this same file;
        // MODE_PRIVATE limits access to this app.
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Create login session
     */
    public void createUserLoginSession(String mobile_no, String name, String type, String uid,
                                       String profile_image, String city, String add,
                                       String college_name, Integer college_id, String leader) {

        // The flag that isUserLoggedIn and checkLogin test is set in the same batch as the profile
        // fields, so the single commit below stores them together.
        editor.putBoolean(IS_USER_LOGIN, true);
        editor.putString(MOBILE, mobile_no);
        editor.putString(NAME, name);
        editor.putString(TYPE, type);
        editor.putString(USERID, uid);
        editor.putString(USERID, uid); // uid

        editor.putString(PROFILE_PIC, profile_image);
        editor.putString(CITY, city);
        editor.putString(ADD, add);
        editor.putString(COLLEGE, college_name);
        // college_id is stored as its decimal text, so 42 becomes "42", which getCollegeId returns
        // as is; a null college_id or leader throws NullPointerException here, before commit runs.
        editor.putString(COLLEGE_ID, college_id.toString());
        editor.putString(LEADER, leader.toString());

        // commit writes synchronously on the calling thread; its boolean success result is
        // ignored.
        editor.commit();

    }

    public void setLoginStatus(Boolean status) {
        editor.putBoolean(IS_USER_LOGIN, status);
        editor.commit();

    }

    /**
     * Returns true when no session flag is set and LoginActivity was started, and false when the
     * user is already logged in, in which case nothing else happens.
     */
    public boolean checkLogin() {
        if (!this.isUserLoggedIn()) {

            // FLAG_ACTIVITY_NEW_TASK lets this start work even when _context is not an Activity,
            // such as the application context.
            Intent i = new Intent(_context, LoginActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring Login Activity
            _context.startActivity(i);

            return true;
        }
        return false;
    }

    /**
     * clear removes every key in this file, including IS_USER_LOGIN, so isUserLoggedIn afterwards
     * falls back to its default of false.
     */
    public void logoutUser() {
        // Clear the settings from shared perferences
        editor.clear();
        editor.commit();

        // After logout redirect user to LoginActivity
        Intent i = new Intent(_context, LoginActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Staring Login Activity
        _context.startActivity(i);
    }


    public String getUserId() {
        // Returns "" when no id has been stored.
        return String.valueOf(pref.getString(USERID, ""));

    }

    public String getCollege() {
        return String.valueOf(pref.getString(COLLEGE, ""));

    }

    /**
     * Get stored session data
     */
    public boolean isUserLoggedIn() {
        // Defaults to false, so a fresh install or a cleared file counts as logged out.
        return pref.getBoolean(IS_USER_LOGIN, false);
    }

    public String getUserType() {
        return pref.getString(TYPE, "");
    }

    public String getCollegeId() {
        return pref.getString(COLLEGE_ID, "");
    }

    public String getLeader() {
        return pref.getString(LEADER, "");
    }

    /**
     * Overwrites only the leader value; the other session keys stay as createUserLoginSession left
     * them.
     */
    public void setLeader(String type) {
        editor.putString(LEADER, type);
        editor.commit();
    }

    public String getUserMobile() {
        return pref.getString(MOBILE, "");
    }

    public String get_progile_pic() {
        return pref.getString(PROFILE_PIC, "");
    }

    public String getName() {
        return pref.getString(NAME, "");
    }

    public String getCity() {
        return pref.getString(CITY, "");
    }

    public String getAdd() {
        return pref.getString(ADD, "");
    }
}
