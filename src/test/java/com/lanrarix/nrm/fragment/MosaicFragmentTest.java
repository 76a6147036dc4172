/*
 * Tests MosaicFragment as HomeActivity's section content against the stub server, in native
 * graphics mode so that Fresco can decode the downloaded pictures. setUp trusts the stub server
 * and writes the marquee and ad preferences before home() builds the activity. The first test
 * waits for the news grid, carousel, message marquee and playlist panel, then checks their
 * content, the panel's song against the stub playlist file at the current clock time, and the
 * screens opened by clicks. The second uses a Spanish locale and a simulated GPS fix to check the
 * weather title and its eight-hour cache; the third feeds replies straight to onResponse to check
 * that the panel hides and how a short grid is filled.
 */
package com.lanrarix.nrm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.StubServer;
import com.lanrarix.nrm.activity.HomeActivity;
import com.lanrarix.nrm.activity.TickerActivity;
import com.lanrarix.nrm.model.MosaicItem;
import com.lanrarix.nrm.model.Playlist;
import com.lanrarix.nrm.util.ConstantsUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The home mosaic as HomeActivity shows it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MosaicFragmentTest {
    /**
     * A long, so sums with currentTimeMillis stay in long arithmetic.
     */
    private static final long HOUR = 3600 * 1000L;
    private final Application mApp = RuntimeEnvironment.getApplication();
    private SharedPreferences mPrefs;
    private HomeActivity mHome;

    @Before
    public void setUp() throws Exception {
        StubServer.trust(mApp);
        mPrefs = mApp.getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        // MI_TYPE 0 makes the marquee title show MI_TEXT, and the weather test switches it to 1;
        // commit() stores the keys before the fragment reads them.
        mPrefs.edit().putInt("MI_TYPE_PARAM_KEY", 0).putString("MI_TEXT_PARAM_KEY", "Bienvenidos a Bandolera 14-10")
                .putInt("MD_TYPE_PARAM_KEY", 0).putString("AD_MOSAIC_PARAM_KEY", "/1410/mosaico").commit();
    }

    private View home() {
        // Each call builds a fresh HomeActivity and returns the view of the fragment in
        // section_container.
        mHome = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return mHome.getSupportFragmentManager().findFragmentById(R.id.section_container).getView();
    }

    /** The cell at position once the screen is laid out (720 x 1280 px), as the user sees it. */
    private static View cell(RecyclerView list, int position) {
        // The whole window is measured and laid out, not just the list, so the list gets its real
        // size within the screen before holders are looked up.
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // Throws a NullPointerException when the position has no bound holder, for example when it
        // is still outside the 1280 px height.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Whether Fresco has put the downloaded picture in the cell's image. */
    static boolean pictured(View view, int id) {
        return ((SimpleDraweeView) view.findViewById(id)).getHierarchy().hasImage();
    }

    /**
     * A missing adapter counts as not filled, so a wait can start before the fragment sets one.
     */
    private static boolean filled(RecyclerView list, int count) {
        return list.getAdapter() != null && list.getAdapter().getItemCount() >= count;
    }

    /** The song of the server's playlist on air now: the last one whose time has passed. */
    private static JSONObject onAir() throws Exception {
        // Reads the same playlist JSON that the stub server serves, by a path relative to the
        // working directory.
        JSONArray songs = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/app/playlist.json")), StandardCharsets.UTF_8));
        // Zero-padded HH:mm:ss strings sort in time order, so compareTo finds the songs that
        // started before now, and the loop keeps the last of them; with times 09:00:00 and
        // 12:00:00 and now 10:30:00, 09:00:00 is chosen.
        String now = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
        JSONObject song = null;
        for (int i = 0; i < songs.length(); i++)
            if (songs.getJSONObject(i).getString("horaReal").compareTo(now) < 0)
                song = songs.getJSONObject(i);
        return song;
    }

    private String startedActivity() {
        // Consumes the next started intent, so consecutive calls see the results of consecutive
        // clicks.
        return shadowOf(mHome).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsGridCarouselSongAndMarqueesAndOpensMessages() throws Exception {
        View view = home();
        RecyclerView grid = view.findViewById(R.id.mosaic_sections_list);
        RecyclerView messages = view.findViewById(R.id.mosaic_marquee_messages);
        RecyclerView slides = view.findViewById(R.id.carousel_list);
        View panel = view.findViewById(R.id.mosaic_playlist);
        // Waits up to 15 s for eight grid cells, three messages, three slides and a visible
        // playlist panel.
        assertTrue(StubServer.idleUntil(() -> filled(grid, 8) && filled(messages, 3) && filled(slides, 3)
                && panel.getVisibility() == View.VISIBLE, 15000));

        // Six news items from the server, the ad in fourth place and a blank cell to make it even
        assertEquals(8, grid.getAdapter().getItemCount());
        // Positions 0 to 2 hold news, 3 the ad, 4 to 6 news and 7 the blank cell, so the sixth
        // news item is at position 6.
        assertEquals("Arranca el festival de banda en la plaza principal", text(cell(grid, 0), R.id.mosaic_item_title));
        assertTrue(((ViewGroup) cell(grid, 3)).getChildAt(0) instanceof PublisherAdView);
        assertEquals("Galería: así se vivió la noche bandolera", text(cell(grid, 6), R.id.mosaic_item_title));
        // The blank cell keeps its title view but hides it.
        assertEquals(View.GONE, cell(grid, 7).findViewById(R.id.mosaic_item_title).getVisibility());
        assertEquals("Esta noche: especial de corridos en vivo", text(cell(slides, 0), R.id.mosaic_item_title));
        // Images load asynchronously, and each check lays the screen out again and looks the cells
        // up afresh.
        assertTrue(StubServer.idleUntil(() -> pictured(cell(grid, 0), R.id.mosaic_item_image)
                && pictured(cell(slides, 0), R.id.mosaic_item_image), 10000));

        JSONObject song = onAir();
        assertEquals("Al aire", text(view, R.id.mosaic_playlist_title));
        // The artist line joins the two artists with " & " only when artista2 is not blank, and
        // the time keeps hours and minutes, so 10:05:30 shows as 10:05.
        assertEquals(song.getString("cancion"), text(view, R.id.mosaic_playlist_song));
        String artista2 = song.getString("artista2").trim();
        assertEquals(song.getString("artista").trim() + (artista2.isEmpty() ? "" : " & " + artista2),
                text(view, R.id.mosaic_playlist_artist));
        assertEquals(song.getString("horaReal").substring(0, 5), text(view, R.id.mosaic_playlist_time));

        assertEquals("Bienvenidos a Bandolera 14-10", text(view, R.id.mosaic_marquee_title));
        View message = cell(messages, 0);
        assertEquals("Lupita", text(message, R.id.ticker_item_name));
        assertEquals("Saludos a toda la familia desde Toluca", text(message, R.id.ticker_item_message));

        // Both the marquee and a message row open TickerActivity.
        view.findViewById(R.id.marquee_view).performClick();
        assertEquals(TickerActivity.class.getName(), startedActivity());
        message.performClick();
        assertEquals(TickerActivity.class.getName(), startedActivity());
        cell(grid, 0).performClick();
        // A news cell opens its link with ACTION_VIEW rather than an app screen.
        Intent news = shadowOf(mHome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, news.getAction());
        assertEquals("https://station3.example/noticias/8101", news.getDataString());
    }

    @Test
    public void weatherIsFetchedForTheDeviceLocationThenCachedForEightHours() throws Exception {
        // Type 1 switches the marquee title to the weather.
        mPrefs.edit().putInt("MI_TYPE_PARAM_KEY", 1).commit();
        // A device in Spain writes decimals with a comma
        Locale.setDefault(new Locale("es", "ES"));
        // Permission is granted and the GPS provider is given a current fix, so the fragment can
        // use this location.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(20.67);
        here.setLongitude(-103.35);
        here.setTime(System.currentTimeMillis());
        shadowOf(mApp.getSystemService(LocationManager.class)).simulateLocation(here);

        // Taken before home(), so the expiry written during the fetch is at least before plus
        // eight hours.
        long before = System.currentTimeMillis();
        View view = home();
        TextView title = view.findViewById(R.id.mosaic_marquee_title);
        // The server's place nearest the device answers 26.3 °C (the fallback point's answers 21.8)
        assertTrue(StubServer.idleUntil(() -> title.getText().toString().endsWith(" 26 °C"), 10000));
        // The icon preference is the icon service base followed by the icon code and ".png".
        assertEquals(ConstantsUtil.URL_WEATHER_ICONS_SERVICE + "01d.png", mPrefs.getString("WEATHER_IMAGE_PARAM_KEY", ""));
        long expiry = mPrefs.getLong("WEATHER_LAST_UPDATE_PARAM_KEY", 0);
        // The stored value is an expiry time, the fetch time plus eight hours, so it must lie
        // between before and now, each plus eight hours.
        assertTrue(expiry >= before + 8 * HOUR && expiry <= System.currentTimeMillis() + 8 * HOUR);

        // Within the 8 hours a refresh shows the stored value and asks the service nothing
        int fetches = StubServer.get("_stub/log").split("/data/2.5/weather").length;
        // The cached temperature is changed to 5, so a title ending in "5 °C" can only come from
        // the cache.
        mPrefs.edit().putInt("WEATHER_TEMPERATURE_PARAM_KEY", 5).commit();
        ((MosaicFragment) mHome.getSupportFragmentManager().findFragmentById(R.id.section_container)).onRefresh();
        // The condition is never true; this just idles the looper for 1.5 s so that any new fetch
        // would have reached the log.
        StubServer.idleUntil(() -> false, 1500);
        assertTrue(title.getText().toString().endsWith(" 5 °C"));
        // split's length is the number of occurrences plus one, so an unchanged length means no
        // new weather request.
        assertEquals(fetches, StubServer.get("_stub/log").split("/data/2.5/weather").length);
    }

    /**
     * A song with only the title, artist and start time set.
     */
    private static Playlist song(String time) {
        Playlist song = new Playlist();
        song.setCancion("Más tarde");
        song.setArtista("Los Faroles");
        song.setHoraReal(time);
        return song;
    }

    @Test
    public void laterSongsHideThePanelAndAShortGridEndsWithTheAdAndABlank() {
        View view = home();
        MosaicFragment mosaic = (MosaicFragment) mHome.getSupportFragmentManager().findFragmentById(R.id.section_container);
        RecyclerView grid = view.findViewById(R.id.mosaic_sections_list);
        View panel = view.findViewById(R.id.mosaic_playlist);
        assertTrue(StubServer.idleUntil(() -> filled(grid, 8) && panel.getVisibility() == View.VISIBLE, 15000));

        // Replies as the server would send them, under the fragment's request codes (0 playlist, 5 mosaic)
        mosaic.onResponse(0, new ArrayList<>(List.of(song("23:59:59"))));
        assertEquals(View.GONE, panel.getVisibility());

        MosaicItem item = new MosaicItem();
        item.setTitle("Única noticia");
        // Two news items give four cells: the news at 0 and 1, the ad at 2 and a blank at 3 to
        // make the count even.
        mosaic.onResponse(5, new ArrayList<>(List.of(item, item)));
        assertEquals(4, grid.getAdapter().getItemCount());
        assertTrue(((ViewGroup) cell(grid, 2)).getChildAt(0) instanceof PublisherAdView);
        // The blank cell uses the news layout, so its title view exists but is hidden.
        assertNotNull(cell(grid, 3).findViewById(R.id.mosaic_item_title));
        assertEquals(View.GONE, cell(grid, 3).findViewById(R.id.mosaic_item_title).getVisibility());
    }
}
