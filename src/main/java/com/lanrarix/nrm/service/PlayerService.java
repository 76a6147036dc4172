/*
 * Runs one media backend at a time: an Android MediaPlayer for resource, file or local audio, a
 * MediaRecorder for microphone recording, or a TritonPlayer for the station stream. It reports
 * state changes by posting a shared PlayerInfo on the default EventBus. Clients either bind
 * through PlayerBinder and call setMedia, prepare, play, pause, stop and seekTo in that order, or
 * start the service with the INIT_STREAM or STOP_ACTION intent actions. Backend callbacks map
 * native codes to PlayerStates on the same PlayerInfo. Audio focus, a becoming-noisy receiver
 * registered while playing, and a foreground notification with a stop action are kept in step with
 * play, pause, stop and release.
 */
package com.lanrarix.nrm.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.comscore.Analytics;
import com.lanrarix.nrm.BuildConfig;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.configuration.StationsInformation;
import com.lanrarix.nrm.model.Media;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.receiver.PlayerBroadcastReceiver;
import com.lanrarix.nrm.receiver.StreamWidgetReceiver;
import com.lanrarix.nrm.util.ParcelablesUtil;
import com.tritondigital.player.TritonPlayer;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class PlayerService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener, com.tritondigital.player.MediaPlayer.OnInfoListener, com.tritondigital.player.MediaPlayer.OnStateChangedListener,
        AudioManager.OnAudioFocusChangeListener, PlayerBroadcastReceiver.OnAudioBecomingNoisyListener {
    /**
     * Key for the "what" code in error and info Bundles, and also for the marshalled PlayerStates
     * bytes carried by the STOP_ACTION intent.
     */
    public static final String WHAT_PARAM_KEY = "WHAT_PARAM_KEY";
    /**
     * Key for the "extra" code paired with WHAT_PARAM_KEY; init() sets it to -1 when the data
     * source fails, and Triton error Bundles leave it out.
     */
    public static final String EXTRA_PARAM_KEY = "EXTRA_PARAM_KEY";
    private static final String TAG = "PlayerService";
    /**
     * Backends; which one is used is chosen by the player type held in mActualPlayerInfo, and
     * release() nulls only the one matching that type.
     */
    private TritonPlayer mTritonPlayer;
    private MediaPlayer mMediaPlayer;
    private MediaRecorder mMediaRecorder;
    /**
     * Single shared state object, final and reused, so subscribers get the same instance on each
     * post and setMedia copies into it with init() instead of replacing it. Some callbacks post a
     * copy instead, to report a passing state without changing this one.
     */
    private final PlayerInfo mActualPlayerInfo = new PlayerInfo();
    private PlayerBinder mPlayerBinder;
    /**
     * True between onBind or onRebind and onUnbind; while it is false, focus loss and becoming
     * noisy also release the backend and stop the service.
     */
    private boolean mIsBound;

    private AudioManager mAudioManager;
    private PlayerBroadcastReceiver mPlayerBroadcastReceiver;
    private IntentFilter mIntentFilter;

    /**
     * Tracks whether the noisy receiver is registered, so play() registers it once and pause, stop
     * or release unregister it at most once.
     */
    private boolean mIsPlayerBroadcastReceiverEnabled;
    /**
     * Set after focus is granted in play(); play() then skips a new request and giveUpAudioFocus()
     * abandons focus only when it is held.
     */
    private boolean mHasAudioFocus;
    /**
     * Set when focus is lost while streaming, or lost transiently; the next AUDIOFOCUS_GAIN then
     * calls play() instead of restoring the volume.
     */
    private boolean mShouldPlay;
    /**
     * Music stream volume saved just before ducking to half, and restored on AUDIOFOCUS_GAIN when
     * no resume is pending.
     */
    private int mVolume;
    /**
     * True while the service is foreground with the stop notification, so startForeground and
     * stopForeground each run once per change.
     */
    private boolean mIsNotificationControlEnabled;

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayerBinder = new PlayerBinder();
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Gives mVolume a starting value, so a GAIN that arrives before any ducking restores the
        // current volume rather than zero.
        mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mPlayerBroadcastReceiver = new PlayerBroadcastReceiver();
        mPlayerBroadcastReceiver.setOnAudioBecomingNoisyListener(this);
        // Filter for the noisy receiver; it is only registered in play().
        mIntentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PlayerStates state;
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().contentEquals("STOP_ACTION")) {
                // The extra holds a marshalled PlayerStates; a missing or unreadable one becomes
                // RELEASED, which the switch ignores, so only a STOPPED payload, as built by
                // getStopIntent, stops playback.
                state = (PlayerStates) ParcelablesUtil.unmarshall(intent.getByteArrayExtra(WHAT_PARAM_KEY));
                if (state == null) {
                    state = PlayerStates.RELEASED;
                }
                switch (state) {
                    case STOPPED:
                        stop();
                        break;
                }
            } else if (intent.getAction().contentEquals("INIT_STREAM")) {
                Media media = new Media();
                media.setNombreRecurso(getString(R.string.app_name));
                // The build's STATION_ID indexes the StationsInformation arrays: the mount becomes
                // the resource path and the station name goes into the extension field.
                media.setRutaRecurso(StationsInformation.STATION_MOUNT[BuildConfig.STATION_ID]);
                media.setExtensionRecurso(StationsInformation.STATION_NAME[BuildConfig.STATION_ID]);
                PlayerInfo playerInfo = new PlayerInfo(24, PlayerTypes.STREAM_AUDIO);
                playerInfo.setMedia(media);
                // setMedia releases any previous backend and creates the Triton player; play()
                // then asks for focus and starts the stream, which also moves the service into the
                // foreground.
                setMedia(playerInfo);
                play();

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
                // Each widget id sent in the intent is redrawn with the stop icon, and its button
                // is pointed at a broadcast to StreamWidgetReceiver carrying the same id list.
                int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);

                for (int appWidgetId : appWidgetIds) {
                    RemoteViews views = new RemoteViews(getPackageName(), R.layout.stream_widget);
                    views.setImageViewResource(R.id.stream_widget_action, R.drawable.ic_stop);
                    Intent updateStreamWidget = new Intent(this, StreamWidgetReceiver.class);
                    updateStreamWidget.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    updateStreamWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                    // FLAG_UPDATE_CURRENT makes each call with the same request code replace the
                    // extras of the existing PendingIntent instead of creating another.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 999, updateStreamWidget, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.stream_widget_action, pendingIntent);
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                }

                // Stops only this start: playing started the service again for its notification.
                stopSelf(startId);
            }
        }
        // Returns the base Service result, which on current platforms is START_STICKY.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        mIsBound = true;
        return mPlayerBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mIsBound = false;
        // Returning true makes the system call onRebind instead of onBind when a client binds
        // again, which is why onRebind sets mIsBound back to true.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        mIsBound = true;
    }

    public void setMedia(PlayerInfo player) {
        // Order matters: release() and setupListeners pick the backend from the current type, so
        // the old backend must be torn down before init(player) copies in the new type.
        release();
        mActualPlayerInfo.init(player);
        init();
    }

    /**
     * Only RES_AUDIO, AUDIO, LOCAL_AUDIO, RECORD and STREAM_AUDIO create a backend in init(); the
     * other types get none, yet prepare() and play() still report PREPARED and PLAYING for them.
     */
    public enum PlayerTypes {
        STREAM_AUDIO, STREAM_VIDEO, VIDEO, AUDIO, RECORD, YOUTUBE, NONE, LOCAL_AUDIO, RES_AUDIO
    }

    public void release() {
        // Focus and the noisy receiver go first; listeners are then detached while the backend
        // field is still set, because setupListeners skips a null backend.
        giveUpAudioFocus();
        if (mIsPlayerBroadcastReceiverEnabled) {
            try {
                unregisterReceiver(mPlayerBroadcastReceiver);
            } catch (IllegalArgumentException ignored) {
                // El receptor puede no estar registrado
            }
            mIsPlayerBroadcastReceiverEnabled = false;
        }
        setupListeners(false);
        switch (mActualPlayerInfo.getPlayerType()) {
            case RES_AUDIO:
            case AUDIO:
            case LOCAL_AUDIO:
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                break;
            case RECORD:
                if (mMediaRecorder != null) {
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                }
                break;
            case STREAM_AUDIO:
                if (mTritonPlayer != null) {
                    mTritonPlayer.release();
                    mTritonPlayer = null;
                }
                break;
        }
        // The reset info is posted so subscribers see the player gone; dropping the notification
        // also calls stopSelf if the service was foreground.
        mActualPlayerInfo.reset();
        EventBus.getDefault().post(mActualPlayerInfo);
        showForegroundNotification(false);
        Analytics.notifyUxInactive();
    }

    /**
     * Abandons audio focus when this service holds it, so the next play asks for it again.
     */
    private void giveUpAudioFocus() {
        if (mHasAudioFocus) {
            mHasAudioFocus = false;
            mAudioManager.abandonAudioFocus(this);
        }
    }

    public void init() {
        Bundle tritonBundle;
        switch (mActualPlayerInfo.getPlayerType()) {
            case RES_AUDIO:
                // MediaPlayer.create returns an already prepared player for a raw resource, which
                // is why prepare() has no RES_AUDIO case and falls to the default that marks it
                // PREPARED.
                mMediaPlayer = MediaPlayer.create(this, mActualPlayerInfo.getMedia().getResource());
                mMediaPlayer.setLooping(mActualPlayerInfo.getMedia().isLoop());
                setupListeners(true);
                break;
            case AUDIO:
            case LOCAL_AUDIO:
                // For AUDIO and LOCAL_AUDIO the player is left unprepared: prepare() must call
                // prepareAsync and onPrepared must fire before play() can start it.
                mMediaPlayer = new MediaPlayer();
                setupListeners(true);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setLooping(mActualPlayerInfo.getMedia().isLoop());
                try {
                    // If the data source fails, an ERROR is posted with WHAT = MEDIA_ERROR_UNKNOWN
                    // and EXTRA = -1, and the player stays in that state.
                    mMediaPlayer.setDataSource(mActualPlayerInfo.getMedia().getRutaRecurso());
                } catch (IOException e) {
                    Bundle extra = new Bundle();
                    extra.putInt(WHAT_PARAM_KEY, MediaPlayer.MEDIA_ERROR_UNKNOWN);
                    extra.putInt(EXTRA_PARAM_KEY, -1);
                    error(extra);
                    // Returning here skips the INITIALIZED post below, so ERROR stays in the
                    // shared info.
                    return;
                }
                break;
            case RECORD:
                mMediaRecorder = new MediaRecorder();
                setupListeners(true);
                // MediaRecorder needs source, then output format, then encoder and file in this
                // order; getDuracion is passed as the max duration in milliseconds, and reaching
                // it is reported through onInfo as COMPLETED.
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mMediaRecorder.setOutputFile(mActualPlayerInfo.getMedia().getRutaRecurso());
                mMediaRecorder.setMaxDuration(mActualPlayerInfo.getMedia().getDuracion());
                break;
            case STREAM_AUDIO:
                tritonBundle = new Bundle();
                // The Triton player takes its settings from a Bundle: the resource name fills both
                // station name and broadcaster, and the resource path is the mount.
                tritonBundle.putString("station_name", mActualPlayerInfo.getMedia().getNombreRecurso());
                tritonBundle.putString("station_broadcaster", mActualPlayerInfo.getMedia().getNombreRecurso());
                tritonBundle.putString("station_mount", mActualPlayerInfo.getMedia().getRutaRecurso());
                tritonBundle.putInt("low_delay", -1);
                tritonBundle.putStringArray("ttags", new String[]{"dist:appBandolera1410"});
                mTritonPlayer = new TritonPlayer(this, tritonBundle);
                setupListeners(true);
                break;
        }
        // Reached for every type except a failed data source, including types that create no
        // backend.
        mActualPlayerInfo.setPlayerState(PlayerStates.INITIALIZED);
        EventBus.getDefault().post(mActualPlayerInfo);
    }

    public void prepare() {
        // PREPARING is set first; AUDIO and LOCAL_AUDIO keep it until onPrepared, while RECORD and
        // all other types switch to PREPARED synchronously before the single post below.
        mActualPlayerInfo.setPlayerState(PlayerStates.PREPARING);
        switch (mActualPlayerInfo.getPlayerType()) {
            case AUDIO:
            case LOCAL_AUDIO:
                mMediaPlayer.prepareAsync();
                break;
            case RECORD:
                try {
                    mMediaRecorder.prepare();
                    mActualPlayerInfo.setPlayerState(PlayerStates.PREPARED);
                } catch (IOException e) {
                    // error(null) leaves the shared info with no extras, so subscribers get ERROR
                    // without codes.
                    error(null);
                    e.printStackTrace();
                }
                break;
            default:
                mActualPlayerInfo.setPlayerState(PlayerStates.PREPARED);
                break;
        }
        EventBus.getDefault().post(mActualPlayerInfo);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Completes prepareAsync; the player's duration in milliseconds overwrites the Media's
        // duracion.
        mActualPlayerInfo.setPlayerState(PlayerStates.PREPARED);
        mActualPlayerInfo.getMedia().setDuracion(mp.getDuration());
        EventBus.getDefault().post(mActualPlayerInfo);
    }

    @Override
    public void onStateChanged(com.tritondigital.player.MediaPlayer mediaPlayer, int tritonState) {
        PlayerStates state = null;
        // Only Triton PLAYING keeps the foreground notification; every other state drops it, which
        // also calls stopSelf.
        switch (tritonState) {
            case TritonPlayer.STATE_COMPLETED:
                state = PlayerStates.COMPLETED;
                showForegroundNotification(false);
                break;
            case TritonPlayer.STATE_CONNECTING:
                state = PlayerStates.PREPARING;
                showForegroundNotification(false);
                break;
            case TritonPlayer.STATE_PAUSED:
                state = PlayerStates.PAUSED;
                showForegroundNotification(false);
                break;
            case TritonPlayer.STATE_PLAYING:
                state = PlayerStates.PLAYING;
                showForegroundNotification(true);
                break;
            case TritonPlayer.STATE_STOPPED:
                state = PlayerStates.STOPPED;
                showForegroundNotification(false);
                break;
            case TritonPlayer.STATE_RELEASED:
                state = PlayerStates.RELEASED;
                showForegroundNotification(false);
                break;
            case TritonPlayer.STATE_ERROR:
                // ERROR goes through error(), which posts on its own, so state stays null and the
                // shared info is not posted twice; the Bundle holds only the Triton error code.
                Bundle extra = new Bundle();
                extra.putInt(WHAT_PARAM_KEY, mTritonPlayer.getLastErrorCode());
                error(extra);
                showForegroundNotification(false);
                break;
        }
        if (state != null) {
            mActualPlayerInfo.setPlayerState(state);
            EventBus.getDefault().post(mActualPlayerInfo);
        }
    }

    public void play() {
        // Short-circuit: focus is only requested when not already held, and nothing starts unless
        // it is held or granted.
        boolean request = mHasAudioFocus || mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        PlayerStates state = null;
        if (request) {
            switch (mActualPlayerInfo.getPlayerType()) {
                case AUDIO:
                case LOCAL_AUDIO:
                case RES_AUDIO:
                    mMediaPlayer.start();
                    state = PlayerStates.PLAYING;
                    break;
                case RECORD:
                    mMediaRecorder.start();
                    state = PlayerStates.PLAYING;
                    break;
                case STREAM_AUDIO:
                    // No state is set for the stream here; PLAYING arrives later through
                    // onStateChanged.
                    mTritonPlayer.play();
                    break;
                default:
                    state = PlayerStates.PLAYING;
                    break;
            }
            // Also makes the service started and foreground, so it keeps running while playing
            // even after clients unbind.
            showForegroundNotification(true);
            if (!mIsPlayerBroadcastReceiverEnabled) {
                mIsPlayerBroadcastReceiverEnabled = true;
                registerReceiver(mPlayerBroadcastReceiver, mIntentFilter);
            }
            mHasAudioFocus = true;
            Analytics.notifyUxActive();
        } else {
            // With focus denied nothing starts and PAUSED is reported.
            state = PlayerStates.PAUSED;
            showForegroundNotification(false);
            mHasAudioFocus = false;
        }
        if (state != null) {
            mActualPlayerInfo.setPlayerState(state);
            EventBus.getDefault().post(mActualPlayerInfo);
        }
    }

    /**
     * The start that stops the playing media (STOP_ACTION with STOPPED), for the notification's
     * stop button and the widget's.
     */
    public static Intent getStopIntent(Context context) {
        return new Intent(context, PlayerService.class).setAction("STOP_ACTION").putExtra(WHAT_PARAM_KEY,
                ParcelablesUtil.marshall(PlayerStates.STOPPED));
    }

    private void showForegroundNotification(boolean showForeground) {
        if (showForeground) {
            if (!mIsNotificationControlEnabled) {
                mIsNotificationControlEnabled = true;
                // Tapping the action starts this service with getStopIntent, so onStartCommand
                // calls stop().
                NotificationCompat.Action stopAction = new NotificationCompat.Action(R.drawable.ic_stop, "Parar", PendingIntent.getService(
                        this, 1, getStopIntent(this), 0));
                // From API 26 a notification channel is required, so that path is split out.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    showForegroundNotificationUpper26(stopAction);
                } else {
                    Notification notification = new NotificationCompat.Builder(this).setContentTitle(getString(R.string.app_name)).setContentText(
                            mActualPlayerInfo.getMedia().getNombreRecurso()).setSmallIcon(R.drawable.ic_play_colaborador).addAction(
                            stopAction).build();
                    // startService before startForeground makes the service started and not only
                    // bound; this path uses notification id 1 and the API 26 path uses id 2.
                    startService(new Intent(this, PlayerService.class));
                    startForeground(1, notification);
                }
            }
        } else if (mIsNotificationControlEnabled) {
            mIsNotificationControlEnabled = false;
            // stopForeground(true) removes the notification; stopSelf then ends the started state,
            // and the system keeps the service while clients are still bound.
            stopForeground(true);
            stopSelf();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void showForegroundNotificationUpper26(NotificationCompat.Action stopAction) {
        //Creamos el canal
        NotificationChannel channel = new NotificationChannel("canal", "BackgroundS", NotificationManager.IMPORTANCE_LOW);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
        Notification notification = new NotificationCompat.Builder(this, "canal")
                .setOngoing(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(mActualPlayerInfo.getMedia().getNombreRecurso())
                .setSmallIcon(R.drawable.ic_play_colaborador)
                .addAction(stopAction)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();

        startService(new Intent(this, PlayerService.class));
        // startForeground needs a non-zero id; this path uses 2.
        startForeground(2, notification);
    }

    public void pause() {
        switch (mActualPlayerInfo.getPlayerType()) {
            case AUDIO:
            case LOCAL_AUDIO:
            case RES_AUDIO:
                // Media players save their position into the Media, pause, then fall through to
                // default to drop the notification and post PAUSED.
                mActualPlayerInfo.getMedia().setPosition(mMediaPlayer.getCurrentPosition());
                mMediaPlayer.pause();
            default:
                showForegroundNotification(false);
                mActualPlayerInfo.setPlayerState(PlayerStates.PAUSED);
                EventBus.getDefault().post(mActualPlayerInfo);
                break;
            // This case sits after default, so it does not fall through; the stream's PAUSED comes
            // from onStateChanged.
            case STREAM_AUDIO:
                mTritonPlayer.pause();
                break;
        }
        Analytics.notifyUxInactive();
        // Unlike stop() and release(), pause keeps audio focus but still unregisters the noisy
        // receiver; play() registers it again.
        if (mIsPlayerBroadcastReceiverEnabled) {
            try {
                unregisterReceiver(mPlayerBroadcastReceiver);
            } catch (IllegalArgumentException ignored) {
                // El receptor puede no estar registrado
            }
            mIsPlayerBroadcastReceiverEnabled = false;
        }
    }

    public void stop() {
        // Focus is abandoned first, so a later play() asks for it again.
        giveUpAudioFocus();
        switch (mActualPlayerInfo.getPlayerType()) {
            case RES_AUDIO:
            case AUDIO:
            case LOCAL_AUDIO:
                mMediaPlayer.stop();
                showForegroundNotification(false);
                mActualPlayerInfo.setPlayerState(PlayerStates.STOPPED);
                EventBus.getDefault().post(mActualPlayerInfo);
                break;
            case RECORD:
                // RECORD stops the recorder, then falls through to default to drop the
                // notification and post STOPPED; the stream case sits after default and gets
                // STOPPED from onStateChanged.
                mMediaRecorder.stop();
            default:
                showForegroundNotification(false);
                mActualPlayerInfo.setPlayerState(PlayerStates.STOPPED);
                EventBus.getDefault().post(mActualPlayerInfo);
                break;
            case STREAM_AUDIO:
                mTritonPlayer.stop();
                break;
        }
        Analytics.notifyUxInactive();
        if (mIsPlayerBroadcastReceiverEnabled) {
            try {
                unregisterReceiver(mPlayerBroadcastReceiver);
            } catch (IllegalArgumentException ignored) {
                // El receptor puede no estar registrado
            }
            mIsPlayerBroadcastReceiverEnabled = false;
        }
    }

    public void seekTo(int msec) {
        // Posts a copy marked PREPARING so the shared info keeps its real state; other types post
        // an unchanged copy. The notification is dropped while seeking, and onSeekComplete brings
        // it back.
        PlayerInfo playerInfo = new PlayerInfo();
        playerInfo.init(mActualPlayerInfo);
        switch (mActualPlayerInfo.getPlayerType()) {
            case AUDIO:
            case LOCAL_AUDIO:
            case RES_AUDIO:
                showForegroundNotification(false);
                playerInfo.setPlayerState(PlayerStates.PREPARING);
                mMediaPlayer.seekTo(msec);
                break;
            case STREAM_AUDIO:
                showForegroundNotification(false);
                playerInfo.setPlayerState(PlayerStates.PREPARING);
                mTritonPlayer.seekTo(msec);
                break;
        }
        EventBus.getDefault().post(playerInfo);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Restores the foreground notification only if the shared state is still PLAYING, since
        // seekTo dropped it.
        showForegroundNotification(mActualPlayerInfo.getPlayerState() == PlayerStates.PLAYING);
        EventBus.getDefault().post(mActualPlayerInfo);
    }

    public void error(Bundle errorInfo) {
        // Stores the given Bundle, null included, as extras; callers put codes under
        // WHAT_PARAM_KEY and EXTRA_PARAM_KEY.
        mActualPlayerInfo.setPlayerState(PlayerStates.ERROR);
        mActualPlayerInfo.setExtras(errorInfo);
        EventBus.getDefault().post(mActualPlayerInfo);
        Analytics.notifyUxInactive();
    }

    public int getCurrentPosition() {
        switch (mActualPlayerInfo.getPlayerType()) {
            case AUDIO:
            case LOCAL_AUDIO:
            case RES_AUDIO:
                return mMediaPlayer.getCurrentPosition();
            case STREAM_AUDIO:
                return mTritonPlayer.getPosition();
            // -1 marks types with no position, such as RECORD.
            default:
                return -1;
        }
    }

    @Override
    public void onInfo(com.tritondigital.player.MediaPlayer mediaPlayer, int info, int extra) {
        PlayerStates state = null;
        // Buffering and seek starts show as PREPARING, and their ends as PLAYING; other Triton
        // info codes post nothing.
        switch (info) {
            case TritonPlayer.INFO_BUFFERING_START:
                state = PlayerStates.PREPARING;
                break;
            case TritonPlayer.INFO_BUFFERING_COMPLETED:
                state = PlayerStates.PLAYING;
                break;
            case TritonPlayer.INFO_SEEK_STARTED:
                state = PlayerStates.PREPARING;
                break;
            case TritonPlayer.INFO_SEEK_COMPLETED:
                state = PlayerStates.PLAYING;
                break;
        }
        if (state != null) {
            mActualPlayerInfo.setPlayerState(state);
            EventBus.getDefault().post(mActualPlayerInfo);
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        Bundle extrasBundle = new Bundle();
        extrasBundle.putInt(WHAT_PARAM_KEY, what);
        extrasBundle.putInt(EXTRA_PARAM_KEY, extra);
        // Wraps the recorder's codes so subscribers read them from the same keys as player errors.
        error(extrasBundle);
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        PlayerInfo playerInfo = new PlayerInfo();
        playerInfo.init(mActualPlayerInfo);
        // Reaching the max duration set in init() is the only recorder info that changes the
        // shared state, to COMPLETED; other codes go out on a copy as INFORMING with their codes.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            mActualPlayerInfo.setPlayerState(PlayerStates.COMPLETED);
            playerInfo.setPlayerState(PlayerStates.COMPLETED);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(WHAT_PARAM_KEY, what);
            bundle.putInt(EXTRA_PARAM_KEY, extra);
            playerInfo.setExtras(bundle);
            playerInfo.setPlayerState(PlayerStates.INFORMING);
        }
        EventBus.getDefault().post(playerInfo);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback finished: the shared state becomes COMPLETED; the notification is not dropped
        // here.
        mActualPlayerInfo.setPlayerState(PlayerStates.COMPLETED);
        EventBus.getDefault().post(mActualPlayerInfo);
        Analytics.notifyUxInactive();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Bundle extrasBundle = new Bundle();
        extrasBundle.putInt(WHAT_PARAM_KEY, what);
        extrasBundle.putInt(EXTRA_PARAM_KEY, extra);
        error(extrasBundle);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        PlayerInfo playerInfo = new PlayerInfo();
        playerInfo.init(mActualPlayerInfo);
        // The shared info is never changed here: BUFFERING_START posts a PREPARING copy,
        // BUFFERING_END a copy with the shared state, and other codes an INFORMING copy with their
        // codes.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            playerInfo.setPlayerState(PlayerStates.PREPARING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            playerInfo.setPlayerState(mActualPlayerInfo.getPlayerState());
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(WHAT_PARAM_KEY, what);
            bundle.putInt(EXTRA_PARAM_KEY, extra);
            playerInfo.setExtras(bundle);
            playerInfo.setPlayerState(PlayerStates.INFORMING);
        }

        EventBus.getDefault().post(playerInfo);
        return true;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Recording stops on any loss, streaming stops on a permanent loss and pauses on a
        // transient one, and other types pause on both; streaming and other types halve the volume
        // on CAN_DUCK and on GAIN resume if mShouldPlay, else restore mVolume.
        switch (mActualPlayerInfo.getPlayerType()) {
            case RECORD:
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                    stop();
                }
                // For RECORD this check runs on every focus change, GAIN included, so an unbound
                // recording service is always released and stopped.
                if (!mIsBound) {
                    release();
                    stopSelf();
                }
                break;
            case STREAM_AUDIO:
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    //Detenemos la reproducción al perder el foco de audio
                    mShouldPlay = true;
                    // stop() also abandons focus, so the stream does not keep holding it.
                    stop();
                    if (!mIsBound) {
                        release();
                        stopSelf();
                    }
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    //Pausamos la reproducción al perder el foco de forma temporal
                    mShouldPlay = true;
                    pause();
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                    //Bajamos el volumen a la mitad
                    mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // Integer halving: a volume of 7 becomes 3, and mVolume keeps 7 for the GAIN
                    // branch to restore.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume / 2, 0);
                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    if (mShouldPlay) { //Preguntamos si el reproductor estaba en play entonces reanudará la reproducción.
                        play();
                        mShouldPlay = false;
                    } else {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
                    }
                }
                break;
            default:
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    //Pausamos la reproducción al perder el foco de audio
                    giveUpAudioFocus();
                    pause();
                    if (!mIsBound) {
                        release();
                        stopSelf();
                    }
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    //Pausamos la reproducción al perder el foco de forma temporal
                    mShouldPlay = true;
                    pause();
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                    //Bajamos el volumen a la mitad
                    mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume / 2, 0);
                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    if (mShouldPlay) { //Preguntamos si el reproductor estaba en play entonces reanudará la reproducción.
                        play();
                        mShouldPlay = false;
                    } else {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
                    }
                }
                break;
        }
    }

    @Override
    public void onAudioBecomingNoisy() {
        // Called by the receiver registered in play(): recording and streaming stop, other types
        // pause, and with no bound client the backend is released and the service stopped.
        switch (mActualPlayerInfo.getPlayerType()) {
            case RECORD:
            case STREAM_AUDIO:
                stop();
                break;
            default:
                pause();
                break;
        }
        if (!mIsBound) {
            release();
            stopSelf();
        }
    }

    public PlayerInfo getActualPlayerInfo() {
        // Returns the live shared instance, so changes made by a caller show up in later posts.
        return mActualPlayerInfo;
    }

    public void setupListeners(boolean enable) {
        // Attaches or detaches this service on the backend matching the current type; a null
        // backend is skipped, so attaching must follow creation and detaching must come before the
        // field is nulled.
        switch (mActualPlayerInfo.getPlayerType()) {
            case RES_AUDIO:
            case AUDIO:
            case LOCAL_AUDIO:
                if (mMediaPlayer != null) {
                    mMediaPlayer.setOnCompletionListener(enable ? this : null);
                    mMediaPlayer.setOnErrorListener(enable ? this : null);
                    mMediaPlayer.setOnInfoListener(enable ? this : null);
                    mMediaPlayer.setOnSeekCompleteListener(enable ? this : null);
                    mMediaPlayer.setOnPreparedListener(enable ? this : null);
                }
                break;
            case RECORD:
                if (mMediaRecorder != null) {
                    mMediaRecorder.setOnInfoListener(enable ? this : null);
                    mMediaRecorder.setOnErrorListener(enable ? this : null);
                }
                break;
            case STREAM_AUDIO:
                if (mTritonPlayer != null) {
                    mTritonPlayer.setOnInfoListener(enable ? this : null);
                    mTritonPlayer.setOnStateChangedListener(enable ? this : null);
                }
                break;
        }
    }

    public enum PlayerStates {
        /**
         * INFORMING is only set on posted copies from info callbacks, never on the shared info;
         * INITIALIZED is set at the end of init().
         */
        PLAYING, PAUSED, STOPPED, PREPARED, PREPARING, RELEASED, ERROR, INFORMING, COMPLETED, INITIALIZED
    }

    /**
     * Returned by onBind so in-process clients reach this service instance and call its public
     * methods directly.
     */
    public class PlayerBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }


}
