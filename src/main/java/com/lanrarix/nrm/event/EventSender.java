/*
 * Logs one named event with nid and section parameters, starting the Facebook SDK on first use if
 * it is not yet initialized.
 */
package com.lanrarix.nrm.event;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

/**
 * Analytics events, logged through the app events logger of the manifest's app id.
 */
public class EventSender {

    public static void sendEvent(Context context, String event, String nid, String section) {
        if (!FacebookSdk.isInitialized()) {
            // The application context is passed so the SDK does not hold on to the calling
            // activity.
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }
        Bundle parameters = new Bundle();
        // A null nid is sent as an empty string, while section is put exactly as given.
        parameters.putString("nid", nid == null ? "" : nid);
        parameters.putString("section", section);
        AppEventsLogger.newLogger(context).logEvent(event, parameters);
    }
}
