/*
 * Drives SplashActivity under Robolectric against the stub server in three cases: a first start
 * with no stored versions, a start where every section is already at version 1, and a start where
 * no network can be reached. runSplash builds the activity, then advances the main looper in 100
 * ms steps until the splash starts its next screen, and returns that screen's class name, or null
 * after a 60 second wall-clock budget. Each test then checks what the splash left behind:
 * preferences, downloaded files, section versions, the menu table and the stub server's request
 * log.
 */
package com.lanrarix.nrm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.StubServer;
import com.lanrarix.nrm.base.DataAccessObject;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.configuration.Version;
import com.lanrarix.nrm.dao.MenuDAO;
import com.lanrarix.nrm.model.Menu;
import com.lanrarix.nrm.sql.NRMDataBase;
import com.lanrarix.nrm.util.ImageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The splash syncs with the server, then opens sign-in or home. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Robolectric's application context, so the preferences, files and database the splash writes
     * are the ones the assertions read.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Set by runSplash so that tests can look up the splash's views after it has moved on.
     */
    private SplashActivity mSplash;

    /** Starts the splash and runs it until it opens the next screen. */
    private String runSplash() throws InterruptedException {
        // setup() takes the activity through create, start and resume, so the sync has already
        // begun when the loop below starts.
        mSplash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The deadline is wall-clock time, and the loop sleeps 10 ms per round so that background
        // threads serving network replies can progress between looper steps.
        long end = System.currentTimeMillis() + 60000;
        for (Intent next = null; System.currentTimeMillis() < end; Thread.sleep(10)) {
            // Each round runs main-thread work due within the next 100 ms of simulated time, such
            // as delayed posts, which sleeping alone would never reach.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity consumes the intent, so the first non-null value is the
            // splash's navigation and is returned at once.
            if ((next = shadowOf(mSplash).getNextStartedActivity()) != null)
                return next.getComponent().getClassName();
        }
        // A null result makes the caller's assertEquals fail, showing the expected class name.
        return null;
    }

    private SharedPreferences prefs(String name) {
        return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void firstStartSyncsEverythingThenOpensLogin() throws Exception {
        // A fresh install has no signed-in flag, so the splash ends at LoginActivity.
        assertEquals(LoginActivity.class.getName(), runSplash());
        // Each of the four certificates must have been saved as PEM text in the app's private
        // files directory.
        for (String cert : new String[]{"nrm.pem", "bandolera.pem", "cdn.pem", "videos.pem"})
            assertTrue(cert, new String(Files.readAllBytes(new File(mContext.getFilesDir(), cert).toPath())).startsWith("-----BEGIN CERTIFICATE"));
        // Certificates travel only over https
        String log = StubServer.get("_stub/log");
        assertTrue(log.matches("(?s).*https://apps.radio-group.example/certs/bandolera.pem.*"));
        // No logged request under a certs path may use plain http; the character class stops the
        // match at a double quote, keeping it inside one logged URL.
        assertFalse(log.matches("(?s).*http://apps\\.[^\"]*/certs/.*"));
        // The https replies below need the downloaded certificates
        assertEquals(Color.parseColor("#C2185B"), Configuration.mPrimaryColor);
        assertEquals(Color.parseColor("#880E4F"), Configuration.mToolbarColor1);
        // The remote configuration is stored in NRM_PREFERENCES under these keys.
        SharedPreferences nrm = prefs("NRM_PREFERENCES");
        assertEquals("Bandolera 14-10", nrm.getString("TOOLBAR_TITLE_PARAM_KEY", null));
        assertEquals("/4410/bandolera/splash_banner", nrm.getString("AD_SPLASH_BANNER_PARAM_KEY", null));
        // The banner ad view is added as the container's last child once the splash has the ad
        // unit from the configuration.
        ViewGroup container = mSplash.findViewById(R.id.splash_container);
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof PublisherAdView);
        assertEquals("Bienvenidos a Bandolera 14-10", nrm.getString("MI_TEXT_PARAM_KEY", null));
        assertEquals(10, nrm.getInt("LA_MINUTO_PARAM_KEY", 0));
        assertEquals("Sonando ahora", nrm.getString("MOSAIC_TITLE_PLAYLIST_PARAM_KEY", null));
        assertEquals(mContext.getString(R.string.te_crees_salsa_details_toolbar_title), nrm.getString("MOSAIC_TITLE_SALSA_PARAM_KEY", null));
        // The generated device id must be non-empty and must appear in a stored setUsuario.php
        // request, tying the registration call to this install.
        String deviceId = prefs("USER_PREFERENCES").getString("USER_DEVICE_ID", "");
        assertFalse(deviceId.isEmpty());
        assertTrue(StubServer.get("/_stub/stored").matches("(?s).*setUsuario\\.php.*" + deviceId + ".*"));
        // The splash image is downloaded into the app's image directory.
        assertTrue(new File(ImageUtil.getAbsolutePath(mContext), "splash.png").exists());
        // After a full sync every section records version 1.
        for (Version.Section section : Version.Section.values())
            assertEquals(section.name(), 1, Version.getVersion(mContext, section));

        List<Menu> menus = selectMenus();
        // Five top-level menus come back ordered by bloque 1 to 5, and the fourth (index 3) has a
        // first submenu with bloque 33.
        assertEquals(5, menus.size());
        for (int i = 0; i < 5; i++)
            assertEquals(i + 1, menus.get(i).getBloque());
        assertEquals(33, menus.get(3).getSubmenus().get(0).getBloque());
        // The first menu's icon file name resolves to a downloaded file in the image directory.
        assertTrue(new File(ImageUtil.getAbsolutePath(mContext), menus.get(0).getUrlIcon()).exists());
    }

    /**
     * Runs a SELECT through MenuDAO and collects the rows handed to onSelectListener; the query
     * finishes asynchronously, so the method waits up to 10 s for a result.
     */
    private List<Menu> selectMenus() {
        List<Menu> menus = new ArrayList<>();
        MenuDAO dao = new MenuDAO(new NRMDataBase(mContext), DataAccessObject.Action.SELECT);
        dao.setOnQueryListener(new DataAccessObject.OnQueryListener() {
            public void onDeletedListener(long rowsAffected) { }
            public void onInsertedListener(long rowsAffected) { }
            // The listener passes a raw ArrayList, which addAll accepts unchecked.
            public void onSelectListener(ArrayList results) { menus.addAll(results); }
            public void onUpdateListener(int requestCode) { }
        });
        dao.openDataBase();
        dao.execute();
        // An empty menu table makes this wait time out and fail, rather than return an empty list.
        assertTrue(StubServer.idleUntil(() -> !menus.isEmpty(), 10000));
        return menus;
    }

    @Test
    public void nothingNewerKeepsDataAndGoesHomeWhenSignedIn() throws Exception {
        // Every section starts at version 1 before the splash runs.
        for (Version.Section section : Version.Section.values())
            Version.setVersion(mContext, section, 1);
        // commit() writes synchronously, so the flag is already stored when the splash chooses
        // between sign-in and home.
        prefs("USER_PREFERENCES").edit().putBoolean("USER_LOGGED_PARAM_KEY", true).commit();
        assertEquals(HomeActivity.class.getName(), runSplash());
        // Every service answered version -1: nothing stored, downloaded or versioned again
        for (Version.Section section : Version.Section.values())
            assertEquals(section.name(), 1, Version.getVersion(mContext, section));
        // The keys and the splash image that a sync would write stay absent, showing that no
        // section was processed again.
        assertFalse(prefs("NRM_PREFERENCES").contains("AD_SPLASH_BANNER_PARAM_KEY"));
        assertFalse(prefs("NRM_PREFERENCES").contains("MOSAIC_TITLE_PLAYLIST_PARAM_KEY"));
        assertFalse(new File(ImageUtil.getAbsolutePath(mContext), "splash.png").exists());
    }

    @Test
    public void unreachableServerMovesOnThroughEveryStep() throws Exception {
        // Both http and https are routed through a proxy port that nothing listens on, so every
        // request fails to connect.
        String[] keys = {"http.proxyPort", "https.proxyPort"};
        String port = System.getProperty(keys[0]);
        // ServerSocket(0) takes a free port, and closing it at the end of the try leaves that port
        // unused.
        try (ServerSocket closed = new ServerSocket(0)) {
            for (String key : keys)
                System.setProperty(key, String.valueOf(closed.getLocalPort()));
        }
        try {
            assertEquals(LoginActivity.class.getName(), runSplash());
        } finally {
            for (String key : keys)
                System.setProperty(key, port);
            StubServer.trust(mContext);
        }
        // With every request failing, no section version moves past 0.
        for (Version.Section section : Version.Section.values())
            assertEquals(section.name(), 0, Version.getVersion(mContext, section));
        // The default of true lets this pass when the flag is absent; it fails only if false was
        // stored.
        assertTrue(prefs("USER_PREFERENCES").getBoolean("IS_REFRESHED_FCM_TOKEN", true));
    }
}
