/*
 * Builds the home mosaic screen: a two-column grid of content tiles, a now-playing bar, a marquee
 * strip with a header and a horizontally auto-scrolling message list, plus carousel and wheel
 * child fragments. makeRequest sends its requests through Receiver objects added to mRequestQueue,
 * each tagged with one of the request-code constants. onResponse and onError route the results
 * back by that code to update the views. Which marquee requests run depends on the MI_TYPE and
 * MD_TYPE integers read from SharedPreferences in onCreateView, which also binds the views
 * makeRequest writes to, so onCreateView must run first. Weather results are cached in the same
 * preferences with an expiry time, and the message scroll loop runs on mHandler, which onStop
 * clears.
 */
package com.lanrarix.nrm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.lanrarix.nrm.BuildConfig;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.HomeActivity;
import com.lanrarix.nrm.activity.TickerActivity;
import com.lanrarix.nrm.adapter.MarqueeMessagesAdapter;
import com.lanrarix.nrm.adapter.MosaicAdapter;
import com.lanrarix.nrm.base.ToolbarActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.configuration.StationsInformation;
import com.lanrarix.nrm.model.Ad;
import com.lanrarix.nrm.model.Marquee;
import com.lanrarix.nrm.model.MosaicItem;
import com.lanrarix.nrm.model.NavigationItem;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.model.Playlist;
import com.lanrarix.nrm.model.TickerItem;
import com.lanrarix.nrm.model.twitter.TwitterMessage;
import com.lanrarix.nrm.model.weather.WeatherItem;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.util.FechaUtil;
import com.lanrarix.nrm.view.RecyclerViewMargin;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;
import com.lanrarix.nrm.wheel.WheelFragment;
import com.yalantis.phoenix.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Serves as the click handler for the marquee and playlist bar, as the pull-to-refresh listener,
 * and as the success callback of the fused last-location task used for the weather header.
 */
public class MosaicFragment extends NRMFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshView.OnRefreshListener, OnSuccessListener<Location> {
    /**
     * Each Receiver gets one of these codes and echoes it back as requestID, so they must stay
     * distinct; WEATHER_REQUEST_CODE is also reused as the location-permission request code.
     */
    private static final int PLAYLIST_REQUEST_CODE = 0;
    private static final int BUZON_REQUEST_CODE = 1;
    private static final int TWITTER_MARQUESINA_CODE = 2;
    private static final int WEATHER_REQUEST_CODE = 3;
    private static final int TWITTER_REQUEST_CODE = 4;
    private static final int MOSAIC_REQUEST_CODE = 5;

    /**
     * Rebuilt on every message response; the scroll Runnable reads its item count to know when a
     * pass has ended.
     */
    private MarqueeMessagesAdapter adapter;
    /**
     * Drives the marquee scroll loop; on each message response its pending callbacks are removed
     * before it is replaced, so only one loop runs at a time.
     */
    private Handler mHandler;
    private MosaicAdapter mMosaicAdapter;
    private TextView mMarquesinaITitle;
    private SimpleDraweeView mMarquesinaIImage;
    /**
     * Header mode from preferences: 0 shows mMiText, 1 shows date and weather, 2 shows an icon and
     * the title from makeTwitterMarquesinaRequest; any other value leaves the header untouched.
     */
    private int mMiType;
    private String mMiText;
    /**
     * Message-list mode: 0 loads makeBuzonRequest items, 1 loads makeTwitterRequest items; any
     * other value loads no list from this switch.
     */
    private int mMdType;
    /**
     * Index of the next item the loop smooth-scrolls to.
     */
    private int mScrollCount;

    public static MosaicFragment newInstance(Bundle args) {
        MosaicFragment fragment = new MosaicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A refresh runs every time the fragment is started again, not only on first creation.
        onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.mosaic_fragment, container, false);

        SharedPreferences prefs = getContext().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);

        // A false or missing TOOLBAR_TYPE flag shows a text title, falling back to the station
        // name indexed by BuildConfig.STATION_ID; true shows the toolbar image. The cast assumes
        // the host activity is a ToolbarActivity.
        if (!prefs.getBoolean("TOOLBAR_TYPE_PARAM_KEY", false))
            ((ToolbarActivity) getActivity()).setToolbarTitle(prefs.getString("TOOLBAR_TITLE_PARAM_KEY", StationsInformation.STATION_NAME[BuildConfig.STATION_ID]));
        else
            ((ToolbarActivity) getActivity()).setToolbarImage();

        mPullToRefreshView = mFragmentView.findViewById(R.id.mosaic_pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(this);

        mMarquesinaITitle = mFragmentView.findViewById(R.id.mosaic_marquee_title);
        mMarquesinaITitle.setBackgroundColor(Configuration.mPrimaryColor);
        mMarquesinaIImage = mFragmentView.findViewById(R.id.mosaic_marquee_image);

        View marquesinaIBackground = mFragmentView.findViewById(R.id.mosaic_marquee_background);
        marquesinaIBackground.setBackgroundColor(Configuration.mPrimaryColor);

        mMosaicAdapter = new MosaicAdapter(getActivity());

        RecyclerView mosaicSectionsList = mFragmentView.findViewById(R.id.mosaic_sections_list);
        // Two vertical columns; the margin decoration below is given the same column count 2, so
        // both numbers should change together.
        mosaicSectionsList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mosaicSectionsList.setAdapter(mMosaicAdapter);
        mosaicSectionsList.addItemDecoration(new RecyclerViewMargin((int) getResources().getDimension(R.dimen.activity_tiny_vertical_margin), 2));

        View nestedScrollView = mFragmentView.findViewById(R.id.mosaic_nested_scroll);
        nestedScrollView.setNestedScrollingEnabled(false);

        mFragmentView.findViewById(R.id.marquee_view).setOnClickListener(this);

        View playlist = mFragmentView.findViewById(R.id.mosaic_playlist);
        playlist.setOnClickListener(this);
        playlist.setBackgroundColor(Configuration.mPrimaryColor);

        // Read only here, so changes to these preferences take effect only after the view is
        // created again.
        mMiType = prefs.getInt("MI_TYPE_PARAM_KEY", 0);
        mMiText = prefs.getString("MI_TEXT_PARAM_KEY", "");
        mMdType = prefs.getInt("MD_TYPE_PARAM_KEY", 0);

        // Header mode 3 with message mode 2 matches no case in either switch of makeRequest, so
        // the whole marquee is hidden rather than left empty.
        if (mMiType == 3 && mMdType == 2)
            mFragmentView.findViewById(R.id.mosaic_marquee).setVisibility(View.GONE);

        return mFragmentView;
    }

    @Override
    public void makeRequest() {
        // Mosaic and playlist load on every refresh; the marquee requests depend on the two mode
        // fields.
        makeMosaicRequest();
        makePlaylistRequest();

        switch (mMiType) {
            case 0:
                mMarquesinaIImage.setVisibility(View.GONE);
                mMarquesinaITitle.setText(mMiText);
                break;
            case 1:
                mMarquesinaIImage.setVisibility(View.VISIBLE);

                SharedPreferences prefs = getContext().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);

                // WEATHER_LAST_UPDATE holds an expiry time (response time plus 8 hours), not the
                // fetch time; the default 0 lies in the past, so a first run always fetches.
                Calendar clima = Calendar.getInstance();
                Calendar now = Calendar.getInstance();

                clima.setTimeInMillis(prefs.getLong("WEATHER_LAST_UPDATE_PARAM_KEY", 0));

                // Fetches only once the expiry has passed. With permission, the last known
                // location feeds onSuccess; without it, the permission dialog is shown and
                // onRequestPermissionsResult continues the flow.
                if (now.compareTo(clima) > 0) {
                    Context context = getContext();

                    if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        LocationServices.getFusedLocationProviderClient(context).getLastLocation().addOnSuccessListener(getActivity(), this);
                    else
                        requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, WEATHER_REQUEST_CODE);
                } else {
                    // Cache still valid: the header is rebuilt from the stored temperature (20 if
                    // none was stored) and the stored icon, with no network call.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE dd MMM", Locale.getDefault());
                    String formatedDate = simpleDateFormat.format(now.getTimeInMillis());
                    // Each space-separated token is capitalized, e.g. a token "FEB" becomes "Feb"
                    // while digits stay as they are, and any dot inside a token becomes a space.
                    String[] dateParts = formatedDate.split(" ");

                    formatedDate = "";
                    for (int i = 0; i < dateParts.length; i++) {
                        dateParts[i] = dateParts[i].replace(".", " ");
                        dateParts[i] = String.format(
                                "%s%s",
                                dateParts[i].substring(0, 1).toUpperCase(),
                                dateParts[i].substring(1).toLowerCase()
                        );

                        if (i != 0)
                            formatedDate += " ";

                        formatedDate += dateParts[i];
                    }
                    int temperature = prefs.getInt("WEATHER_TEMPERATURE_PARAM_KEY", 20);
                    mMarquesinaITitle.setText(String.format(Locale.getDefault(), "%s %d °C", formatedDate, temperature));
                    mMarquesinaIImage.setImageURI(prefs.getString("WEATHER_IMAGE_PARAM_KEY", ""));
                }
                break;
            case 2:
                mMarquesinaIImage.setImageResource(R.drawable.ic_twitter);
                mMarquesinaIImage.setVisibility(View.VISIBLE);
                // Mode 2 loads the timeline messages as well, whatever mMdType is.
                makeTwitterMarquesinaRequest();
                makeTwitterRequest();
                break;
        }

        switch (mMdType) {
            case 0:
                makeBuzonRequest();
                break;
            case 1:
                makeTwitterRequest();
                break;
        }

        showWheel();

        // The carousel is looked up by its tag, so a refresh reloads the existing child instead of
        // adding a second one; only the first call creates and commits it.
        CarouselFragment carouselFragment = (CarouselFragment) getChildFragmentManager()
                .findFragmentByTag("CarruselFragment");

        if (carouselFragment != null)
            carouselFragment.makeCarouselRequest();
        else
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.mosaic_fragment, new CarouselFragment(), "CarruselFragment")
                    .commit();
    }

    /**
     * Uses the same reuse-by-tag pattern as the carousel, but only when
     * StationsInformation.isEnfoqueApp() is true; otherwise the container is hidden and no child
     * is created.
     */
    private void showWheel() {
        View wheel = mFragmentView.findViewById(R.id.wheel_fragment);

        if (StationsInformation.isEnfoqueApp()) {
            wheel.setVisibility(View.VISIBLE);

            WheelFragment wheelFragment = (WheelFragment) getChildFragmentManager()
                    .findFragmentByTag(WheelFragment.class.getSimpleName());

            if (wheelFragment != null)
                wheelFragment.makeWheelRequest();
            else
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.wheel_fragment, new WheelFragment(), WheelFragment.class.getSimpleName())
                        .commit();
        } else
            wheel.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Checks the grant again instead of reading grantResults; on denial the weather still
        // loads, using the fallback coordinates through onSuccess(null).
        switch (requestCode) {
            case WEATHER_REQUEST_CODE:
                Context context = getContext();
                if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    LocationServices.getFusedLocationProviderClient(context).getLastLocation().addOnSuccessListener(getActivity(), this);
                else
                    onSuccess(null);
                break;
        }
    }

    @Override
    public void onSuccess(Location location) {
        // A granted permission can still yield a null last location, which takes the same
        // fallback.
        if (location != null)
            makeWeatherRequest(location.getLatitude(), location.getLongitude());
        else
            // Fallback coordinates when no location is available
            makeWeatherRequest(19.355969, -99.186871);
    }

    public void makePlaylistRequest() {
        Receiver playlistRequest = new Receiver(this, Request.Method.GET, Parser.ParserType.ARRAY, PLAYLIST_REQUEST_CODE, Playlist.class, mPullToRefreshView);
        // URL_PLAYLIST is a format string, filled here with an empty string.
        playlistRequest.execute(String.format(ConstantsUtil.URL_PLAYLIST, ""), "");
        mRequestQueue.add(playlistRequest);
    }

    public void makeBuzonRequest() {
        // Shares URL_MARQUESINA with makeTwitterMarquesinaRequest; the second execute argument
        // ("contenido" here, "twitter" there) and the parser type (ARRAY versus OBJECT) tell the
        // two apart.
        Receiver buzonRequest = new Receiver(this, Request.Method.GET, Parser.ParserType.ARRAY, BUZON_REQUEST_CODE, TickerItem.class, mPullToRefreshView);
        buzonRequest.execute(ConstantsUtil.URL_MARQUESINA, "contenido");
        mRequestQueue.add(buzonRequest);
    }

    public void makeTwitterMarquesinaRequest() {
        Receiver marquesinaRequest = new Receiver(this, Request.Method.GET, Parser.ParserType.OBJECT, TWITTER_MARQUESINA_CODE, Marquee.class, mPullToRefreshView);
        marquesinaRequest.execute(ConstantsUtil.URL_MARQUESINA, "twitter");
        mRequestQueue.add(marquesinaRequest);
    }

    /**
     * Called only from onSuccess, after the choice between the real location and the fallback has
     * been made.
     */
    private void makeWeatherRequest(double latitude, double longitude) {
        Receiver weatherRequest = new Receiver(this, Request.Method.GET, Parser.ParserType.OBJECT, WEATHER_REQUEST_CODE, WeatherItem.class, mPullToRefreshView);

        // Coordinates are formatted with a decimal point whatever the device's locale.
        weatherRequest.execute(String.format(Locale.US, ConstantsUtil.URL_WEATHER_SERVICE,
                latitude, longitude, getString(R.string.weather_appid)), "");
        mRequestQueue.add(weatherRequest);
    }

    private void makeTwitterRequest() {
        // The JSON body is {"appId":"4"}: the value is sent as a string because Integer.toString
        // is used.
        HashMap<String, String> data = new HashMap<>();

        data.put("appId", Integer.toString(4));
        // Request.Method.JSON, with a third execute argument carrying the body, differs from the
        // GET requests built by the other methods.
        Receiver twitterRequest = new Receiver(this, Request.Method.JSON, Parser.ParserType.ARRAY, TWITTER_REQUEST_CODE, TwitterMessage.class, mPullToRefreshView);
        twitterRequest.execute("https://radio-backend.example/apps/api/Servicios/getTimeline.php", "", new JSONObject(data).toString());
        mRequestQueue.add(twitterRequest);
    }

    public void makeMosaicRequest() {
        Receiver mosaicRequest = new Receiver(this, Request.Method.GET, Parser.ParserType.ARRAY, MOSAIC_REQUEST_CODE, MosaicItem.class, mPullToRefreshView);
        mosaicRequest.execute(ConstantsUtil.URL_MOSAIC, "");
        mRequestQueue.add(mosaicRequest);
    }

    @Override
    public void onError(int requestID, VolleyError error) {
        super.onError(requestID, error);

        // Only a playlist failure changes the UI, by hiding the bar; other failures are left to
        // the base handler.
        if (requestID == PLAYLIST_REQUEST_CODE)
            mFragmentView.findViewById(R.id.mosaic_playlist).setVisibility(View.GONE);
    }

    @Override
    public void onResponse(int requestID, Object object) {
        switch (requestID) {
            case PLAYLIST_REQUEST_CODE:
                // A response of an unexpected type is dropped, leaving the previous views as they
                // were.
                if (!(object instanceof ArrayList))
                    return;

                ArrayList<Playlist> playlists = (ArrayList<Playlist>) object;

                // Trimming runs before the empty check, so a list whose entries all lie later than
                // now, or that fails to parse, hides the bar.
                removeLaterSongs(playlists);
                if (!playlists.isEmpty()) {
                    // After trimming, the last entry is the latest song whose time has already
                    // passed.
                    Playlist playlist = playlists.get(playlists.size() - 1);

                    SharedPreferences prefs = getContext().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
                    TextView mosaicPlaylistTitle = mFragmentView.findViewById(R.id.mosaic_playlist_title);

                    mosaicPlaylistTitle.setText(prefs.getString("MOSAIC_TITLE_PLAYLIST_PARAM_KEY", getString(R.string.mosaic_playlist_on_air)));
                    TextView mosaicPlaylistSong = mFragmentView.findViewById(R.id.mosaic_playlist_song);
                    mosaicPlaylistSong.setText(playlist.getCancion().trim());

                    String artista2 = "";
                    // A null or blank second artist adds nothing, so a lone artist shows by name
                    // only.
                    if (playlist.getArtista2() != null && !playlist.getArtista2().trim().isEmpty())
                        artista2 = " & " + playlist.getArtista2().trim();

                    TextView mosaicPlaylistArtist = mFragmentView.findViewById(R.id.mosaic_playlist_artist);
                    // artista2 already starts with " & ", so the result reads "Artist & Other".
                    mosaicPlaylistArtist.setText(String.format("%s%s", playlist.getArtista().trim(), artista2));

                    FechaUtil fechaUtil = new FechaUtil();

                    // FechaUtil receives the trimmed raw time and is asked for an "HH:mm"
                    // rendering of it.
                    fechaUtil.setTime(playlist.getHoraReal().trim());
                    TextView mosaicPlaylistTime = mFragmentView.findViewById(R.id.mosaic_playlist_time);
                    mosaicPlaylistTime.setText(fechaUtil.getTimeString("HH:mm"));

                    mFragmentView.findViewById(R.id.mosaic_playlist).setVisibility(View.VISIBLE);
                } else
                    mFragmentView.findViewById(R.id.mosaic_playlist).setVisibility(View.GONE);
                break;
            case BUZON_REQUEST_CODE:
            case TWITTER_REQUEST_CODE:
                if (!(object instanceof ArrayList))
                    return;

                // Both message sources share this branch; the adapter is given the raw list
                // whatever its element type.
                ArrayList items = (ArrayList) object;
                RecyclerView marqueeMessages = mFragmentView.findViewById(R.id.mosaic_marquee_messages);

                // A new layout manager is built per response so the slowed smooth scroll applies;
                // it returns early when the activity is gone, since a delayed loop step can still
                // fire then.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
                    @Override
                    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                        if (getActivity() == null || getActivity().isFinishing())
                            return;

                        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
                            private static final float SPEED = 4000f;

                            @Override
                            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                // LinearSmoothScroller treats this as milliseconds per pixel; its
                                // default is 25 over densityDpi, so 4000 makes each step 160 times
                                // slower, e.g. about 8.3 ms per pixel at 480 dpi.
                                return SPEED / displayMetrics.densityDpi;
                            }
                        };

                        smoothScroller.setTargetPosition(position);
                        startSmoothScroll(smoothScroller);
                    }
                };

                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                marqueeMessages.setLayoutManager(layoutManager);
                adapter = new MarqueeMessagesAdapter(getContext());
                adapter.setOnClickListener(this);

                adapter.addAll(items);
                marqueeMessages.setAdapter(adapter);

                // Resets the index and drops any loop left from an earlier response before
                // starting a new one, so two loops never share mScrollCount.
                mScrollCount = 0;
                if (mHandler != null)
                    mHandler.removeCallbacksAndMessages(null);
                mHandler = new Handler();

                // Scrolls the marquee one item at a time, restarting at the end
                Runnable runnable = new Runnable() {
                    private static final int DELAY = 1200;

                    @Override
                    public void run() {
                        // Reached only after a full pass through the adapter. The list is rebound,
                        // snapped to the start with a non-animated jump and the counter restarts,
                        // so the following smooth scroll starts again from index 0.
                        if (mScrollCount == adapter.getItemCount()) {
                            adapter.notifyDataSetChanged();
                            marqueeMessages.scrollToPosition(0);
                            mScrollCount = 0;
                        }
                        // Trace with 3 items: runs target 0, 1 and 2, leaving mScrollCount at 3;
                        // the next run resets it and targets 0 again, one step every 1200 ms.
                        marqueeMessages.smoothScrollToPosition(mScrollCount++);
                        mHandler.postDelayed(this, DELAY);
                    }
                };
                // The first step comes one delay after binding, the same gap as every later step.
                mHandler.postDelayed(runnable, 1200);
                break;
            case TWITTER_MARQUESINA_CODE:
                // A missing marqueeTwitter leaves the header text as it was.
                if (object instanceof Marquee) {
                    Marquee marquee = (Marquee) object;

                    if (marquee.getMarqueeTwitter() != null)
                        mMarquesinaITitle.setText(marquee.getMarqueeTwitter().getTitle());

                }
                break;
            case WEATHER_REQUEST_CODE:
                // Cast without a type check, unlike the other branches; the editor below stores
                // temperature, icon and expiry together.
                WeatherItem item = (WeatherItem) object;

                Calendar calendar = Calendar.getInstance();
                // Mirrors the date formatting of the cached path in makeRequest.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE dd MMM");
                String formatedDate = simpleDateFormat.format(calendar.getTimeInMillis());
                String[] dateParts = formatedDate.split(" ");

                formatedDate = "";
                for (int i = 0; i < dateParts.length; i++) {
                    dateParts[i] = dateParts[i].replace(".", " ");
                    dateParts[i] = String.format(
                            "%s%s",
                            dateParts[i].substring(0, 1).toUpperCase(),
                            dateParts[i].substring(1).toLowerCase()
                    );

                    if (i != 0)
                        formatedDate += " ";

                    formatedDate += dateParts[i];
                }

                SharedPreferences.Editor clima = getContext().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE).edit();

                // The temperature is truncated to an int for both storage and display, e.g. 21.8
                // is saved and shown as 21.
                clima.putInt("WEATHER_TEMPERATURE_PARAM_KEY", (int) item.getMain().getTemperatura());
                mMarquesinaITitle.setText(String.format(Locale.getDefault(), "%s %d °C", formatedDate, (int) item.getMain().getTemperatura()));

                // Only the first weather entry's icon is used; with no entry, the previously
                // stored icon stays in preferences.
                if (item.getWeather().size() > 0) {
                    String imagen = item.getWeather().get(0).getIcon();

                    mMarquesinaIImage.setImageURI(imagen);
                    clima.putString("WEATHER_IMAGE_PARAM_KEY", imagen);
                }

                // The cached weather is reused for the next 8 hours
                calendar.add(Calendar.HOUR_OF_DAY, 8);
                clima.putLong("WEATHER_LAST_UPDATE_PARAM_KEY", calendar.getTimeInMillis());

                // apply writes in the background; these values are read back only by a later
                // makeRequest.
                clima.apply();
                break;
            case MOSAIC_REQUEST_CODE:
                if (!(object instanceof ArrayList))
                    return;

                // Example: 5 items get the ad at index 3 (6 in total, already even); 2 items get
                // it appended (3) and then one blank MosaicItem (4); an empty list ends as the ad
                // plus a blank.
                ArrayList<MosaicItem> mosaicItems = (ArrayList<MosaicItem>) object;

                // An ad goes in the fourth slot and the grid is padded to an even count
                if (mosaicItems.size() > 3)
                    mosaicItems.add(3, new Ad());
                else
                    mosaicItems.add(new Ad());

                if (mosaicItems.size() % 2 != 0)
                    mosaicItems.add(new MosaicItem());

                // The grid contents are replaced wholesale on every refresh.
                mMosaicAdapter.clear();
                mMosaicAdapter.addAll(mosaicItems);
                break;
        }
    }

    private MosaicItem getLoViralDemo() {
        MosaicItem item = new MosaicItem();

        item.setNid("194045");
        item.setCreated("1580753816");
        item.setChanged("1580756567");
        item.setTitle("Tras sobrevolar más de tres horas por avería aterriza con éxito en Madrid avión de\u00a0 Air Canadá");
        item.setImage("https:\\/\\/cdn.radio-backend.example\\/cdn\\/station\\/2016\\/imagenes\\/contenido\\/avionnn-1580754105.PNG");
        item.setUrlVideo("https:\\/\\/cdn.radio-backend.example\\/cdn\\/station\\/2016\\/videos\\/avion3feb.mp4");
        item.setUrl("https:\\/\\/news-site.example\\/noticias\\/tras-sobrevolar-m-s-de-tres-horas-por-aver-aterriza-con-xito-en-madrid-avi-n-de-air-canad");
        item.setTexto("<p>Madrid.-&nbsp;El avión de Air Canadá, que llevaba horas sobrevolando el espacio aéreo cercano al aeropuerto madrileño de Barajas, ha aterrizado a las 18.07 hora GMT, aparentemente sin mayores incidencias, ha confirmado el gestor de navegación aérea español Enaire .<br \\/>\\r\\n<br \\/>\\r\\nUn portavoz de Enaire ha declarado que el aterrizaje se realizado con éxito sin que al tocar tierra se hayan registrado problemas.<br \\/>\\r\\n<br \\/>\\r\\nEl Boeing 767-300 había despegado de Madrid rumbo a Toronto (Canadá) a las 13.33 GMT y, tras detectar problemas técnicos, decidió volver a Barajas tal y como dicta el correspondiente protocolo.<br \\/>\\r\\n<br \\/>\\r\\nSegún el Sindicato Español de Pilotos de Líneas Aérea (Sepla), el aparato perdió piezas del tren de aterrizaje, que entraron en el motor izquierdo, por lo que tuvo que permanecer en torno a tres horas quemando combustible, antes de aterrizar.<br \\/>\\r\\n<br \\/>\\r\\nEl aterrizaje ha sido supervisado por al menos seis dotaciones de bomberos de la Comunidad de Madrid y otras tantas del Ayuntamiento de la capital, además de personal sanitario del servicio municipal y regional de urgencias (Samur y Summa), bajo la supervisión del ministro de Transportes, José Luis Ábalos, que se desplazó al aeródromo, entre otros.<\\/p>\\r\\n");
        item.setCategoria("lo_viral");

        return item;
    }

    /**
     * Removes songs from the end of the list whose time of day has not passed yet.
     */
    public void removeLaterSongs(ArrayList<Playlist> songs) {
        // Both calendars get the same fixed date, so compareTo only weighs time of day;
        // currentTime keeps the current hour, minute and second.
        Calendar playlistTime = Calendar.getInstance();
        Calendar currentTime = Calendar.getInstance();

        currentTime.set(0, 0, 0);
        currentTime.set(Calendar.MILLISECOND, 0);
        playlistTime.set(0, 0, 0);
        playlistTime.set(Calendar.MILLISECOND, 0);
        try {
            // Walks backwards and stops at the first song whose time is strictly before now, so
            // only trailing later entries go. Example at 14:30:00 with times 14:10:00 then
            // 14:45:00: 14:45:00 is removed, then 14:10:00 ends the walk.
            for (int i = songs.size() - 1; i >= 0; i--) {
                String horaReal = songs.get(i).getHoraReal().trim();
                String[] timeParts = horaReal.split(":");

                // A blank time is dropped and the walk goes on.
                if (horaReal.isEmpty() || timeParts.length <= 0) {
                    songs.remove(i);
                    continue;
                }

                // Expects hours, minutes and seconds; a time without seconds or with non-numeric
                // parts throws, and the catch below empties the whole list.
                playlistTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeParts[0]));
                playlistTime.set(Calendar.MINUTE, Integer.parseInt(timeParts[1]));
                playlistTime.set(Calendar.SECOND, Integer.parseInt(timeParts[2]));

                // A song stamped exactly at the current second counts as later and is removed.
                if (currentTime.compareTo(playlistTime) > 0)
                    return;
                else
                    songs.remove(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            songs.clear();
        }
    }

    /**
     * Overrides the base handler with an empty body, so player state events change nothing on this
     * screen.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo info) {
    }

    @Override
    public void onStop() {
        // Stops the marquee loop while the fragment is stopped; a later message response starts a
        // fresh one.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);

        super.onStop();
    }

    @Override
    public void onClick(View view) {
        // Marquee item clicks arrive here too, since the adapter is given this listener; both
        // marquee ids open TickerActivity.
        switch (view.getId()) {
            case R.id.marquee_view:
            case R.id.mosaic_marquee_messages:
                startActivity(new Intent(getContext(), TickerActivity.class));
                break;
            // The playlist bar navigates inside the host, which must be a HomeActivity for the
            // cast to succeed.
            case R.id.mosaic_playlist:
                ((HomeActivity) getActivity()).OnItemSelected(new NavigationItem(NavigationItem.PLAYLIST), new Bundle(), true);
                break;
        }
    }

    /**
     * Any item click switches the host to the ticker section, whatever the position.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ((HomeActivity) getActivity()).OnItemSelected(new NavigationItem(NavigationItem.TICKER), new Bundle(), true);
    }
}
