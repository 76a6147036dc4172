/*
 * Signs in through LoginActivity's form against the users known to the replacement server. A known
 * user with the right password finishes the activity with RESULT_OK and fills the user preferences
 * from the server's reply. A wrong password shows the server's message, leaves the activity open
 * and stores nothing. setUp installs the server certificate before it builds the activity.
 */
package com.lanrarix.nrm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign in against the server's users. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * This is the preferences file the app writes on sign-in, and the checks read it directly.
     */
    private final SharedPreferences mUser = mContext.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);

    private LoginActivity mLogin;

    @Before
    public void setUp() throws Exception {
        StubServer.trust(mContext);
        mLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void signIn(String name, String pass) {
        ((EditText) mLogin.findViewById(R.id.login_user)).setText(name);
        ((EditText) mLogin.findViewById(R.id.login_password)).setText(pass);
        mLogin.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void signInStoresUserAndReturnsOk() {
        signIn("ana", "radio123");
        // The reply arrives later, so the looper keeps turning until the activity finishes, for up
        // to 15 s.
        assertTrue(StubServer.idleUntil(mLogin::isFinishing, 15000));
        assertEquals(Activity.RESULT_OK, shadowOf(mLogin).getResultCode());
        assertTrue(mUser.getBoolean("USER_LOGGED_PARAM_KEY", false));
        assertEquals("Ana", mUser.getString("field_nombre", null));
        assertEquals("Ruiz", mUser.getString("field_apellido", null));
        assertEquals("ana@mail.example", mUser.getString("mail", null));
        // The uid and the image address come from the server's record, since the form held only
        // the user name and the password.
        assertEquals("101", mUser.getString("uid", null));
        assertEquals("http://apps.station.example/media/users/101.png", mUser.getString("field_image", null));
    }

    @Test
    public void wrongPasswordShowsServerError() {
        signIn("ana", "otra");
        TextView error = mLogin.findViewById(R.id.login_error);
        // The error view stays empty until the reply is shown, so a non-zero length means the
        // answer has arrived.
        assertTrue(StubServer.idleUntil(() -> error.length() > 0, 15000));
        assertEquals("Usuario o contraseña incorrectos.", error.getText().toString());
        assertFalse(mLogin.isFinishing());
        // A failed sign-in must not set the logged-in flag.
        assertFalse(mUser.getBoolean("USER_LOGGED_PARAM_KEY", false));
    }
}
