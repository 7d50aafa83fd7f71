package com.ixdatix.hopestudent.OneSignalNotification;

import android.content.Intent;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

/**
 * Asks the open lists (wall, feedback) to reload when a notification arrives.
 */
public class MyNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {

    @Override
    public void notificationReceived(OSNotification notification) {
        Intent intent = new Intent("com.ixdatix.hopestudent.REFRESH_SELECT");
        intent.putExtra("flag", true);
        OneSignal.appContext.sendBroadcast(intent);
    }
}
