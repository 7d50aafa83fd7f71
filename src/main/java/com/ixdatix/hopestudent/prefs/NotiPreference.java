/*
 * Keeps a single notification string in its own SharedPreferences file, named
 * WebServices.preference_name plus "NotiPreference", separate from the login file. The editor made
 * in the constructor serves every write, and both setNotification and clear commit at once.
 */
package com.ixdatix.hopestudent.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixdatix.hopestudent.actions.WebServices;

public class NotiPreference {

    private static final String PREFER_NAME = WebServices.preference_name + "NotiPreference";
    private static String Notification = "Notification";
    private static NotiPreference mInstance;
    Context _context;
    SharedPreferences pref;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    SharedPreferences.Editor editor;

    public NotiPreference(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Empties only this file, so the login session data stays intact.
     */
    public void clear() {
        // Clear the settings from shared perferences
        editor.clear();
        editor.commit();
    }

    public String getNotification() {

        // Returns "0" until setNotification stores a value, and again after clear.
        return pref.getString(Notification, "0");
    }

    public void setNotification(String notification) {
        editor.putString(Notification, notification);
        editor.commit();

    }
}
