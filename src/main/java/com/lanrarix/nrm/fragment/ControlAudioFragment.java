/*
 * Shows a compact live-audio control bar and keeps it in step with a shared player service. Once
 * the view exists, a self-rescheduling runnable runs every three minutes. In the variant where
 * StationsInformation.isEnfoqueApp() is true, it first checks the clock against fixed broadcast
 * windows; otherwise it always asks the server for the current block. The response fills the
 * title, host info, background image and the fragment's PlayerInfo, and picks a video source. Taps
 * either toggle the service or open a video. EventBus player-state events then drive prepare and
 * play and the play/stop icon. When a window closes while the bar is showing, a vote dialog or
 * system notification is shown.
 */
package com.lanrarix.nrm.fragment;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdSize;
import com.lanrarix.nrm.BuildConfig;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.HomeActivity;
import com.lanrarix.nrm.activity.VideoActivity;
import com.lanrarix.nrm.base.PlayerActivity;
import com.lanrarix.nrm.base.PlayerFragment;
import com.lanrarix.nrm.configuration.StationsInformation;
import com.lanrarix.nrm.dialog.VoteDialog;
import com.lanrarix.nrm.event.EventSender;
import com.lanrarix.nrm.model.Bloque;
import com.lanrarix.nrm.model.Media;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.model.Video;
import com.lanrarix.nrm.model.wrapper.PlayerWrapper;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.service.PlayerService;
import com.lanrarix.nrm.util.AdUtil;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.video.vimeo.data.VimeoStream;
import com.lanrarix.nrm.video.vimeo.data.VimeoStreamRemoteService;
import com.lanrarix.nrm.video.vimeo.data.VimeoStreamResponse;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;
import com.tritondigital.player.TritonPlayer;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ControlAudioFragment extends PlayerFragment implements View.OnClickListener {

    /**
     * Exactly one of the button and the spinner is visible at a time; updateState swaps them.
     */
    private ImageView mStateButton;
    private ProgressBar mProgress;

    private Handler mHandler;

    /**
     * Holds either a playable URL or a Vimeo id, depending on mIsVimeoVideo; setupStreamingAudio
     * sets both and onClick reads them together.
     */
    private String mVideo;

    private boolean mIsVimeoVideo;
    /**
     * Last value passed to showAudioControl, kept so a change from shown to hidden can be detected
     * and the end-of-broadcast message raised once.
     */
    private boolean mWasPlayerShowing;
    /**
     * Stays true for the fragment's lifetime, so the three-minute refreshes never stack a second
     * ad into the video container.
     */
    private boolean mIsAdAdded;

    private int mPlayerHeight;

    /**
     * Tags the block request so onResponse can ignore results for other requests.
     */
    private static final int REQUEST_CODE = 0;

    /**
     * Index 0 to 2 of the broadcast window found by validateTime; -1 means no end-of-broadcast
     * message is pending.
     */
    private int mLastEmisionIndex = -1;
    /**
     * Set in onStart and onStop; showPlayerEndedNotification uses it to choose a dialog or a
     * system notification.
     */
    private boolean mIsInBackground;

    /**
     * Each run posts itself again, so a single post from executeControlSync starts an endless
     * chain; only removeCallbacks ends it.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            if (StationsInformation.isEnfoqueApp()) {
                validateTime();
            } else {
                makePlayerRequest();
            }
            mHandler.postDelayed(mStatusChecker, 180000); // 3minutes
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.control_audio_fragment, container, false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The bar height follows the screen width, e.g. 1080 px wide gives 1080 / 4.5 = 240 px.
        mPlayerHeight = (int) (displayMetrics.widthPixels / 4.5f);

        View playerContainer = mFragmentView.findViewById(R.id.player_widget);
        playerContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mPlayerHeight));

        View infoContainer = mFragmentView.findViewById(R.id.control_audio_info_container);

        RelativeLayout.LayoutParams infoContainerParams = (RelativeLayout.LayoutParams) infoContainer.getLayoutParams();
        // The text area takes 60% of the width, e.g. 1080 px gives 648 px, leaving room for the
        // button and video area.
        infoContainerParams.width = (int) (displayMetrics.widthPixels * 0.6f);

        infoContainer.setLayoutParams(infoContainerParams);

        mProgress = mFragmentView.findViewById(R.id.loading_spinner);
        mStateButton = mFragmentView.findViewById(R.id.player_state);

        // The fragment's own descriptor; its menu value is compared with the service's to tell
        // whether the service is playing this fragment's media.
        mPlayerInfo = new PlayerInfo(24, PlayerService.PlayerTypes.STREAM_AUDIO);

        // The handler uses the looper of the thread running onCreateView, so runnables run there.
        // Until this line runs, mHandler is null and executeControlSync does nothing.
        mHandler = new Handler();

        return mFragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Polling starts only once the view exists, because each run updates views inside
        // mFragmentView.
        executeControlSync(true);
    }

    @Override
    public void onDestroyView() {
        // Stopping before super.onDestroyView keeps queued runs from touching a destroyed view.
        executeControlSync(false);
        super.onDestroyView();
    }

    public void executeControlSync(boolean shouldStart) {
        // Does nothing when the fragment is detached or the view was never created.
        if (isAdded() && mHandler != null) {
            if (shouldStart) {
                mHandler.post(mStatusChecker);
            } else {
                mHandler.removeCallbacks(mStatusChecker);
            }
        }
    }

    public void makePlayerRequest() {
        // The bar is shown before the reply arrives, so a failed or empty reply still leaves it
        // visible with its previous content.
        showAudioControl(true);
        Receiver receiver = new Receiver(
                this,
                Request.Method.GET,
                Parser.ParserType.OBJECT,
                REQUEST_CODE,
                PlayerWrapper.class,
                (PullToRefreshView) null
        );
        // The reply comes back through onResponse, tagged with REQUEST_CODE.
        receiver.execute(ConstantsUtil.URL_AUDIO_CONTROL, "");
        mRequestQueue.add(receiver);
    }

    @Override
    public void onResponse(int requestCode, Object response) {
        // A reply of the wrong type, or with a null, empty or null-first radio list, changes
        // nothing, so the last good block stays on screen.
        if (REQUEST_CODE == requestCode && response instanceof PlayerWrapper) {
            PlayerWrapper streamingAudio = (PlayerWrapper) response;
            if (streamingAudio.getRadio() != null && !streamingAudio.getRadio().isEmpty() && streamingAudio.getRadio().get(0) != null) {
                setupStreamingAudio(streamingAudio);
            }
        }
    }

    private void setupStreamingAudio(PlayerWrapper streamingAudio) {
        // Only the first block of the list is used; any others are ignored.
        Bloque bloque = streamingAudio.getRadio().get(0);

        TextView programTitle = mFragmentView.findViewById(R.id.player_title);
        programTitle.setText(bloque.getTitle());

        TextView programInfo = mFragmentView.findViewById(R.id.player_info);
        String info = bloque.getPersonalidad();
        if (info != null && !info.isEmpty()) {
            programInfo.setText(info);
            programInfo.setVisibility(View.VISIBLE);
        } else {
            programInfo.setVisibility(View.GONE);
        }

        SimpleDraweeView backgroundImage = mFragmentView.findViewById(R.id.player_background_image);
        backgroundImage.setImageURI(Uri.parse(bloque.getImage()));

        // apply writes the block id asynchronously, so the call does not block the UI thread.
        getContext().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE).edit().
                putString("STREAM_TITLE_KEY", bloque.getNid()).apply();

        Media media = new Media();
        media.setNombreRecurso(bloque.getTitle());
        // This fragment always plays the build's own station of the StationsInformation arrays,
        // whatever the response contains.
        media.setRutaRecurso(StationsInformation.STATION_MOUNT[BuildConfig.STATION_ID]);
        media.setExtensionRecurso(StationsInformation.STATION_NAME[BuildConfig.STATION_ID]);
        mPlayerInfo.setMedia(media);

        View playerStateContainer = mFragmentView.findViewById(R.id.player_state_container);
        playerStateContainer.setOnClickListener(this);

        // Source priority: a direct video URL, then a Vimeo id, then the station's default from
        // StationsInformation.
        String extraVideo = streamingAudio.getVideo();
        String vimeoVideo = streamingAudio.getVimeoVideo();
        if (extraVideo != null && !extraVideo.isEmpty()) {
            mVideo = extraVideo;
            mIsVimeoVideo = false;
        } else if (vimeoVideo != null && !vimeoVideo.isEmpty()) {
            mVideo = vimeoVideo;
            mIsVimeoVideo = true;
        } else {
            mVideo = StationsInformation.STATION_VIDEO[BuildConfig.STATION_ID];
            mIsVimeoVideo = false;
        }

        boolean isVideo = streamingAudio.isVideo();

        View videoStreamContainer = mFragmentView.findViewById(R.id.player_video);

        if (isVideo) {
            // Checked because this method runs again on every three-minute refresh.
            if (!mIsAdAdded) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                params.gravity = Gravity.RIGHT;

                AdUtil.addPublisherAdView(
                        (ViewGroup) videoStreamContainer,
                        params,
                        "AD_AUDIO_PARAM_KEY",
                        0,
                        new AdSize[]{new AdSize(130, 20)});

                mIsAdAdded = true;
            }

            videoStreamContainer.setVisibility(View.VISIBLE);
            // The click listener is attached only while the video area is shown.
            mFragmentView.findViewById(R.id.player_video_stream).setOnClickListener(this);
        } else {
            videoStreamContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_state_container:
                // Taps are ignored while no service is bound.
                if (mPlayerService != null) {
                    updatePlayerServiceState();
                }
                break;
            case R.id.player_video_stream:
                // A Vimeo id must first be resolved to a stream URL; other values are passed to
                // the player as they are.
                if (mIsVimeoVideo) {
                    getVimeoStreamUrl(mVideo);
                } else {
                    startVideoActivity(mVideo);
                }
                break;
        }
    }

    private void getVimeoStreamUrl(String vimeoId) {
        // A new LiveData per tap; the observer is tied to the view lifecycle, so a reply arriving
        // after the view is destroyed is not delivered.
        MutableLiveData<VimeoStreamResponse> vimeoStreamLiveData = new MutableLiveData<>();

        vimeoStreamLiveData.observe(getViewLifecycleOwner(), new Observer<VimeoStreamResponse>() {
            @Override
            public void onChanged(VimeoStreamResponse vimeoStreamResponse) {
                if (vimeoStreamResponse != null && vimeoStreamResponse.getVimeoStream() != null) {
                    VimeoStream vimeoStream = vimeoStreamResponse.getVimeoStream();
                    // HLS is preferred over DASH; with neither, or a null reply, the user sees a
                    // toast.
                    if (vimeoStream.getHls() != null) {
                        startVideoActivity(vimeoStream.getHls());
                    } else if (vimeoStream.getDash() != null) {
                        startVideoActivity(vimeoStream.getDash());
                    } else {
                        Toast.makeText(getContext(), getString(R.string.video_stream_no_available), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.video_stream_no_available), Toast.LENGTH_SHORT).show();
                }
            }
        });

        VimeoStreamRemoteService.getInstance().getVimeoStream(vimeoStreamLiveData, vimeoId);
    }

    private void startVideoActivity(String stream) {
        Video contentObject = new Video();
        contentObject.setVideo(stream);

        // The event is sent before the activity starts, so every launch is counted, whichever
        // source was chosen.
        EventSender.sendEvent(getContext(), "nrm_stream_video_reproducido", contentObject.getNid(), "video");

        Intent intent = new Intent(getContext(), VideoActivity.class);
        intent.putExtra("CONTENT_KEY", contentObject);
        startActivity(intent);
    }

    /**
     * When the service holds another menu's media, or none, this fragment's media is loaded.
     * Otherwise the tap toggles: idle states (INITIALIZED, PREPARED, RELEASED) play and busy
     * states stop. For example, PLAYING leads to stop and PREPARED to play. Any other state, such
     * as PAUSED or STOPPED, reloads the media.
     */
    private void updatePlayerServiceState() {
        if (mPlayerInfo.getActualMenu() == mPlayerService.getActualPlayerInfo().getActualMenu()) {
            if (mPlayerService.getActualPlayerInfo().getMedia() == null) {
                mPlayerService.setMedia(mPlayerInfo);
            } else {
                switch (mPlayerService.getActualPlayerInfo().getPlayerState()) {
                    case INITIALIZED:
                    case PREPARED:
                    case RELEASED:
                        mPlayerService.play();
                        break;
                    case PREPARING:
                    case PLAYING:
                    case COMPLETED:
                    case INFORMING:
                    case ERROR:
                        mPlayerService.stop();
                        break;
                    default:
                        mPlayerService.setMedia(mPlayerInfo);
                        break;
                }
            }
        } else {
            mPlayerService.setMedia(mPlayerInfo);
        }
    }

    /**
     * Example: (true, false) shows the spinner; (false, true) shows the button with the stop icon.
     */
    public void updateState(boolean isLoading, boolean isPlaying) {
        mProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        mStateButton.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        mStateButton.setImageResource(isPlaying ? R.drawable.ic_stop : R.drawable.ic_play);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {
        // Events for another menu reset this bar to idle, because another source now owns the
        // service.
        if (mPlayerService != null && mPlayerInfo.getActualMenu() == playerInfo.getActualMenu()) {
            String error = "";
            switch (playerInfo.getPlayerState()) {
                case INITIALIZED:
                    // INITIALIZED, then prepare, then PREPARING, then PREPARED, then play, then
                    // PLAYING: each step is triggered by the event for the one before.
                    mPlayerService.prepare();
                    break;
                case PREPARING:
                    updateState(true, false);
                    break;
                case PREPARED:
                    EventSender.sendEvent(getContext(), "nrm_stream_audio_reproducido", "", "control_audio");

                    mPlayerService.play();
                    break;
                case PLAYING:
                    updateState(false, true);
                    break;
                case COMPLETED:
                    // Falls through on purpose, so a completed stream is stopped and the bar is
                    // then shown as idle.
                    mPlayerService.stop();
                case RELEASED:
                case PAUSED:
                case STOPPED:
                    updateState(false, false);
                    break;
                case ERROR:
                    updateState(false, false);

                    // An unexpected end of media shows no message and hands the fragment's media
                    // back to the service. Codes not listed leave error empty, so no toast or log
                    // is produced for them.
                    switch (playerInfo.getExtras().getInt("WHAT_PARAM_KEY")) {
                        case TritonPlayer.ERROR_UNEXPECTED_END_OF_MEDIA:
                            mPlayerService.setMedia(mPlayerInfo);
                            break;
                        case TritonPlayer.ERROR_CONNECTION_FAILED:
                        case TritonPlayer.ERROR_NO_NETWORK:
                            error = "No hay conexi\u00f3n a internet";
                            break;
                        case TritonPlayer.ERROR_CONNECTION_TIMEOUT:
                            error = "Tiempo de espera agotado";
                            break;
                        case TritonPlayer.ERROR_LOW_LEVEL_PLAYER_ERROR:
                            error = "Error desconocido, int\u00e9ntelo m\u00e1s tarde";
                            break;
                        case TritonPlayer.ERROR_NOT_FOUND:
                            error = "Recurso no encontrado";
                            break;
                        case TritonPlayer.ERROR_INVALID_URL:
                            error = "Direcci\u00f3n inv\u00e1lida";
                            break;
                        case TritonPlayer.ERROR_SERVICE_UNAVAILABLE:
                            error = "Servicio no disponible, int\u00e9ntelo m\u00e1s tarde";
                            break;
                        case TritonPlayer.ERROR_GEOBLOCKED:
                            error = "Bloqueo de geolocalizaci\u00f3n";
                            break;
                    }

                    // An empty message, from an unexpected end of media or an unlisted code, skips
                    // both toast and log.
                    if (!error.isEmpty()) {
                        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                        Log.e(ControlAudioFragment.class.getSimpleName(), error);
                    }
                    break;
                default:
                    // Reached by states not listed above, such as INFORMING; only the player type
                    // is logged.
                    Log.e(ControlAudioFragment.class.getSimpleName(), playerInfo.getPlayerType().toString());
                    break;
            }

            // Recorded after handling, so mPlayerInfo mirrors the last state reported for this
            // menu.
            mPlayerInfo.setPlayerState(playerInfo.getPlayerState());
        } else {
            updateState(false, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsInBackground = false;
    }

    @Override
    public void onStop() {
        mIsInBackground = true;
        super.onStop();
    }

    /**
     * The windows are built from today's date in the device's default time zone. Both ends are
     * inclusive, so exactly 10:00 still counts as inside the first window.
     */
    @SuppressWarnings("ConstantConditions")
    private void validateTime() {
        // Broadcast windows as start/end pairs: 6-10, 13-15, 18-20
        int[] startingHourList = {6, 10, 13, 15, 18, 20};
        int[] startingMinuteList = {0, 0, 0, 0, 0, 0};

        long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();
        boolean animationStarted = false;
        // Steps by two to read start and end as a pair. Example: at 14:30, i = 0 gives 6:00 to
        // 10:00 (no match), and i = 2 gives 13:00 to 15:00 (match), so mLastEmisionIndex = 2 / 2 =
        // 1.
        for (int i = 0; i < startingHourList.length; i = i + 2) {
            Calendar startingTime = Calendar.getInstance();
            startingTime.set(Calendar.HOUR_OF_DAY, startingHourList[i]);
            startingTime.set(Calendar.MINUTE, startingMinuteList[i]);
            startingTime.set(Calendar.SECOND, 0);
            startingTime.set(Calendar.MILLISECOND, 0);

            Calendar endingTime = Calendar.getInstance();
            endingTime.set(Calendar.HOUR_OF_DAY, startingHourList[i + 1]);
            endingTime.set(Calendar.MINUTE, startingMinuteList[i + 1]);
            endingTime.set(Calendar.SECOND, 0);
            endingTime.set(Calendar.MILLISECOND, 0);

            long startingTimeInMillis = startingTime.getTimeInMillis();
            long endingTimeInMillis = endingTime.getTimeInMillis();
            if (currentTimeInMillis >= startingTimeInMillis && currentTimeInMillis <= endingTimeInMillis) {
                mLastEmisionIndex = i / 2;
                animationStarted = true;
                break;
            }
        }

        if (animationStarted) {
            makePlayerRequest();
        } else {
            // This must come before stopRadio. The message check in showAudioControl needs the
            // service state not to be RELEASED yet, and stopRadio releases it.
            showAudioControl(false);
            stopRadio();
        }
    }

    private void stopRadio() {
        // Only a stream-audio session is stopped and released; other player types keep running
        // outside the windows.
        if (mPlayerService != null && mPlayerService.getActualPlayerInfo() != null &&
                mPlayerService.getActualPlayerInfo().getPlayerType() == PlayerService.PlayerTypes.STREAM_AUDIO) {
            mPlayerService.stop();
            mPlayerService.release();
        }
    }

    private void showAudioControl(boolean show) {
        // The message fires only on a change from shown to hidden while the service still holds a
        // player that is not released.
        if (!show && mWasPlayerShowing && mPlayerService != null && mPlayerService.getActualPlayerInfo() != null &&
                mPlayerService.getActualPlayerInfo().getPlayerState() != PlayerService.PlayerStates.RELEASED) {

            String[] emitionsEnded = {
                    getString(R.string.first_emision_ended), getString(R.string.second_emision_ended),
                    getString(R.string.third_emision_ended)
            };

            // The index matches the three strings above. Resetting it to -1, together with
            // mWasPlayerShowing turning false, stops later checks outside the window from
            // repeating the message.
            if (mLastEmisionIndex >= 0 && mLastEmisionIndex < 3) {
                showPlayerEndedNotification(emitionsEnded[mLastEmisionIndex]);
                mLastEmisionIndex = -1;
            }
        }

        FragmentActivity activity = getActivity();
        // Only a hosting PlayerActivity can show or hide the bar; in any other host only the flag
        // below changes.
        if (activity instanceof PlayerActivity) {
            ((PlayerActivity) activity).showAudioControl(show);
        }

        mWasPlayerShowing = show;
    }

    private void showPlayerEndedNotification(String title) {
        String message = "Bandolera 14-10";

        // In the foreground, the dialog is added through the child fragment manager.
        // commitAllowingStateLoss lets the commit go through even if state has already been saved.
        if (!mIsInBackground) {
            VoteDialog voteDialog = VoteDialog.newInstance(message, title);
            getChildFragmentManager().beginTransaction().add(voteDialog, "MessageDialog").commitAllowingStateLoss();
        } else {
            if (isAdded() && getActivity() != null) {
                // The channel must exist before posting on API 26 and above; the builder's channel
                // id has to match the id created there.
                createNotificationChannel();

                Intent intent = new Intent(getActivity(), HomeActivity.class);
                // CLEAR_TOP brings back an existing HomeActivity instead of stacking another copy
                // on top of it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getActivity(), "canal")
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(title)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setContentIntent(pendingIntent);

                NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed id 0 makes each new end-of-broadcast notification replace the previous
                // one.
                notificationManager.notify(0, notificationBuilder.build());
            }
        }
    }

    private void createNotificationChannel() {
        // Channels exist only from API 26. Creating one again with the same id does not make a
        // duplicate, so calling this before each notification is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("canal", "BackgroundS", importance);

            NotificationManager notificationManager = getActivity().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

}
