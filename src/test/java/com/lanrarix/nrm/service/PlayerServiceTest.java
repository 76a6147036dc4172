/*
 * Tests build PlayerService directly with Robolectric, bind it, hand it a PlayerInfo for a stream
 * or a local song, and check the player state it reports. The checks cover the foreground
 * notification, the audio focus callbacks, the noisy-audio broadcast, how numeric player codes map
 * to states, and the home screen widget's start and stop. playingStream is the shared starting
 * point: it leaves a service already PLAYING. Many state changes are posted to the main thread, so
 * idle runs before most assertions.
 */
package com.lanrarix.nrm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.configuration.StationsInformation;
import com.lanrarix.nrm.model.Media;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.receiver.StreamWidgetReceiver;
import com.lanrarix.nrm.service.PlayerService.PlayerStates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/** The service's stream, its notification, audio focus, headphones and the widget. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    private static void idle() {
        // Runs every task queued on the main looper, so work the service posts has finished before
        // the state is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A bound service playing the station's stream, as the radio bar starts it. */
    private static PlayerService playingStream() {
        // The call order is bind, setMedia, prepare, play, then idle; the closing assertion makes
        // each test that uses this helper start from PLAYING.
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        service.onBind(new Intent());
        Media media = new Media();
        media.setNombreRecurso("La Hora Bandolera");
        // Mount 3 is the same stream the widget starts later, so the widget test can compare its
        // route with it.
        media.setRutaRecurso(StationsInformation.STATION_MOUNT[3]);
        PlayerInfo info = new PlayerInfo(24, PlayerService.PlayerTypes.STREAM_AUDIO);
        info.setMedia(media);
        service.setMedia(info);
        service.prepare();
        service.play();
        idle();
        assertEquals(PlayerStates.PLAYING, service.getActualPlayerInfo().getPlayerState());
        return service;
    }

    private static PlayerStates state(PlayerService service) {
        return service.getActualPlayerInfo().getPlayerState();
    }

    @Test
    public void streamPlaysInTheForegroundUntilTheNotificationStopsIt() {
        PlayerService service = playingStream();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("La Hora Bandolera", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification shows the media's name and offers the stop action first.
        assertEquals("Parar", notification.actions[0].title.toString());
        // A channel with importance NONE would hide the notification, so it must be above that.
        assertTrue(mApp.getSystemService(NotificationManager.class).getNotificationChannel("canal").getImportance()
                > NotificationManager.IMPORTANCE_NONE);

        // The intent stored in the stop action's PendingIntent is delivered as start id 2, as the
        // system would on a tap.
        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        service.onStartCommand(stop, 0, 2);
        idle();
        assertEquals(PlayerStates.STOPPED, state(service));
        // Stopping must also take the service out of the foreground.
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void audioFocusDucksPausesResumesAndStops() {
        AudioManager audio = (AudioManager) mApp.getSystemService(Application.AUDIO_SERVICE);
        PlayerService service = playingStream();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking halves the music volume, 8 to 4, and regaining focus puts back the 8 saved
        // before.
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        idle();
        // A transient loss only pauses, so the next gain can resume playback.
        assertEquals(PlayerStates.PAUSED, state(service));
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle();
        assertEquals(PlayerStates.PLAYING, state(service));
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        idle();
        assertEquals(PlayerStates.STOPPED, state(service));
        // A permanent loss stops the stream and gives focus up with the service itself as the
        // listener.
        assertEquals(service, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void headphonesUnpluggedStopTheStream() {
        PlayerService service = playingStream();
        // Sent through the application, so the broadcast reaches the receiver the service
        // registers for unplugged headphones.
        mApp.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        assertEquals(PlayerStates.STOPPED, state(service));
    }

    @Test
    public void playerStatesBecomeServiceStatesAndErrorsCarryTheirCode() {
        PlayerService service = playingStream();
        // Each code is paired with the state expected after it, e.g. 206 to PAUSED and 204 to
        // RELEASED. 203 appears twice, so the mapping depends on the code alone and not on the
        // order of calls.
        int[] codes = {206, 201, 203, 200, 203, 205, 204};
        PlayerStates[] states = {PlayerStates.PAUSED, PlayerStates.PREPARING, PlayerStates.PLAYING, PlayerStates.COMPLETED,
                PlayerStates.PLAYING, PlayerStates.STOPPED, PlayerStates.RELEASED};
        for (int i = 0; i < codes.length; i++) {
            // The player argument is null, so the new state can come from the code alone.
            service.onStateChanged(null, codes[i]);
            assertEquals(states[i], state(service));
            // the notification is up only while playing
            assertEquals(states[i] != PlayerStates.PLAYING, shadowOf(service).isForegroundStopped());
        }
        // The cast picks the overload taking the Triton player; info code 275 reports PREPARING
        // and 276 PLAYING.
        service.onInfo((com.tritondigital.player.MediaPlayer) null, 275, 0);
        assertEquals(PlayerStates.PREPARING, state(service));
        service.onInfo((com.tritondigital.player.MediaPlayer) null, 276, 0);
        assertEquals(PlayerStates.PLAYING, state(service));

        PlayerInfo noMount = new PlayerInfo(24, PlayerService.PlayerTypes.STREAM_AUDIO);
        noMount.setMedia(new Media());
        service.setMedia(noMount);
        // The Media here has no route, so playing it ends in ERROR with code 216 kept under
        // WHAT_PARAM_KEY.
        service.play();
        idle();
        assertEquals(PlayerStates.ERROR, state(service));
        assertEquals(216, service.getActualPlayerInfo().getExtras().getInt(PlayerService.WHAT_PARAM_KEY));
    }

    private static PlayerInfo song(String path) {
        Media media = new Media();
        media.setRutaRecurso(path);
        // LOCAL_AUDIO plays a file path instead of the stream; 39 is passed as it stands.
        PlayerInfo info = new PlayerInfo(39, PlayerService.PlayerTypes.LOCAL_AUDIO);
        info.setMedia(media);
        return info;
    }

    /** A local song: an unreadable file stays an error, and play after losing focus asks for it again. */
    @Test
    public void localSongErrorsAndAsksForFocusAgainAfterLosingIt() throws Exception {
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        service.onBind(new Intent());
        // ShadowMediaPlayer throws this IOException when the path is set as the data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/borrada.mp3"), new IOException("gone"));
        service.setMedia(song("/sdcard/Music/borrada.mp3"));
        // The error shows right after setMedia, with no prepare or play, and its extras carry
        // MEDIA_ERROR_UNKNOWN.
        assertEquals(PlayerStates.ERROR, state(service));
        assertEquals(MediaPlayer.MEDIA_ERROR_UNKNOWN, service.getActualPlayerInfo().getExtras().getInt(PlayerService.WHAT_PARAM_KEY));

        // A preparation delay of 0 means prepare finishes in the idle that follows, so play
        // reaches PLAYING with no further idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/Music/cancion.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        service.setMedia(song("/sdcard/Music/cancion.mp3"));
        service.prepare();
        idle();
        service.play();
        assertEquals(PlayerStates.PLAYING, state(service));
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // For a local song a permanent focus loss pauses, where the stream was stopped.
        assertEquals(PlayerStates.PAUSED, state(service));
        AudioManager audio = (AudioManager) mApp.getSystemService(Application.AUDIO_SERVICE);
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        service.play();
        // Play asks for focus again; with that request failing, the song stays paused.
        assertEquals(PlayerStates.PAUSED, state(service));
    }

    @Test
    public void widgetButtonStartsAndStopsTheStation() {
        AppWidgetManager manager = AppWidgetManager.getInstance(mApp);
        int id = shadowOf(manager).createWidget(StreamWidgetReceiver.class, R.layout.stream_widget);
        // A tap on the widget's button starts a service intent with action INIT_STREAM, which is
        // then picked out of the started services.
        shadowOf(manager).getViewFor(id).findViewById(R.id.stream_widget_action).performClick();
        Intent start = shadowOf(mApp).getAllStartedServices().stream()
                .filter(intent -> "INIT_STREAM".equals(intent.getAction())).findFirst().get();

        // The intent the widget sent is delivered as start id 1, the id that stopSelf is then
        // checked against.
        PlayerService service = Robolectric.buildService(PlayerService.class, start).create().startCommand(0, 1).get();
        idle();
        assertEquals(PlayerStates.PLAYING, state(service));
        // it ends only its own start: playing started it again for the notification
        assertEquals(1, shadowOf(service).getStopSelfId());
        assertEquals(StationsInformation.STATION_MOUNT[3], service.getActualPlayerInfo().getMedia().getRutaRecurso());
        ImageView action = shadowOf(manager).getViewFor(id).findViewById(R.id.stream_widget_action);
        // While the stream plays, the widget's button shows the stop icon.
        assertEquals(R.drawable.ic_stop, shadowOf(action.getDrawable()).getCreatedFromResId());

        // the system's update of a widget placed later leaves the stream alone; a tap on stop stops it
        shadowOf(mApp).clearStartedServices();
        int placed = shadowOf(manager).createWidget(StreamWidgetReceiver.class, R.layout.stream_widget);
        mApp.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(mApp, StreamWidgetReceiver.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{placed}));
        idle();
        // No service may be started by the update broadcast for the widget placed later.
        assertNull(shadowOf(mApp).peekNextStartedService());
        // This view was fetched before the update broadcast, so the tap goes through the first
        // widget's stop button.
        action.performClick();
        idle();
        // The intent the tap started is delivered by hand as start id 2, since no real service
        // start happens here.
        service.onStartCommand(shadowOf(mApp).getNextStartedService(), 0, 2);
        idle();
        assertEquals(PlayerStates.STOPPED, state(service));
        action = shadowOf(manager).getViewFor(id).findViewById(R.id.stream_widget_action);
        // After stopping, the widget's button shows the play icon again.
        assertEquals(R.drawable.ic_play, shadowOf(action.getDrawable()).getCreatedFromResId());
    }
}
