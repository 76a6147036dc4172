/*
 * Checks that the application's start reads the primary colour saved in preferences into
 * Configuration, sets the toolbar colours to fixed values and builds the shared Volley request
 * queue. The test stores the colour, clears the Configuration singleton by reflection and then
 * calls onCreate again, so that start runs as it would in a new process.
 */
package com.lanrarix.nrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Color;

import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.web.VolleySingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The app's start loads the theme colours and starts the request queue. */
@RunWith(RobolectricTestRunner.class)
public class NRMApplicationTest {

    @Test
    public void startLoadsSyncedColoursAndQueue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the value before the second onCreate reads the preferences.
        app.getSharedPreferences("NRM_PREFERENCES", 0).edit().putString("PRIMARY_COLOR_KEY", "#FF880E4F").commit();
        // Configuration is a process-wide singleton: start as a new process would
        Field instance = Configuration.class.getDeclaredField("mConfiguration");
        instance.setAccessible(true);
        // A static field takes null as its target, and nulling it makes the start build
        // Configuration again instead of keeping the copy that the runner's own start made.
        instance.set(null, null);
        app.onCreate();
        // The stored text "#FF880E4F" must come back as the int 0xFF880E4F, which shows that the
        // saved string, not a default, reached mPrimaryColor.
        assertEquals(0xFF880E4F, Configuration.mPrimaryColor);
        assertEquals(Color.parseColor("#C62828"), Configuration.mToolbarColor1);
        assertEquals(Color.WHITE, Configuration.mToolbarTextColor);
        assertNotNull(VolleySingleton.getInstance().getRequestQueue());
    }
}
