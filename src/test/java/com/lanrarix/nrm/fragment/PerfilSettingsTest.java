/*
 * Robolectric tests drive the home screen's profile and settings sections against StubServer. Each
 * test starts from a HomeActivity built after a device id is stored, switches sections with show,
 * and fakes a sign-in by writing the user preferences and handing the activity a result for its
 * login intent. Assertions read the section views, the options menu, the bodies the stub server
 * stored, NRM_PREFERENCES and the static colors in Configuration. The profile and the settings
 * share one flags string, so a switch flipped in one section shows in the other.
 */
package com.lanrarix.nrm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.StubServer;
import com.lanrarix.nrm.activity.DetailsActivity;
import com.lanrarix.nrm.activity.HomeActivity;
import com.lanrarix.nrm.activity.LoginActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.NavigationItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Pattern;

/** The profile and settings sections of the home screen, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PerfilSettingsTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Holds the sign-in state, the user's fields and the device id, which signIn writes and logout
     * is expected to clear.
     */
    private final SharedPreferences mUser = mContext.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
    /**
     * Holds the notification flags string that toggle checks after every post.
     */
    private final SharedPreferences mNrm = mContext.getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
    private HomeActivity mHome;

    @Before
    public void setUp() throws Exception {
        StubServer.trust(mContext);
        // Written before the activity is built, so the sections find the id from their first
        // start; toggle then expects device-9 in every posted body, even after a logout.
        mUser.edit().putString("USER_DEVICE_ID", "device-9").commit();
        mHome = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Selects a section through the same callback the navigation uses, waits, and returns the view
     * of whichever fragment then sits in section_container.
     */
    private View show(int block) {
        mHome.OnItemSelected(new NavigationItem(block), new Bundle(), false);
        idle(300);
        return mHome.getSupportFragmentManager().findFragmentById(R.id.section_container).getView();
    }

    private static void idle(long ms) {
        // The condition is never true, so idleUntil runs for the full time and works as a fixed
        // wait; its false result is ignored.
        StubServer.idleUntil(() -> false, ms);
    }

    /** Flips a topic switch; the server must store the flags posted with the device id. */
    private void toggle(View section, int id, String flags) {
        ((CompoundButton) section.findViewById(id)).performClick();
        // The regex splits the stored text into brace groups with no braces inside them, one per
        // stored body. The quotes inside are backslash-escaped, so the expected text is built with
        // \" as well. For flags 1011111, a group holding notificaciones\":\"1011111 and
        // usuario\":\"device-9 passes. Polling continues until 10 s pass.
        assertTrue(StubServer.idleUntil(() -> Pattern.compile("\\{[^{}]*\\}").matcher(stored()).results().anyMatch(body -> body.group()
                .contains("notificaciones\\\":\\\"" + flags) && body.group().contains("usuario\\\":\\\"device-9")), 10000));
        // Besides the post, the new flags must also be kept locally.
        assertEquals(flags, mNrm.getString("USER_NOTIFICATION_ESTATUS", ""));
    }

    /** Signs a server user in as LoginActivity stores them, and returns it to the profile. */
    private void signIn(Intent login, String name, String uid) {
        mUser.edit().putBoolean("USER_LOGGED_PARAM_KEY", true).putString("field_nombre", name).putString("field_apellido", "Ruiz")
                .putString("mail", name.toLowerCase() + "@mail.example").putString("uid", uid)
                .putString("field_image", "http://apps.station.example/media/users/" + uid + ".png").commit();
        // Delivers RESULT_OK for the login intent, as if LoginActivity had finished, so the home
        // screen can refresh from the preferences written just before.
        shadowOf(mHome).receiveResult(login, Activity.RESULT_OK, null);
    }

    /** The width of the profile photo: 8 and 12 for the server's two users, 64 for the placeholder. */
    private static boolean showsPhoto(View perfil, int width) {
        Drawable photo = ((ImageView) perfil.findViewById(R.id.perfil_image)).getDrawable();
        // A placeholder or any other drawable that is not a bitmap fails, as does a bitmap of
        // another width.
        return photo instanceof BitmapDrawable && ((BitmapDrawable) photo).getBitmap().getWidth() == width;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String stored() {
        try {
            return StubServer.get("_stub/stored");
        } catch (Exception e) {
            // A failed read gives "", so the polling in toggle keeps waiting instead of throwing.
            return "";
        }
    }

    private void assertSignedIn(View perfil, boolean signedIn) {
        // Both containers and both menu items must agree with the sign-in state, which catches a
        // screen left half updated.
        assertEquals(signedIn ? View.VISIBLE : View.GONE, perfil.findViewById(R.id.perfil_logged_container).getVisibility());
        assertEquals(signedIn ? View.GONE : View.VISIBLE, perfil.findViewById(R.id.perfil_not_logged_container).getVisibility());
        Menu menu = shadowOf(mHome).getOptionsMenu();
        assertEquals(signedIn, menu.findItem(R.id.edit).isVisible());
        assertEquals(!signedIn, menu.findItem(R.id.login).isVisible());
    }

    @Test
    public void profileSignsInPostsTopicsOpensEditAndLogsOut() {
        View perfil = show(NavigationItem.PERFIL);
        assertSignedIn(perfil, false);
        // Signed out, the profile hides this topic switch, though the settings section shows it.
        assertEquals(View.GONE, perfil.findViewById(R.id.perfil_notificaciones_te_crees_muy_salsa).getVisibility());

        shadowOf(mHome).clickMenuItem(R.id.login);
        Intent login = shadowOf(mHome).getNextStartedActivity();
        // Only the started intent is checked; LoginActivity itself never runs.
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        signIn(login, "Ana", "101");
        idle(300);
        assertSignedIn(perfil, true);
        // The three fields are joined so one comparison covers the name and surname, the email and
        // the affiliation number.
        assertEquals("Ana Ruiz ana@mail.example No. de afiliación: 101", text(perfil, R.id.perfil_name) + " " + text(perfil, R.id.perfil_email) + " " + text(perfil, R.id.perfil_no_afiliacion));
        // The photo loads asynchronously, so the check polls for up to 10 s for the 8-pixel bitmap
        // of user 101.
        assertTrue(StubServer.idleUntil(() -> showsPhoto(perfil, 8), 10000));

        toggle(perfil, R.id.perfil_notificaciones_promociones, "1011111");

        shadowOf(mHome).clickMenuItem(R.id.edit);
        Intent edit = shadowOf(mHome).getNextStartedActivity();
        // Appending the BLOCK_KEY extra, which is 0 when absent, to the class name checks the
        // target and the block in one comparison.
        assertEquals(DetailsActivity.class.getName() + 33, edit.getComponent().getClassName() + edit.getIntExtra("BLOCK_KEY", 0));
        shadowOf(mHome).receiveResult(edit, Activity.RESULT_OK, null);
        // Returning from the edit screen must keep the photo already shown.
        assertTrue(showsPhoto(perfil, 8));

        perfil.findViewById(R.id.perfil_logout).performClick();
        idle(300);
        assertSignedIn(perfil, false);
        // Logout must remove the user's fields, not just flip the signed-in flag.
        assertFalse(mUser.contains("field_nombre"));
        shadowOf(mHome).clickMenuItem(R.id.login);
        signIn(shadowOf(mHome).getNextStartedActivity(), "Luis", "102");
        // The 12-pixel bitmap of user 102 has to replace the first user's photo.
        assertTrue(StubServer.idleUntil(() -> showsPhoto(perfil, 12), 10000));
        // the device keeps its id through logout
        toggle(show(NavigationItem.CONFIGURACION), R.id.perfil_notificaciones_eventos, "1001111");
    }

    @Test
    public void settingsShowVersionSaveThemeAndShareTheProfileTopics() {
        // Seeded before the section opens, so its switches start from these flags; the only 0 is
        // the last character, and the settings expect te_crees_muy_salsa to start unchecked.
        mNrm.edit().putString("USER_NOTIFICATION_ESTATUS", "1111110").commit();
        View settings = show(NavigationItem.CONFIGURACION);
        assertEquals("Versión 1.5.23", text(settings, R.id.configuracion_version));
        assertFalse(((CompoundButton) settings.findViewById(R.id.perfil_notificaciones_te_crees_muy_salsa)).isChecked());

        int blue = Color.parseColor("#1565C0");
        settings.findViewById(R.id.settings_color_blue).performClick();
        settings.findViewById(R.id.settings_dark_background).performClick();
        // The color choices are written straight into static fields of Configuration, readable
        // without a restart.
        assertEquals(blue, Configuration.mPrimaryColor);
        assertEquals(Color.parseColor("#212121"), Configuration.mNavColor1);
        // The header gradient's first color takes the chosen primary color.
        assertEquals(blue, ((GradientDrawable) settings.findViewById(R.id.configuracion_header).getBackground()).getColors()[0]);
        // The chosen swatch is the one drawn with the higher alpha.
        assertTrue(settings.findViewById(R.id.settings_color_red).getAlpha() < settings.findViewById(R.id.settings_color_blue).getAlpha());

        // From 1111110, flipping eventos gives 1101110, again a change in the third character
        // only.
        toggle(settings, R.id.perfil_notificaciones_eventos, "1101110");
        View perfil = show(NavigationItem.PERFIL);
        // The profile reads the same stored flags, so its eventos switch is already off.
        assertFalse(((CompoundButton) perfil.findViewById(R.id.perfil_notificaciones_eventos)).isChecked());
    }
}
