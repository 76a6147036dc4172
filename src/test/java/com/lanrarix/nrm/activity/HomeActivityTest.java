/*
 * Drives HomeActivity and DetailsActivity under Robolectric while the replacement server answers
 * the app's requests. setUp installs the server certificate and adds a listener to the shared
 * Volley queue that counts requests queued minus requests finished. idle() waits for that count to
 * reach zero, as a user waits for a screen. storeMenu writes menu rows to the database before home
 * starts, and signIn fills the user preferences that the profile and edit screens read.
 */
package com.lanrarix.nrm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.StubServer;
import com.lanrarix.nrm.base.DataAccessObject;
import com.lanrarix.nrm.dao.MenuDAO;
import com.lanrarix.nrm.fragment.ControlAudioFragment;
import com.lanrarix.nrm.fragment.MosaicFragment;
import com.lanrarix.nrm.fragment.PerfilFragment;
import com.lanrarix.nrm.fragment.PlaylistFragment;
import com.lanrarix.nrm.fragment.SettingsFragment;
import com.lanrarix.nrm.fragment.TopTenFragment;
import com.lanrarix.nrm.model.Menu;
import com.lanrarix.nrm.sql.NRMDataBase;
import com.lanrarix.nrm.util.ImageUtil;
import com.lanrarix.nrm.web.VolleySingleton;

import com.android.volley.RequestQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** Home and its navigation, and the profile's edit screen, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    /** Requests sent and not yet delivered. */
    private static final AtomicInteger sPending = new AtomicInteger();

    /**
     * The certificate has to be in place before any screen sends a request, and the counter starts
     * at zero so that idle() waits only for this test's requests.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.trust(mContext);
        sPending.set(0);
        // Each queued request adds one and each finished request subtracts one, so zero means
        // nothing is still in flight.
        VolleySingleton.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED)
                sPending.incrementAndGet();
            else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED)
                sPending.decrementAndGet();
        });
    }

    /** Stores the menu as the splash does, with an icon file for the first item. */
    private void storeMenu(Object[][] items) throws Exception {
        // Each row is {block, title}. Ids start at 1, the order follows the array position and
        // each item gets an icon name: the third row, for example, becomes id 3, order 2,
        // "icon2.png".
        Menu[] menus = new Menu[items.length];
        for (int i = 0; i < items.length; i++) {
            menus[i] = new Menu();
            menus[i].setIdMenu(i + 1);
            menus[i].setOrden(i);
            menus[i].setBloque((Integer) items[i][0]);
            menus[i].setTitulo((String) items[i][1]);
            menus[i].setUrlIcon("icon" + i + ".png");
        }
        // Only icon0.png is put on disk, copied from the play drawable, and the test later checks
        // that the first row shows a left drawable. REPLACE_EXISTING lets a repeated run overwrite
        // the file.
        Files.copy(new File("src/main/res/drawable/ic_play.png").toPath(),
                new File(ImageUtil.getAbsolutePath(mContext), "icon0.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The flag is a one-element array because the anonymous listener can only capture
        // effectively final locals, and it still has to change the value.
        boolean[] inserted = {false};
        NRMDataBase dataBase = new NRMDataBase(mContext);
        MenuDAO dao = new MenuDAO(dataBase, DataAccessObject.Action.INSERT_ARRAY);
        dao.setOnQueryListener(new DataAccessObject.OnQueryListener() {
            public void onDeletedListener(long rows) { }
            // The insert reports that it has finished through this callback, which also closes the
            // database the DAO used.
            public void onInsertedListener(long rows) { dataBase.close(); inserted[0] = true; }
            public void onSelectListener(ArrayList results) { }
            public void onUpdateListener(int code) { }
        });
        dao.openDataBase();
        // The insert finishes later, so the idleUntil below turns the looper until the callback
        // has run and fails after 5 s.
        dao.execute(menus);
        assertTrue(StubServer.idleUntil(() -> inserted[0], 5000));
    }

    private static Fragment section(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.section_container);
    }

    private static String title(AppCompatActivity activity) {
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    @Test
    public void homeListsStoredMenuAndShowsEachSection() throws Exception {
        // Blocks 2 and 3 both open TopTenFragment with different types, 4 opens the profile, 5
        // opens settings and 41 starts TickerActivity, as the checks below expect.
        storeMenu(new Object[][]{{2, "Top 10"}, {3, "Lanzamientos"}, {4, "Mi perfil"}, {5, "Ajustes"}, {41, "Mensajes"}});
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView menu = home.findViewById(R.id.home_menu_list);
        // The list fills only after home reads the stored menu, so its count is polled instead of
        // read at once.
        assertTrue(StubServer.idleUntil(() -> menu.getCount() == 5, 5000));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.player_container) instanceof ControlAudioFragment);
        assertTrue(section(home) instanceof MosaicFragment);

        TextView first = (TextView) menu.getAdapter().getView(0, null, menu);
        assertEquals("Top 10", first.getText().toString());
        assertNotNull(first.getCompoundDrawables()[0]);

        // These are the sections expected at positions 0 to 3. After each click, the action bar
        // title must equal the title of the clicked item.
        Class<?>[] sections = {TopTenFragment.class, TopTenFragment.class, PerfilFragment.class, SettingsFragment.class};
        for (int i = 0; i < sections.length; i++) {
            menu.performItemClick(null, i, i);
            idle();
            assertEquals(sections[i], section(home).getClass());
            assertEquals(((Menu) menu.getItemAtPosition(i)).getTitulo(), title(home));
            // Only the two top-ten entries carry TYPE_KEY: position 0 has TOP_TEN and position 1
            // has LANZAMIENTOS.
            if (i < 2)
                assertEquals(i == 0 ? TopTenFragment.TOP_TEN : TopTenFragment.LANZAMIENTOS, section(home).getArguments().getInt("TYPE_KEY"));
        }

        // Each click adds a back-stack entry, so Back from settings returns to the profile and
        // brings back its title.
        home.onBackPressed();
        idle();
        assertTrue(section(home) instanceof PerfilFragment);
        assertEquals("Mi perfil", title(home));

        // Position 4 (block 41) leaves the section in place and starts another activity instead.
        menu.performItemClick(null, 4, 4);
        assertEquals(TickerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Three more Backs pass back through the second top ten and the first top ten to the
        // mosaic that home opened with.
        for (int i = 0; i < 3; i++) {
            home.onBackPressed();
            idle();
        }
        assertTrue(section(home) instanceof MosaicFragment);
        section(home).getView().findViewById(R.id.mosaic_playlist).performClick();
        idle();
        assertTrue(section(home) instanceof PlaylistFragment);
        ListView songs = section(home).getView().findViewById(R.id.playlist_list);
        // The playlist rows come from the server, and each row reads as a time followed by the
        // title and the artist.
        assertTrue(StubServer.idleUntil(() -> songs.getCount() > 0, 5000));
        assertEquals("00:00  Luna de papel - Los Faroles", songs.getItemAtPosition(0));
        assertEquals("Playlist", title(home));
    }

    /** Idles until every request sent has been delivered, as a user waits for a screen. */
    private static void idle() {
        // Fails the test if any request is still pending after 10 s.
        assertTrue(StubServer.idleUntil(() -> sPending.get() == 0, 10000));
    }

    private SharedPreferences signIn(String uid) {
        // Marks the user as signed in and stores the fields that the profile and edit screens
        // read. The uid decides whether the server accepts an update, as the unknown-user test
        // shows.
        SharedPreferences user = mContext.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
        user.edit().putBoolean("USER_LOGGED_PARAM_KEY", true).putString("uid", uid).putString("field_nombre", "Luis")
                .putString("field_apellido", "Mora").putString("mail", "luis@mail.example").putString("field_numero", "5587654321")
                .putString("field_image", "http://apps.station.example/media/users/102.png").commit();
        return user;
    }

    /**
     * Opens the edit screen with the given intent, checks that it starts with the stored first
     * name, replaces that name and presses save. The caller then waits for and checks the outcome.
     */
    private static ActivityController<DetailsActivity> editAndSave(Intent intent, String name) {
        ActivityController<DetailsActivity> details = Robolectric.buildActivity(DetailsActivity.class, intent).setup();
        DetailsActivity activity = details.get();
        assertEquals("Luis", ((TextView) activity.findViewById(R.id.edit_perfil_nombre)).getText().toString());
        ((TextView) activity.findViewById(R.id.edit_perfil_nombre)).setText(name);
        activity.findViewById(R.id.edit_perfil_save).performClick();
        return details;
    }

    @Test
    public void profileEditIsPostedSavedAndShown() throws Exception {
        storeMenu(new Object[][]{{4, "Perfil"}});
        SharedPreferences user = signIn("102");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView menu = home.findViewById(R.id.home_menu_list);
        assertTrue(StubServer.idleUntil(() -> menu.getCount() == 1, 5000));
        menu.performItemClick(null, 0, 0);
        idle();
        shadowOf(home).clickMenuItem(R.id.edit);
        Intent edit = shadowOf(home).getNextStartedActivity();
        // The edit action opens DetailsActivity with block 33, which the unknown-user test reuses
        // to open the same form without going through home.
        assertEquals(33, edit.getIntExtra("BLOCK_KEY", 0));

        DetailsActivity details = editAndSave(edit, "Luisa").get();
        idle();
        // A successful save finishes the screen with RESULT_OK and leaves the new name in the user
        // preferences.
        assertTrue(details.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertEquals("Luisa", user.getString("field_nombre", ""));
        // The server's record of what it received must show a post to user-update.php that carries
        // the new name and the uid.
        String stored = StubServer.get("_stub/stored");
        assertTrue(stored, stored.contains("user-update.php") && stored.contains("Luisa") && stored.contains("102"));

        // Delivers the edit screen's result to home, which makes the profile show the first and
        // last names joined by a space.
        shadowOf(home).receiveResult(edit, Activity.RESULT_OK, null);
        idle();
        assertEquals("Luisa Mora", ((TextView) section(home).getView().findViewById(R.id.perfil_name)).getText().toString());
    }

    @Test
    public void unknownUserKeepsTheEditOpenAndTheOldValues() {
        SharedPreferences user = signIn("999");
        Intent intent = new Intent(mContext, DetailsActivity.class).putExtra("BLOCK_KEY", 33).putExtra("ARGUMENTS_KEY", new Bundle());
        DetailsActivity details = editAndSave(intent, "Otra").get();
        idle();
        // The server rejects uid 999, so the screen stays open and the stored first name keeps its
        // old value.
        assertFalse(details.isFinishing());
        assertEquals("Luis", user.getString("field_nombre", ""));
    }
}
