/*
 * Tests the alarm's ring screen with Robolectric's alarm manager, vibrator and media player
 * shadows. ring() makes the bundled sound playable, binds a created PlayerService and lets
 * AlarmsController.snooze schedule a ring. It then opens RingtoneActivity with that ring's saved
 * intent and checks that it plays and vibrates. press() clicks a button, runs the lifecycle that
 * finishing brings and checks that both have stopped. The last test calls AlarmsController.cancel
 * directly to see which alarms go on to a next day.
 */
package com.lanrarix.nrm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.controller.AlarmsController;
import com.lanrarix.nrm.model.Alarma;
import com.lanrarix.nrm.service.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Calendar;

/** The alarm rings, vibrates, and snoozes or stops its scheduled ring. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneActivityTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager mAlarms = shadowOf(mApp.getSystemService(AlarmManager.class));
    private final Vibrator mVibrator = mApp.getSystemService(Vibrator.class);
    private PlayerService mService;
    /**
     * The song given to every alarm. It is empty unless a test sets it before calling ring().
     */
    private String mSong = "";

    private Alarma alarm(String days, boolean active) {
        // The alarm rings at 7:30 AM with the given seven-character day mask, one flag per
        // weekday, and 5 is the snooze length in minutes that the snooze test checks.
        return new Alarma(7, "Despertar", 7, Calendar.AM, 30, days, true, mSong, 5, active);
    }

    /** Snoozes the alarm and opens the screen with the intent of the ring it scheduled. */
    private ActivityController<RingtoneActivity> ring() {
        // ShadowMediaPlayer plays only the sources it has been told about, so the raw resource is
        // registered with a 600000 ms duration before anything plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + mApp.getPackageName() + "/" + R.raw.audio),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        mService = Robolectric.buildService(PlayerService.class).create().get();
        // Makes bindService return this service's binder, so the activity drives the same service
        // the test inspects.
        shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, PlayerService.class), mService.onBind(new Intent()));
        // An alarm with no days set. snooze schedules a single ring whose PendingIntent holds the
        // intent that opens the ring screen.
        new AlarmsController(mApp).snooze(alarm("0000000", true));
        Intent scheduled = shadowOf(mAlarms.peekNextScheduledAlarm().operation).getSavedIntent();
        ActivityController<RingtoneActivity> ringtone = Robolectric.buildActivity(RingtoneActivity.class, scheduled).setup();
        // The screen is given window focus, then the looper runs the queued work before the
        // checks.
        ringtone.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Despertar", ((TextView) ringtone.get().findViewById(R.id.ringtone_alarm_name)).getText().toString());
        assertEquals(PlayerService.PlayerStates.PLAYING, mService.getActualPlayerInfo().getPlayerState());
        // The player must be on the bundled sound, and the unplayable-song test relies on that
        // check too.
        assertEquals(R.raw.audio, mService.getActualPlayerInfo().getMedia().getResource());
        assertTrue(shadowOf(mVibrator).isVibrating());
        return ringtone;
    }

    /** Presses a button, then lets the screen go as finish() does. */
    private void press(ActivityController<RingtoneActivity> ringtone, int button) {
        ringtone.get().findViewById(button).performClick();
        assertTrue(ringtone.get().isFinishing());
        // finish() only marks the activity, so pause and stop run the rest of the lifecycle. After
        // them, the vibration and the playback must have ended.
        ringtone.pause().stop();
        assertFalse(shadowOf(mVibrator).isVibrating());
        assertEquals(PlayerService.PlayerStates.RELEASED, mService.getActualPlayerInfo().getPlayerState());
    }

    @Test
    public void snoozeSchedulesTheNextRingAfterTheInterval() {
        ActivityController<RingtoneActivity> ringtone = ring();
        // The time is taken before the press, so the new ring must fall 5 × 60000 = 300000 ms
        // later, within 2000 ms either way.
        long now = System.currentTimeMillis();
        press(ringtone, R.id.ringtone_snooze);
        assertEquals(1, mAlarms.getScheduledAlarms().size());
        assertEquals(now + 5 * 60000L, mAlarms.peekNextScheduledAlarm().triggerAtTime, 2000);
    }

    @Test
    public void rippleStopsTheAlarmAndCancelsItsRing() {
        press(ring(), R.id.ringtone_ripple);
        // Ripple stops the alarm and leaves no ring scheduled.
        assertNull(mAlarms.peekNextScheduledAlarm());
    }

    /** A song that cannot be played gives way to the bundled sound. */
    @Test
    public void unplayableSongRingsTheBundledSound() {
        mSong = "/sdcard/Music/borrada.mp3";
        // Setting this path as the data source throws IOException, yet ring() still expects
        // R.raw.audio to be playing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(mSong), new IOException("gone"));
        press(ring(), R.id.ringtone_snooze);
    }

    /** Only an active repeating alarm stopped after ringing goes on to its next day. */
    @Test
    public void cancelSchedulesOnlyTheNextDayOfAnActiveRepeatingAlarm() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, 2);
        // set with a time moves the day two days ahead to 7:30:00, the alarm's own time, and the
        // milliseconds are cleared on the next line so the expected value is exact.
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 7, 30, 0);
        day.set(Calendar.MILLISECOND, 0);
        char[] days = "0000000".toCharArray();
        // Calendar.SUNDAY is 1, so index 0 stands for Sunday: a Wednesday (4) sets index 3 and
        // gives "0001000".
        days[day.get(Calendar.DAY_OF_WEEK) - 1] = '1';
        AlarmsController controller = new AlarmsController(mApp);

        controller.cancel(alarm(new String(days), true), true);
        // An active repeating alarm that is stopped after ringing schedules its next day at that
        // exact time. getNextScheduledAlarm also removes the entry, so the final check sees only
        // the calls that come after it.
        assertEquals(day.getTimeInMillis(), mAlarms.getNextScheduledAlarm().triggerAtTime);
        // With false, with an inactive alarm, or with no days set, cancel must schedule nothing.
        controller.cancel(alarm(new String(days), true), false);
        controller.cancel(alarm(new String(days), false), true);
        controller.cancel(alarm("0000000", true), true);
        assertNull(mAlarms.peekNextScheduledAlarm());
    }
}
