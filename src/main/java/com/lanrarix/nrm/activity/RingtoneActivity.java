/*
 * Full-screen alarm screen that wakes the device and shows over the lock screen. It reads an
 * Alarma from marshalled intent bytes, raises the music volume to at least half, vibrates, and
 * binds to PlayerService to play the alarm's song or a bundled sound. Playback advances through
 * PlayerInfo events received on EventBus: INITIALIZED leads to prepare, PREPARED to play, ERROR to
 * a reload, and COMPLETED to the station's live stream. The buttons only set mSnooze and
 * mSeguirReproduciendo and call finish. onStop then reads those flags to snooze or cancel the
 * alarm through AlarmsController, restore the volume and stop the player, unless the user chose to
 * keep listening to the stream.
 */
package com.lanrarix.nrm.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrarix.nrm.BuildConfig;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.configuration.StationsInformation;
import com.lanrarix.nrm.controller.AlarmsController;
import com.lanrarix.nrm.model.Alarma;
import com.lanrarix.nrm.model.Media;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.service.PlayerService;
import com.lanrarix.nrm.util.ParcelablesUtil;
import com.skyfishjy.library.RippleBackground;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("deprecation")
public class RingtoneActivity
        extends AppCompatActivity
        implements ServiceConnection, View.OnClickListener
{
    private PlayerService mPlayerService;
    /**
     * Describes what this activity last handed to the service. Its actualMenu value is what
     * incoming events are matched against.
     */
    private PlayerInfo mStreamPlayerInfo;
    private Vibrator mVibrator;
    private Alarma mAlarma;
    /**
     * Set to true only by the listen button; onStop then leaves a playing stream running.
     */
    private boolean mSeguirReproduciendo;
    /**
     * Set to true in onCreate, so leaving through any path other than the ripple or listen buttons
     * snoozes the alarm.
     */
    private boolean mSnooze;
    private RippleBackground mRippleBackground;
    private AudioManager mAudioManager;
    /**
     * Music volume from before setupAudio changed it; restored in onStop.
     */
    private int mLastVolume;
    /**
     * Becomes true once the window has had focus and stays true until onStop consumes it. If the
     * activity stops without ever gaining focus, the alarm is neither snoozed nor cancelled.
     */
    private boolean mFocusDuringOnPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags let the alarm appear over the keyguard, wake the screen and keep it
        // on while ringing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.ringtone_activity);
        setupWidgetsColors();
        setupAudio();
        mSnooze = true;
        byte[] marshallAlarms = getIntent().getByteArrayExtra("ALARMS_INSTANCE_KEY");
        // The intent is expected to carry the marshalled alarm under this key, because mAlarma is
        // used immediately afterwards.
        mAlarma = ParcelablesUtil.unmarshall(marshallAlarms, Alarma.CREATOR);
        TextView txtAlarma = findViewById(R.id.ringtone_alarm_name);
        txtAlarma.setText(mAlarma.getName());
        findViewById(R.id.ringtone_alarm_escuchar).setOnClickListener(this);

        mRippleBackground = findViewById(R.id.ringtone_ripple);
        mRippleBackground.startRippleAnimation();
        mRippleBackground.setOnClickListener(this);
        findViewById(R.id.ringtone_snooze).setOnClickListener(this);

        // vibrate while the alarm rings
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrator patterns alternate off and on durations, so this pattern gives 1000 ms pauses
        // and 1000 ms buzzes. A repeat index of 0 loops it until cancel is called.
        long [] pattern = {1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};
        if (mVibrator != null && mVibrator.hasVibrator() && mAlarma.isVibrar())
        {
            mVibrator.vibrate(pattern, 0);
        }
        // The media must be ready before binding, because onServiceConnected passes
        // mStreamPlayerInfo straight to the service.
        setupMediaRes();
        setupPlayerService(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setupPlayerService(false);
    }

    @SuppressWarnings("deprecation")
    private void setupWidgetsColors()
    {
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] { Configuration.mToolbarColor1, Configuration.mToolbarColor2 });
        gradient.setCornerRadius(0f);
        View container = findViewById(R.id.ringtone_container);
        container.setBackground(gradient);
        View button = findViewById(R.id.button);
        button.setBackgroundTintList(ColorStateList.valueOf(Configuration.mTerciaryColor));

    }

    /**
     * Example: with a maximum of 15, half is 7 by integer division. A volume of 4 is raised to 7,
     * while a volume of 10 is written back unchanged. Flag 0 shows no volume UI.
     */
    private void setupAudio()
    {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mLastVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // raise the volume to at least half of the maximum
        if (mLastVolume < maxVolume/2)
        {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume/2, 0);
        }
        else
        {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mLastVolume, 0);
        }
    }

    public void setupMediaRes()
    {

        mStreamPlayerInfo = new PlayerInfo(39);
        final Media media = new Media();
        media.setExtensionRecurso(mAlarma.getName());
        media.setResource(R.raw.audio);
        media.setNombreRecurso(mAlarma.getName());
        // The song field is semicolon-separated and only the first path is used. "a.mp3;b.mp3"
        // gives "a.mp3". "" splits to [""], which gives an empty path, and ";" splits to a
        // zero-length array, which takes the else branch.
        String[] songs = mAlarma.getSong().split(";");
        String ruta;
        if (songs.length > 0)
        {
            ruta = songs[0];
        }
        else
        {
            ruta = "";
        }
        media.setRutaRecurso(ruta);

        // A non-empty path plays as a local file; otherwise the bundled R.raw.audio resource
        // plays.
        if (ruta != null && !ruta.isEmpty())
        {
            mStreamPlayerInfo.setPlayerType(PlayerService.PlayerTypes.LOCAL_AUDIO);
        }
        else
        {
            mStreamPlayerInfo.setPlayerType(PlayerService.PlayerTypes.RES_AUDIO);
        }
        mStreamPlayerInfo.setMedia(media);
    }

    private void setupPlayerService(boolean setup)
    {
        if(setup)
        {
            // we bind the audio service to this activity
            final Intent streamIntent = new Intent(this, PlayerService.class);
            bindService(streamIntent, this, Context.BIND_AUTO_CREATE);
        }
        else
        {
            // Unregistering happens together with unbinding, mirroring the registration done in
            // onServiceConnected.
            EventBus.getDefault().unregister(this);
            unbindService(this);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Each branch only sets flags and finishes; the actual snooze, cancel and stop work
        // happens in onStop.
        mRippleBackground.stopRippleAnimation();
        if (v.getId() == R.id.ringtone_ripple)
        {
            mSeguirReproduciendo = false;
            mSnooze = false;
            finish();
        }
        else if (v.getId() == R.id.ringtone_snooze)
        {
            mSeguirReproduciendo = false;
            mSnooze = true;
            finish();
        }
        else if (v.getId() == R.id.ringtone_alarm_escuchar)
        {
            mSeguirReproduciendo = true;
            mSnooze = false;
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo)
    {
        // Events whose menu differs from the one this activity last requested are ignored.
        if(playerInfo.getActualMenu() == mStreamPlayerInfo.getActualMenu())
        {
            switch (playerInfo.getPlayerState())
            {
                case INITIALIZED:
                    mPlayerService.prepare();
                    break;
                case ERROR:
                    // On a playback error the original alarm media is rebuilt and loaded again; when
                    // the alarm's own song failed, the bundled sound plays instead.
                    setupMediaRes();
                    // The player type handed back depends on the type that failed: a failed local
                    // song is replaced by the bundled resource.
                    if (playerInfo.getPlayerType() == PlayerService.PlayerTypes.LOCAL_AUDIO)
                    {
                        mStreamPlayerInfo.setPlayerType(PlayerService.PlayerTypes.RES_AUDIO);
                    }
                    mPlayerService.setMedia(mStreamPlayerInfo);
                    break;
                case STOPPED:
                    // A stop coming from the service is handled like the snooze button.
                    onClick(findViewById(R.id.ringtone_snooze));
                    break;
                case PREPARED:
                    mPlayerService.play();
                    break;
                case COMPLETED:
                    // once the alarm sound ends, switch to the station's live stream
                    if (mVibrator !=null && mVibrator.hasVibrator() && mAlarma.isVibrar())
                    {
                        mVibrator.cancel();
                    }
                    mStreamPlayerInfo.setPlayerType(PlayerService.PlayerTypes.STREAM_AUDIO);
                    // The menu is switched so that later events for the stream still pass the
                    // check above.
                    mStreamPlayerInfo.setActualMenu(24);
                    final Media media = new Media();
                    media.setExtensionRecurso(StationsInformation.STATION_NAME[BuildConfig.STATION_ID]);
                    // The station's mount name serves as the resource path of the stream.
                    media.setRutaRecurso(StationsInformation.STATION_MOUNT[BuildConfig.STATION_ID]);
                    media.setNombreRecurso(StationsInformation.STATION_NAME[BuildConfig.STATION_ID]);
                    mStreamPlayerInfo.setMedia(media);
                    mPlayerService.setMedia(mStreamPlayerInfo);
                    break;
                default:
                    break;
            }
            // The state is recorded after handling, so the local copy follows the service.
            mStreamPlayerInfo.setPlayerState(playerInfo.getPlayerState());
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        // Registering only after the binder arrives ensures that mPlayerService is set when event
        // handlers call it.
        EventBus.getDefault().register(this);
        mPlayerService = ((PlayerService.PlayerBinder) service).getService();
        mPlayerService.setMedia(mStreamPlayerInfo);
    }

    @Override
    public void onBackPressed()
    {
        // Back behaves exactly like the snooze button.
        onClick(findViewById(R.id.ringtone_snooze));
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        mPlayerService = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // The OR keeps the flag true after focus is lost, so onStop still sees it.
        mFocusDuringOnPause = mFocusDuringOnPause || hasFocus;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Runs once per focus gain, since the flag is cleared at the end of this block.
        if (mFocusDuringOnPause)
        {
            if (mVibrator !=null && mVibrator.hasVibrator() && mAlarma.isVibrar())
            {
                mVibrator.cancel();
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mLastVolume, 0);
            AlarmsController ac = new AlarmsController(this);
            if (mSnooze)
            {
                ac.snooze(mAlarma);
            }
            else
            {
                ac.cancel(mAlarma, true);
            }
            if (mPlayerService != null)
            {
                // The player is kept only if the user chose to listen and the service is already
                // playing the stream. Pressing listen while the alarm sound itself is still
                // playing stops it anyway.
                if (!mSeguirReproduciendo || mPlayerService.getActualPlayerInfo().getPlayerType() != PlayerService.PlayerTypes.STREAM_AUDIO)
                {
                    mPlayerService.stop();
                    mPlayerService.release();
                }
            }
            mFocusDuringOnPause = false;
        }
    }
}
