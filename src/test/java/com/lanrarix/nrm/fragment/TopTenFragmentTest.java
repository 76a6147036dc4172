/*
 * Robolectric tests with native graphics open DetailsActivity on the top ten or the new releases
 * block, wait for the ten items StubServer serves, and check rows, images, sharing, preview
 * playback and voting. setUp creates one PlayerService and registers its binder, so the fragment
 * binds to that instance and the test can read its player state. open must run first in each test,
 * because row, text and dialogSays all use the fragment and list it sets. Votes are checked
 * through the dialog's message, the row's label, the preferences and the bodies the stub server
 * stored.
 */
package com.lanrarix.nrm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.StubServer;
import com.lanrarix.nrm.activity.DetailsActivity;
import com.lanrarix.nrm.model.NavigationItem;
import com.lanrarix.nrm.service.PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

/**
 * The top ten and the new releases list their songs, play a preview and vote.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopTenFragmentTest {
    private Application mApp;
    private PlayerService mService;
    /**
     * Set by open and replaced on each call, so helpers always refer to the list most recently
     * opened.
     */
    private Fragment mFragment;
    private RecyclerView mList;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        StubServer.trust(mApp);
        mService = Robolectric.buildService(PlayerService.class).create().get();
        // Any bindService for the PlayerService component now gets this binder, so the preview
        // plays through mService.
        shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, PlayerService.class), mService.onBind(new Intent()));
    }

    @Test
    public void topTenPlaysPreviewAndVotesOnce() throws Exception {
        open(NavigationItem.TOP_TEN);
        assertEquals("Luna de papel", text(0, R.id.top_ten_list_item_title));
        // Row 0's title and row 9's artist show the list is bound in the served order, from the
        // first row to the last.
        assertEquals("Dúo Alborada", text(9, R.id.top_ten_list_item_artist));
        // Images load asynchronously; MosaicFragmentTest's helper is polled for both the header
        // and the first row for up to 10 s.
        assertTrue(StubServer.idleUntil(() -> MosaicFragmentTest.pictured(mFragment.requireView(), R.id.header_image)
                && MosaicFragmentTest.pictured(row(0), R.id.top_ten_list_item_image), 10000));
        // The section's first child fragment has a TextView as its root, which must show the
        // served value.
        assertEquals("tt2026w51", ((TextView) mFragment.getChildFragmentManager().getFragments().get(0).requireView()).getText().toString());
        Activity activity = mFragment.requireActivity();
        shadowOf(activity).clickMenuItem(shadowOf(activity).getOptionsMenu().findItem(R.id.share).getItemId());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share action starts a chooser, so the shared link sits in the EXTRA_TEXT of the
        // wrapped intent.
        assertEquals("https://station3.example/top-ten", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        String audio = "https://station3.example/media/top_ten/preview01.mp3";
        // MediaInfo gives a 30000 ms duration and a 500 ms preparation delay. One idle shows the
        // loading spinner while preparation is pending, and one second more passes the delay, so
        // the player reaches PLAYING.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(30000, 500));
        row(0).findViewById(R.id.top_ten_list_item_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.top_ten_list_item_loading).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PlayerService.PlayerStates.PLAYING, mService.getActualPlayerInfo().getPlayerState());
        assertEquals(audio, mService.getActualPlayerInfo().getMedia().getRutaRecurso());

        row(0).findViewById(R.id.top_ten_list_item_social_container).performClick();
        assertTrue(dialogSays("Tu voto ha sido almacenado"));
        // The vote posts the row's nid, 5101, together with the section name top_ten.
        assertTrue(stored().contains("\"nid\":\"5101\"") && stored().contains("\"seccion\":\"top_ten\""));
        assertEquals("Votado", text(0, R.id.top_ten_list_item_vote));

        row(1).findViewById(R.id.top_ten_list_item_social_container).performClick();
        // A second vote in the same list is refused in the dialog, and 5102 never reaches the
        // server.
        assertTrue(dialogSays("Tu voto ya se encuentra registrado."));
        assertFalse(stored().contains("5102"));
    }

    /**
     * A vote on the top ten does not block the new releases: each list keeps its own keys.
     */
    @Test
    public void releasesVoteWithTheirOwnKeys() throws Exception {
        SharedPreferences preferences = mApp.getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        // Mimics an earlier top ten vote: the stored time is 600000 ms, ten minutes, ahead, and
        // TT_NID is 5101. The releases list must still accept a vote.
        preferences.edit().putString("TT_VOTE_TIMEMS_PARAM_KEY", String.valueOf(System.currentTimeMillis() + 600000)).putString("TT_NID", "5101").commit();
        open(NavigationItem.LANZAMIENTOS);
        assertEquals("Cielo abierto", text(0, R.id.top_ten_list_item_title));

        row(2).findViewById(R.id.top_ten_list_item_social_container).performClick();
        assertTrue(dialogSays("Tu voto ha sido almacenado"));
        // Releases keep their vote under LA_NID, 6203 for the third row, and the TT_NID written
        // earlier is left untouched.
        assertEquals("6203", preferences.getString("LA_NID", ""));
        assertEquals("5101", preferences.getString("TT_NID", ""));
    }

    /**
     * Percentages and the vote control follow the station's parameters for the list.
     */
    @Test
    public void hidesPercentageAndVoteAsParametersSay() throws Exception {
        // Only the TT keys are turned off, so the new releases list, opened afterwards, still
        // shows its percentage, 18% on the first row.
        mApp.getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE).edit()
                .putBoolean("TT_PORCENTAJE_PARAM_KEY", false).putBoolean("TT_VOTO_PARAM_KEY", false).commit();
        open(NavigationItem.TOP_TEN);
        assertEquals(View.GONE, row(0).findViewById(R.id.top_ten_list_item_percentage).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.top_ten_list_item_social_container).getVisibility());
        open(NavigationItem.LANZAMIENTOS);
        assertEquals("18%", text(0, R.id.top_ten_list_item_percentage));
    }

    private void open(int block) {
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class,
                new Intent(mApp, DetailsActivity.class).putExtra("BLOCK_KEY", block)).setup().get();
        mFragment = activity.getSupportFragmentManager().findFragmentById(R.id.section_container);
        mList = mFragment.requireView().findViewById(R.id.list);
        // Polls up to 10 s for all ten items; the extra idle lets the binding the adapter change
        // queued run before rows are read.
        assertTrue(StubServer.idleUntil(() -> mList.getAdapter().getItemCount() == 10, 10000));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bodies the server stored, unescaped. */
    private static String stored() throws IOException {
        // The stub server keeps bodies with escaped quotes; turning \" into " lets tests search
        // for plain JSON such as "nid":"5101".
        return StubServer.get("_stub/stored").replace("\\\"", "\"");
    }

    private boolean dialogSays(String text) {
        return StubServer.idleUntil(() -> {
            Fragment dialog = mFragment.getChildFragmentManager().findFragmentByTag("VoteDialog");
            // startsWith accepts a message that goes on after the expected text. A dialog that is
            // not yet shown has no Dialog, hence the null check before its message is read.
            return dialog != null && ((DialogFragment) dialog).getDialog() != null
                    && ((TextView) ((DialogFragment) dialog).getDialog().findViewById(android.R.id.message)).getText().toString().startsWith(text);
        }, 10000);
    }

    private View row(int position) {
        // A fixed 1080 by 20000 measure and layout gives every one of the ten rows a view holder;
        // a row left unlaid would make findViewHolderForAdapterPosition return null. It is redone
        // on each call because clicks can change the rows.
        mList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        mList.layout(0, 0, 1080, 20000);
        return mList.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }
}
