/*
 * Tests ControlAudioFragment, the player bar inside HomeActivity, with a real PlayerService that
 * Robolectric hands back to bindService. setUp waits until the stub server's programme title is
 * shown, and tearDown takes the activity through pause, stop and destroy. One test plays and stops
 * the stream, opens the programme's video in VideoActivity and feeds programmes straight to
 * onResponse; the other posts PlayerInfo events on the default EventBus to check menu filtering,
 * the spinner and the error toasts. shows() compares the service's state with the bar's icon, so
 * both must agree before a wait ends.
 */
package com.lanrarix.nrm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.StubServer;
import com.lanrarix.nrm.activity.HomeActivity;
import com.lanrarix.nrm.activity.VideoActivity;
import com.lanrarix.nrm.model.Bloque;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.model.Video;
import com.lanrarix.nrm.model.wrapper.PlayerWrapper;
import com.lanrarix.nrm.service.PlayerService;
import com.lanrarix.nrm.service.PlayerService.PlayerStates;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The radio bar in its host against the replacement server and a bound PlayerService. */
@RunWith(RobolectricTestRunner.class)
public class ControlAudioFragmentTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private PlayerService mService;
    private ActivityController<HomeActivity> mController;
    private HomeActivity mHome;
    private View mBar;

    /** Home with its radio bar bound to the service, once the server's programme is shown. */
    @Before
    public void setUp() throws Exception {
        StubServer.trust(mApp);
        // Only create() is run, and this same instance is returned to bindService, so its state is
        // the one the bar controls.
        mService = Robolectric.buildService(PlayerService.class).create().get();
        // Registers the service's binder so that a bindService call for PlayerService connects to
        // this instance.
        shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, PlayerService.class), mService.onBind(new Intent()));
        mController = Robolectric.buildActivity(HomeActivity.class).setup();
        mHome = mController.get();
        // The bar is the fragment in player_container, and its views are read directly from its
        // root view.
        mBar = mHome.getSupportFragmentManager().findFragmentById(R.id.player_container).getView();
        TextView title = mBar.findViewById(R.id.player_title);
        // Waits up to 10 s for the programme reply; contentEquals compares with the CharSequence
        // as shown, without converting it first.
        assertTrue(StubServer.idleUntil(() -> "La Hora Bandolera".contentEquals(title.getText()), 10000));
    }

    /** Unregisters the bar from the JVM-wide EventBus. */
    @After
    public void tearDown() {
        mController.pause().stop().destroy();
    }

    private int stateIcon() {
        // The resource id the state icon's drawable was created from.
        return shadowOf(((ImageView) mBar.findViewById(R.id.player_state)).getDrawable()).getCreatedFromResId();
    }

    private boolean shows(PlayerStates state, int icon) {
        return mService.getActualPlayerInfo().getPlayerState() == state && stateIcon() == icon;
    }

    /**
     * Builds an event for a given menu and state; WHAT_PARAM_KEY carries the code that the bar
     * maps to an error message.
     */
    private static PlayerInfo event(int menu, PlayerStates state, int what) {
        PlayerInfo info = new PlayerInfo(menu, PlayerService.PlayerTypes.STREAM_AUDIO);
        info.setPlayerState(state);
        Bundle extras = new Bundle();
        extras.putInt("WHAT_PARAM_KEY", what);
        info.setExtras(extras);
        return info;
    }

    @Test
    public void barShowsTheProgrammePlaysStopsAndOpensTheVideo() {
        assertEquals("Con Marisol Trevi\u00f1o", ((TextView) mBar.findViewById(R.id.player_info)).getText().toString());
        View play = mBar.findViewById(R.id.player_state_container);
        // The first click starts playback; the wait needs the service PLAYING and the bar showing
        // the stop icon together.
        play.performClick();
        assertTrue(StubServer.idleUntil(() -> shows(PlayerStates.PLAYING, R.drawable.ic_stop), 5000));
        // The first action of the service's foreground notification is the stop action.
        assertEquals("Parar", shadowOf(mService).getLastForegroundNotification().actions[0].title.toString());
        // A second click stops playback, and the bar returns to the play icon.
        play.performClick();
        assertTrue(StubServer.idleUntil(() -> shows(PlayerStates.STOPPED, R.drawable.ic_play), 5000));

        assertEquals(View.VISIBLE, mBar.findViewById(R.id.player_video).getVisibility());
        mBar.findViewById(R.id.player_video_stream).performClick();
        // A one-element array lets the lambda keep the intent; getNextStartedActivity consumes it,
        // so it is kept on the first non-null read.
        Intent[] video = new Intent[1];
        assertTrue(StubServer.idleUntil(() -> (video[0] = shadowOf(mHome).getNextStartedActivity()) != null, 10000));
        assertEquals(VideoActivity.class.getName(), video[0].getComponent().getClassName());
        String url = "https://vod.video.example/76979871/cdn_a/master.m3u8";
        // The stream URL reaches VideoActivity as a parcelable Video under CONTENT_KEY.
        assertEquals(url, ((Video) video[0].getParcelableExtra("CONTENT_KEY")).getVideo());

        // VideoActivity is started from the captured intent, to check that it loads that URL.
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, video[0]).setup().get();
        VideoView view = activity.findViewById(R.id.video_view);
        assertEquals(url, shadowOf(view).getVideoURIString());
        // Simulating the end of playback finishes the activity.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());

        // a programme without a host hides the host line, the next one with a host shows it again
        TextView host = mBar.findViewById(R.id.player_info);
        ControlAudioFragment bar = (ControlAudioFragment) mHome.getSupportFragmentManager().findFragmentById(R.id.player_container);
        // Replies are passed straight to onResponse with request code 0, so no network is
        // involved.
        bar.onResponse(0, programme(""));
        assertEquals(View.GONE, host.getVisibility());
        bar.onResponse(0, programme("Con Ramiro Leal"));
        assertEquals(View.VISIBLE, host.getVisibility());
        assertEquals("Con Ramiro Leal", host.getText().toString());
    }

    /**
     * A one-block programme with the given host, wrapped the way a server reply is parsed.
     */
    private static PlayerWrapper programme(String host) {
        Bloque bloque = new Bloque();
        bloque.setTitle("Noches de Acorde\u00f3n");
        bloque.setPersonalidad(host);
        bloque.setImage("https://station3.example/app/images/noches.jpg");
        PlayerWrapper wrapper = new PlayerWrapper();
        wrapper.setRadio(java.util.Collections.singletonList(bloque));
        return wrapper;
    }

    @Test
    public void barFollowsOnlyItsOwnMenuAndShowsErrorMessages() {
        // For menu 24, PREPARING shows the spinner.
        EventBus.getDefault().post(event(24, PlayerStates.PREPARING, 0));
        assertEquals(View.VISIBLE, mBar.findViewById(R.id.loading_spinner).getVisibility());
        // A PLAYING event for menu 11 hides the spinner but leaves the play icon, so this bar does
        // not show another menu's playback as its own.
        EventBus.getDefault().post(event(11, PlayerStates.PLAYING, 0));
        assertEquals(View.GONE, mBar.findViewById(R.id.loading_spinner).getVisibility());
        assertEquals(R.drawable.ic_play, stateIcon());

        // Codes and expected toasts pair up by index; 211 and 217 both give the no-connection
        // text.
        int[] codes = {211, 217, 408, 210, 404, 216, 503, 453};
        String[] messages = {"No hay conexi\u00f3n a internet", "No hay conexi\u00f3n a internet", "Tiempo de espera agotado",
                "Error desconocido, int\u00e9ntelo m\u00e1s tarde", "Recurso no encontrado", "Direcci\u00f3n inv\u00e1lida",
                "Servicio no disponible, int\u00e9ntelo m\u00e1s tarde", "Bloqueo de geolocalizaci\u00f3n"};
        for (int i = 0; i < codes.length; i++) {
            EventBus.getDefault().post(event(24, PlayerStates.ERROR, codes[i]));
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
        // reset clears earlier toasts, so getLatestToast can show that neither of the next two
        // codes makes one.
        ShadowToast.reset();
        // 999 is not in the table above and shows no toast.
        EventBus.getDefault().post(event(24, PlayerStates.ERROR, 999));
        EventBus.getDefault().post(event(24, PlayerStates.ERROR, 213));
        assertNull(ShadowToast.getLatestToast());
        // 213 (end of media) gives the stream back to the service, which plays it again
        assertTrue(StubServer.idleUntil(() -> shows(PlayerStates.PLAYING, R.drawable.ic_stop), 5000));
    }
}
