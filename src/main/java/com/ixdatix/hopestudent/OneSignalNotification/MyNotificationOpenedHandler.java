/*
 * Starts Home when the user taps a OneSignal notification, copying routing values from the
 * notification's additional data into the intent extras.
 */
package com.ixdatix.hopestudent.OneSignalNotification;

import android.content.Intent;

import com.ixdatix.hopestudent.acitvity.HomeActivity;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

/**
 * Opens Home on a tapped notification, passing its "type" and "lastid" data on.
 */
public class MyNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        JSONObject data = result.notification.payload.additionalData;
        Intent intent = new Intent(OneSignal.appContext, HomeActivity.class);
        // NEW_TASK is needed because the start comes from the application context, not from an
        // activity; CLEAR_TOP drops any screens above an existing Home in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Without a type key, Home opens with no extras; when type is present but lastid is not,
        // lastid falls back to "0".
        if (data != null && data.has("type")) {
            intent.putExtra("type", data.optString("type"));
            intent.putExtra("lastid", data.optString("lastid", "0"));
        }
        OneSignal.appContext.startActivity(intent);
    }
}
