/*
 * Plain stand-in for comScore's analytics SDK, which no registry here serves. It keeps the
 * configuration it is given and whether the user is active; nothing is measured or sent.
 */
package com.comscore;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Analytics {

    private static final Configuration CONFIGURATION = new Configuration();
    private static boolean sStarted;
    private static boolean sUxActive;

    private Analytics() {
    }

    public static Configuration getConfiguration() {
        return CONFIGURATION;
    }

    public static void start(Context context) {
        sStarted = true;
    }

    public static void notifyUxActive() {
        sUxActive = sStarted;
    }

    public static void notifyUxInactive() {
        sUxActive = false;
    }

    public static final class Configuration {
        private final List<PublisherConfiguration> mClients = new ArrayList<>();
        private String mApplicationName;
        private int mUsagePropertiesAutoUpdateMode;

        public void addClient(PublisherConfiguration client) {
            mClients.add(client);
        }

        public void setApplicationName(String name) {
            mApplicationName = name;
        }

        public void setUsagePropertiesAutoUpdateMode(int mode) {
            mUsagePropertiesAutoUpdateMode = mode;
        }
    }
}
