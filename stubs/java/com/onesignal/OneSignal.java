// Stand-in for the OneSignal push SDK: keeps the app's handlers and hands them what a push would bring.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.UUID;

public class OneSignal {
    public static Context appContext;
    private static NotificationOpenedHandler openedHandler;
    private static NotificationReceivedHandler receivedHandler;

    public enum OSInFocusDisplayOption {
        Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static class Builder {
        private NotificationOpenedHandler opened;
        private NotificationReceivedHandler received;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            opened = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            received = handler;
            return this;
        }

        public Builder autoPromptLocation(boolean enable) {
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public void init() {
            openedHandler = opened;
            receivedHandler = received;
        }
    }

    public static Builder startInit(Context context) {
        appContext = context.getApplicationContext();
        return new Builder();
    }

    /**
     * Unlike the SDK, which reports ids from its server registration, this stub makes a random id
     * once, keeps it in the OneSignal preferences, and always passes null as the registration id.
     */
    public static void idsAvailable(IdsAvailableHandler handler) {
        SharedPreferences preferences = appContext.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
        String userId = preferences.getString("user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            preferences.edit().putString("user_id", userId).apply();
        }
        handler.idsAvailable(userId, null);
    }

    public static void deliver(JSONObject additionalData) {
        receivedHandler.notificationReceived(new OSNotification(additionalData));
    }

    public static void open(JSONObject additionalData) {
        openedHandler.notificationOpened(new OSNotificationOpenResult(new OSNotification(additionalData)));
    }
}
