/*
 * Places an EstacionesHermanasAdapter in a two-column staggered grid on a bare AppCompatActivity,
 * fills it with two stations and lays the list out at 720 x 1280 px so that both cells are bound.
 * It checks the titles, the playing station's pause icon and hidden download button, then clicks
 * play areas and whole cells while recording the play and selection callbacks in order. Finally it
 * clicks a download button twice: first to see the store intent, then, with activity checks on,
 * the web fallback.
 */
package com.lanrarix.nrm.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.model.EstacionHermana;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sister stations' cells, their play and selection reports and the store link. */
@RunWith(RobolectricTestRunner.class)
public class EstacionesHermanasAdapterTest {

    @Test
    public void cellsShowStationsReportPlayAndSelectionAndOpenTheStore() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        EstacionesHermanasAdapter adapter = new EstacionesHermanasAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Station 3 is marked playing before it is added, so its cell is bound in the playing
        // state.
        EstacionHermana playing = new EstacionHermana(3, R.drawable.img_header, R.drawable.img_splash);
        playing.setPlaying(true);
        adapter.addAll(Arrays.asList(new EstacionHermana(1, R.drawable.img_header, R.drawable.img_splash), playing));
        List<String> reports = new ArrayList<>();
        // Each callback records the previous and the new position, where -1 means nothing was
        // active before.
        adapter.setOnPlayListener((last, actual) -> reports.add("play " + last + ">" + actual));
        adapter.setOnItemClickListener((last, selected) -> reports.add("select " + last + ">" + selected));
        // Forcing measure and layout binds holders for both positions, so
        // findViewHolderForAdapterPosition returns them.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);

        EstacionesHermanasAdapter.ViewHolder[] cells = {(EstacionesHermanasAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0),
                (EstacionesHermanasAdapter.ViewHolder) list.findViewHolderForAdapterPosition(1)};
        assertEquals("Sabrosita 590 AM", cells[0].title.getText().toString());
        assertEquals("Bandolera 14-10", cells[1].title.getText().toString());
        // getCreatedFromResId tells which drawable resource the state icon was loaded from, which
        // is the pause icon for the playing station.
        assertEquals(R.drawable.ic_pause_colaborador, shadowOf(cells[1].state.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, cells[1].download.getVisibility());

        // Traced order: play on cell 0 reports -1>0 and play on cell 1 reports 0>1; the first
        // click on cell 1 selects it (-1>1), the repeated click adds nothing, and cell 0 then
        // reports 1>0.
        cells[0].itemView.findViewById(R.id.player_state_container).performClick();
        cells[1].itemView.findViewById(R.id.player_state_container).performClick();
        cells[1].itemView.performClick();
        cells[1].itemView.performClick();
        cells[0].itemView.performClick();
        assertArrayEquals(new String[]{"play -1>0", "play 0>1", "select -1>1", "select 1>0"}, reports.toArray());

        // Activity checks are off at this point, so the store intent is recorded even though no
        // app handles it.
        cells[0].download.performClick();
        assertEquals(Uri.parse("market://details?id=com.lanrarix.sabrosita"), shadowOf(activity).getNextStartedActivity().getData());
        // Without a store app the web page opens.
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.lanrarix.sabrosita");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With checkActivities on, an intent that nothing resolves fails to start, so the store
        // intent fails and the adapter opens the web URI registered above instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        cells[0].download.performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }
}
