/*
 * Shows a ranked song list, either the top ten or new releases depending on the TYPE_KEY argument,
 * loaded from the server and shown through TopTenAdapter in a RecyclerView. A tap on a row's play
 * control goes through onPlay, which builds a Media from that row and hands it to the shared
 * player service. Player state events come back through onPlayerStateChanged, which moves the
 * service on (prepare, play, stop) and updates the row's preparing and playing flags. A top-ten
 * response may also carry a YouTube video, cued in a child fragment, and a share link that turns
 * on the options menu. Votes are limited per list through SharedPreferences: a stored expiry time
 * blocks further votes until it has passed.
 */
package com.lanrarix.nrm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.google.android.gms.ads.AdSize;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.adapter.TopTenAdapter;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.dialog.VoteDialog;
import com.lanrarix.nrm.event.EventSender;
import com.lanrarix.nrm.model.Media;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.model.TopTen;
import com.lanrarix.nrm.model.wrapper.TopTenWrapper;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.service.PlayerService;
import com.lanrarix.nrm.util.AdUtil;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the adapter's play and click listener, the YouTube initialization listener and the
 * YouTube playback listener, so all row, vote and video callbacks arrive here.
 */
public class TopTenFragment extends NRMFragment implements TopTenAdapter.OnPlayListener, AdapterView.OnItemClickListener, YouTubePlayer.OnInitializedListener, YouTubePlayer.PlaybackEventListener {

    /**
     * Values read from the TYPE_KEY argument; any value other than TOP_TEN is handled as the
     * release list.
     */
    public static final int TOP_TEN = 0;
    public static final int LANZAMIENTOS = 1;

    /**
     * Both list types load under REQUEST_CODE, and onResponse tells them apart by the type of the
     * parsed response.
     */
    private final int REQUEST_CODE = 0;
    private final int VOTES_REQUEST_CODE = 1;

    SharedPreferences mPreferences;
    private ArrayList<TopTen> mTopTen;
    private TopTenAdapter mAdapter;

    private int mType;
    /**
     * Index of the row bound to the player, or -1 when no row has been played;
     * onPlayerStateChanged ignores events while it is -1.
     */
    private int mCurrentPosition;

    private Uri mUri;
    private YouTubePlayer mYouTubePlayer;
    String mLink;

    /**
     * Preference keys get a TT or LA prefix in onCreateView, so the two lists keep separate vote
     * limits.
     */
    String voteIndexKey;
    String voteMinuteKey;
    String voteTimeMsKey;

    /**
     * The bundle must carry TYPE_KEY; TITLE_KEY is optional and replaces the default title.
     */
    public static TopTenFragment newInstance(Bundle args) {
        TopTenFragment fragment = new TopTenFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public TopTenFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        mFragmentView = inflater.inflate(R.layout.top_ten_fragment, container, false);

        // getArguments() must be non-null here; a bundle without TYPE_KEY yields 0, which selects
        // TOP_TEN.
        mType = getArguments().getInt("TYPE_KEY");

        String title;
        TextView topTenTitle = mFragmentView.findViewById(R.id.top_ten_title);
        SimpleDraweeView headerImage = mFragmentView.findViewById(R.id.header_image);
        headerImage.getHierarchy().setFailureImage(R.drawable.img_header);
        // Evicting the header URI and clearing the pipeline caches before setImageURI makes the
        // header download again each time the view is created; clearCaches empties all of Fresco's
        // caches, not just this image.
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        if (mType == TOP_TEN) {
            topTenTitle.setTextSize(70);
            title = "Top 10";
            EventSender.sendEvent(getContext(), "nrm_top_10_visto", "", "top_ten");
            imagePipeline.evictFromCache(Uri.parse("http://apps.radio.example/media/resources/apps/4/top_ten.png"));
            imagePipeline.clearCaches();
            headerImage.setImageURI("http://apps.radio.example/media/resources/apps/4/top_ten.png");
        } else {
            title = "Lanzamientos";
            EventSender.sendEvent(getContext(), "nrm_lanzamientos_vistos", "", "lanzamientos");
            imagePipeline.evictFromCache(Uri.parse("http://apps.radio.example/media/resources/apps/4/lanzamientos.png"));
            imagePipeline.clearCaches();
            headerImage.setImageURI("http://apps.radio.example/media/resources/apps/4/lanzamientos.png");
        }

        ((TabLayoutActivity) getActivity()).setToolbarTitle(getArguments().getString("TITLE_KEY", title));
        // The same TITLE_KEY lookup feeds both the toolbar and the header text, so they always
        // match.
        topTenTitle.setText(getArguments().getString("TITLE_KEY", title));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The header keeps a 3:2 shape; for example, a 1080 px wide screen gives a 720 px tall
        // header.
        int height = (int) (displayMetrics.widthPixels / 1.5F);

        View topTenHeader = mFragmentView.findViewById(R.id.top_ten_header);
        topTenHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

        mPreferences = getActivity().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);

        /* Publisher Ad View */
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0,
                (int) getResources().getDimension(R.dimen.activity_half_vertical_margin),
                (int) getResources().getDimension(R.dimen.activity_half_horizontal_margin),
                0);

        // Each list type reads its own ad parameter key, so the two screens can show different ad
        // units.
        if (mType == TOP_TEN) {
            AdUtil.addPublisherAdView(mFragmentView.findViewById(R.id.top_ten_container), layoutParams, "AD_TOP_TEN_PARAM_KEY", new AdSize[]{new AdSize(120, 20)});
        } else {
            AdUtil.addPublisherAdView(mFragmentView.findViewById(R.id.top_ten_container), layoutParams, "AD_LANZAMIENTOS_PARAM_KEY", new AdSize[]{new AdSize(120, 20)});
        }

        mPullToRefreshView = mFragmentView.findViewById(R.id.pull_to_refresh);
        // Pulling the list down calls onRefresh, which releases this list's audio and reloads.
        mPullToRefreshView.setOnRefreshListener(this);

        mAdapter = new TopTenAdapter(getContext(), mType);
        mAdapter.setOnClickListener(this);
        mAdapter.setOnPlayListener(this);

        RecyclerView recyclerView = mFragmentView.findViewById(R.id.list);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);

        String initials=(mType==TOP_TEN?"TT":"LA");
        voteIndexKey = initials+"_VOTE_INDEX_PARAM_KEY";
        voteMinuteKey = initials+"_MINUTO_PARAM_KEY";
        voteTimeMsKey = initials+"_VOTE_TIMEMS_PARAM_KEY";
        Calendar currentCalendar = Calendar.getInstance();
        Calendar compareCalendar = Calendar.getInstance();
        // An expiry that has already passed, including the "0" default on first use, clears the
        // stored voted nid for this list.
        compareCalendar.setTimeInMillis(Long.parseLong(mPreferences.getString(voteTimeMsKey,"0")));
        if(currentCalendar.compareTo(compareCalendar) > 0){
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString(initials+"_NID", "");
            editor.commit();
        }

        // No row is bound to the player until onPlay runs; the PlayerInfo is marked as audio
        // before the first load starts.
        mCurrentPosition = -1;
        mPlayerInfo = new PlayerInfo(11);
        mPlayerInfo.setPlayerType(PlayerService.PlayerTypes.AUDIO);
        makeTopTenRequest();

        return mFragmentView;
    }

    /**
     * Left empty because loading goes through makeTopTenRequest, which onCreateView and onRefresh
     * call directly.
     */
    @Override
    public void makeRequest() {

    }

    /**
     * Delivered on the main thread; events for another menu, or before this fragment has played
     * anything, only reset the current row's animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onPlayerStateChanged(PlayerInfo playerInfo) {
        if(mPlayerInfo.getActualMenu() != playerInfo.getActualMenu()
                || mPlayerService == null || mCurrentPosition == -1) {
            if (mCurrentPosition != -1) {
                setAnimationInList(mCurrentPosition, false, false);
            }
            return;
        }

        // INITIALIZED, PREPARED and COMPLETED push the service to its next step; the other states
        // only change how the current row is drawn.
        switch (playerInfo.getPlayerState()) {
            case ERROR:
                setAnimationInList(mCurrentPosition, false, false);
                break;
            case INITIALIZED:
                mPlayerService.prepare();
                break;
            case PREPARING:
                setAnimationInList(mCurrentPosition, true, false);
                break;
            case PREPARED:
                mPlayerService.play();
                break;
            case PLAYING:
                setAnimationInList(mCurrentPosition, false, true);
                break;
            case PAUSED:
            case STOPPED:
                setAnimationInList(mCurrentPosition, false, false);
                break;
            case COMPLETED:
                mPlayerService.stop();
                break;
            case RELEASED:
                if (mCurrentPosition != -1) {
                    setAnimationInList(mCurrentPosition, false, false);
                }
                break;
            default:
                break;
        }

        // The last state seen is stored only for events that belong to this menu.
        mPlayerInfo.setPlayerState(playerInfo.getPlayerState());
    }

    @Override
    public void onPlay(int lastIndex, int selectedIndex) {
        if (mPlayerService != null) {
            TopTen topTen = mTopTen.get(selectedIndex);

            if (lastIndex < 0) {
                mCurrentPosition = selectedIndex;
                Media media = new Media();
                media.setNombreRecurso(topTen.getTitle());
                media.setRutaRecurso(topTen.getAudio());
                mPlayerInfo.setMedia(media);

                mPlayerService.setMedia(mPlayerInfo);
            } else if (selectedIndex != lastIndex) {
                mCurrentPosition = lastIndex;
                mPlayerService.release();
                Media media = new Media();
                media.setNombreRecurso(topTen.getTitle());
                media.setRutaRecurso(topTen.getAudio());
                mCurrentPosition = selectedIndex;

                mPlayerInfo.setMedia(media);
                mPlayerService.setMedia(mPlayerInfo);
            } else if (topTen.isPreparing() || topTen.isPlaying()) {
                mPlayerService.stop();
            } else {
                mCurrentPosition = selectedIndex;
                Media media = new Media();
                media.setNombreRecurso(topTen.getTitle());
                media.setRutaRecurso(topTen.getAudio());
                mPlayerInfo.setMedia(media);

                mPlayerService.setMedia(mPlayerInfo);
            }
        }
    }

    /**
     * Preparing takes priority over playing: (true, true) leaves playing false and preparing true.
     * Needs mTopTen loaded and an in-range index.
     */
    public void setAnimationInList(int selectedIndex, boolean isPreparing, boolean isPlaying) {
        TopTen topTen = mTopTen.get(selectedIndex);
        topTen.setPlaying(isPreparing ? false : isPlaying);
        topTen.setPreparing(isPreparing);

        mAdapter.notifyItemChanged(selectedIndex);
    }

    public void makeTopTenRequest() {
        // The vote counter is static and shared by every TopTen, so it is reset and the adapter
        // emptied before each reload.
        TopTen.mVotesNumber = 0;
        mAdapter.clear();

        Receiver request;

        // Top-ten responses are parsed as one wrapper object holding the video, link and list;
        // release responses are parsed as a plain array of TopTen.
        if (mType == TOP_TEN) {
            request = new Receiver(this, Request.Method.GET, Parser.ParserType.OBJECT, REQUEST_CODE, TopTenWrapper.class, mPullToRefreshView);
            request.execute(ConstantsUtil.URL_TOP_TEN, "");
        } else {
            request = new Receiver(this, Request.Method.GET, Parser.ParserType.ARRAY, REQUEST_CODE, TopTen.class, mPullToRefreshView);
            request.execute(ConstantsUtil.URL_LANZAMIENTOS, "");
        }

        // Queued in the inherited request queue together with the vote requests.
        mRequestQueue.add(request);
    }

    @Override
    public void onResponse(int requestCode, Object response) {

        switch (requestCode) {
            case REQUEST_CODE:
                if (response instanceof TopTenWrapper) {
                    TopTenWrapper topTenWrapper = (TopTenWrapper) response;
                    String youTubeVideo = topTenWrapper.getVideoYouTube();

                    // getVideoYouTube() must return non-null; an empty string leaves the video
                    // container as it is.
                    if (!youTubeVideo.isEmpty()) {
                        YouTubePlayerSupportFragment youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
                        mUri = Uri.parse(youTubeVideo);
                        // Initialization is asynchronous; the player arrives later in
                        // onInitializationSuccess, which reads mUri stored just above.
                        youTubePlayerFragment.initialize(getString(R.string.google_maps_key), this);
                        // commitAllowingStateLoss lets the replace go through even if the response
                        // arrives after the fragment's state has been saved.
                        getChildFragmentManager().beginTransaction().replace(R.id.top_ten_youtube_video, youTubePlayerFragment).commitAllowingStateLoss();

                        mFragmentView.findViewById(R.id.top_ten_youtube_video).setVisibility(View.VISIBLE);
                    }

                    ArrayList list = topTenWrapper.getTopTen();

                    // An empty list keeps the previous mTopTen, while the adapter stays empty
                    // after the clear in makeTopTenRequest.
                    if (list.size() > 0) {
                        mTopTen = list;
                        mAdapter.clear();
                        mAdapter.addAll(mTopTen);
                    }
                    
                    // The share menu appears only when the response has a non-empty link; without
                    // one, mLink keeps whatever it held before.
                    if(topTenWrapper.getLink() != null && !topTenWrapper.getLink().isEmpty()){
                        setHasOptionsMenu(true);
                        mLink = topTenWrapper.getLink();
                    }else{
                        setHasOptionsMenu(false);
                    }
                    
                } else if (response instanceof ArrayList) {
                    ArrayList list = (ArrayList) response;

                    if (list.size() > 0) {
                        mTopTen = list;
                        mAdapter.clear();
                        mAdapter.addAll(mTopTen);
                    }
                }
                break;
            case VOTES_REQUEST_CODE:
                // The confirmation names the wait from the minute setting; a value of 0 produces
                // the message with no waiting time.
                int minutes = mPreferences.getInt(voteMinuteKey,10);
                String message = minutes==0?"Tu voto ha sido almacenado":String.format("Tu voto ha sido almacenado, podrás votar de nuevo en %d min.", minutes);
                VoteDialog.newInstance("¡Muchas Gracias!",message).show(getChildFragmentManager(), "VoteDialog");

                break;
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // Cues only on a fresh initialization; the video id is the URI's v query parameter, so
        // v=abc cues abc. Fullscreen is turned off and its button hidden.
        if (!wasRestored) {
            mYouTubePlayer = player;
            mYouTubePlayer.setPlaybackEventListener(this);
            mYouTubePlayer.setFullscreen(false);
            mYouTubePlayer.cueVideo(mUri.getQueryParameter("v"));
            mYouTubePlayer.setShowFullscreenButton(false);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // A failed initialization leaves no player reference, so no playback events will reach
        // this fragment.
        mYouTubePlayer = null;
    }

    @Override
    public void onPlaying() {
        // Starting the video stops audio only when the service is playing for this fragment's
        // menu, leaving other screens' playback alone.
        if (mPlayerService != null && mPlayerInfo.getActualMenu() == mPlayerService.getActualPlayerInfo().getActualMenu()) {
            mPlayerService.stop();
        }
    }

    @Override
    public void onPaused() {
        // do nothing
    }

    @Override
    public void onStopped() {
        // do nothing
    }

    @Override
    public void onBuffering(boolean isBuffering) {
        // do nothing
    }

    @Override
    public void onSeekTo(int position) {
        // Seeking in the video also counts as video activity and stops this menu's audio.
        if (mPlayerService != null && mPlayerInfo.getActualMenu() == mPlayerService.getActualPlayerInfo().getActualMenu()) {
            mPlayerService.stop();
        }
    }

    /**
     * Sends nid and section as a JSON body; the text reply comes back under VOTES_REQUEST_CODE and
     * shows the thank-you dialog.
     */
    public void makeVoteRequest(String nid,String seccion) {

        Map<String, String> params = new HashMap<>();
        params.put("nid", nid);
        params.put("seccion",seccion);
            
        Receiver request = new Receiver(this, Request.Method.JSON, Parser.ParserType.TEXT, VOTES_REQUEST_CODE, String.class, "Cargando");
        request.execute(ConstantsUtil.URL_VOTOS, "",new JSONObject(params).toString());

        mRequestQueue.add(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only clicks on a row's social container count as votes; other views are ignored.
        switch (view.getId()) {
            case R.id.top_ten_list_item_social_container:

                Calendar currentCalendar = Calendar.getInstance();
                Calendar compareCalendar = Calendar.getInstance();
                compareCalendar.setTimeInMillis(Long.parseLong(mPreferences.getString(voteTimeMsKey,"0")));
                // A vote is allowed only once the stored expiry has passed. The new expiry is the
                // current time plus the minute setting (10 when unset), so a vote at any moment
                // blocks the next one for ten minutes by default.
                if(currentCalendar.compareTo(compareCalendar) > 0){
                    compareCalendar.setTimeInMillis(currentCalendar.getTimeInMillis());
                    compareCalendar.add(Calendar.MINUTE,mPreferences.getInt(voteMinuteKey,10));


                    SharedPreferences.Editor editor = mPreferences.edit();
                    editor.putString(voteTimeMsKey,Long.toString(compareCalendar.getTimeInMillis()));
                    editor.putInt(voteIndexKey,position);
                    editor.putString((mType==TOP_TEN?"TT":"LA")+"_NID",mTopTen.get(position).getNid());
                    // The expiry, index and nid are saved before the request is sent, so the vote
                    // limit applies even if the request fails.
                    editor.commit();
                    String section = mType==TOP_TEN?"top_ten":"lanzamientos";
                    makeVoteRequest(mTopTen.get(position).getNid(),section);

                    // Then redraws only the voted row.
                    mAdapter.updateNid();
                    mAdapter.notifyItemChanged(position);
                }else{
                    VoteDialog.newInstance("Lo Sentimos", "Tu voto ya se encuentra registrado.").show(getChildFragmentManager(), "VoteDialog");
                }
                break;
        }

    }

    @Override
    public void onDestroy() {

        // Releases the player only when it is playing for this menu, so audio started elsewhere
        // keeps going.
        if (mPlayerService != null && mPlayerInfo.getActualMenu() == mPlayerService.getActualPlayerInfo().getActualMenu()) {
            mPlayerService.release();
        }

        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.share_menu, menu);
        MenuItem item = menu.findItem(R.id.share);

        Drawable drawable = item.getIcon();
        // mutate() gives this icon its own drawable state, so the toolbar-color tint does not
        // change other uses of the same resource.
        drawable = drawable.mutate();
        drawable.setColorFilter(Configuration.mToolbarTextColor, PorterDuff.Mode.SRC_IN);
        item.setIcon(drawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.share){
            // Only reachable while the menu is shown, which onResponse allows only after storing a
            // non-empty mLink.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, mLink);
            startActivity(Intent.createChooser(sharingIntent, "Compartir link: "));
        }
        // Returns the superclass result even after starting the share chooser.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // The list is about to be rebuilt, so this menu's playback is released before row indices
        // change.
        if (mPlayerService != null && mPlayerInfo.getActualMenu() == mPlayerService.getActualPlayerInfo().getActualMenu()) {
            mPlayerService.release();
        }

        makeTopTenRequest();
    }

    @Override
    public void onStop() {
        // Leaving the screen releases this list's audio, under the same menu check as onDestroy.
        if (mPlayerService != null && mPlayerInfo.getActualMenu() == mPlayerService.getActualPlayerInfo().getActualMenu()) {
            mPlayerService.release();
        }

        super.onStop();
    }
}
