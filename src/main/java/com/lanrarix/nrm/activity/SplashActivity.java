/*
 * Runs the app's startup sequence as one long chain of asynchronous steps, each started from the
 * callback of the step before. It shows a cached splash image and creates a notification channel
 * on Android 8 and later. It then downloads four certificate files in turn and loads them. After
 * that it calls the web services for ads, colors, parameters, mosaic titles, push registration,
 * splash and menu, writing results into SharedPreferences, Configuration, Version and the menu
 * database. Request codes tell the shared callbacks which step has just finished, and a failed web
 * call moves on to the same next step a success would. Once old files are removed it opens the
 * home screen, or LoginActivity first when a login is needed.
 */
package com.lanrarix.nrm.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.lanrarix.nrm.NRMApplication;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.DataAccessObject;
import com.lanrarix.nrm.base.ReceiverActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.configuration.StationDialog;
import com.lanrarix.nrm.configuration.StationsInformation;
import com.lanrarix.nrm.configuration.Version;
import com.lanrarix.nrm.dao.MenuDAO;
import com.lanrarix.nrm.listener.OnDownloadedListerner;
import com.lanrarix.nrm.listener.OnRemovedListener;
import com.lanrarix.nrm.model.MaterialDesignCustom;
import com.lanrarix.nrm.model.Menu;
import com.lanrarix.nrm.model.NotificationMessage;
import com.lanrarix.nrm.model.Response;
import com.lanrarix.nrm.model.Toolbar;
import com.lanrarix.nrm.model.parameters.MarquesinaDerecha;
import com.lanrarix.nrm.model.parameters.MarquesinaIzquierda;
import com.lanrarix.nrm.model.parameters.Parametro;
import com.lanrarix.nrm.model.parameters.Publicidad;
import com.lanrarix.nrm.model.wrapper.ColoresWrapper;
import com.lanrarix.nrm.model.wrapper.MenuWrapper;
import com.lanrarix.nrm.model.wrapper.MosaicTitleWrapper;
import com.lanrarix.nrm.model.wrapper.SplashWrapper;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.sql.NRMDataBase;
import com.lanrarix.nrm.util.AdUtil;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.util.DownloadCertFile;
import com.lanrarix.nrm.util.DownloadInternalImage;
import com.lanrarix.nrm.util.FileRemover;
import com.lanrarix.nrm.util.FunctionsUtil;
import com.lanrarix.nrm.util.RetrieveMenuImages;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Splash activity - the first view to be shown.
 * Implements DataAccessObject.OnQueryListener StationDialog.OnStationListener OnDownloadedListerner
 * RetrieveMenuImages.OnDownloadedMenuImagesListerner OnRemovedListener DownloadCertFile.OnDownloadedCertListerner
 */
public class SplashActivity extends ReceiverActivity implements DataAccessObject.OnQueryListener,
        StationDialog.OnStationListener,
        OnDownloadedListerner,
        RetrieveMenuImages.OnDownloadedMenuImagesListerner,
        OnRemovedListener,
        DownloadCertFile.OnDownloadedCertListerner {

    /**
     * Request codes given to each Receiver, download and remover task and handed back to this
     * activity's callbacks to identify the step that finished; they only need to be distinct, and
     * SPLASH_REQUEST and MENU_REQUEST are also reused as FileRemover codes and MENU_REQUEST for
     * the menu image tasks.
     */
    private static final int MENU_REQUEST = 0;
    private static final int COLORS_REQUEST = 1;
    private static final int PARAMS_REQUEST = 2;
    private static final int ADS_REQUEST = 3;
    private static final int MOSAIC_TITLE_REQUEST = 4;
    private static final int NOTIFICATION_REQUEST = 5;
    private static final int SPLASH_REQUEST = 7;
    /**
     * Codes for the four chained certificate downloads; onDowloadedCert steps through them in the
     * order 8, 9, 11, 12.
     */
    private static final int NRM_CERT_REQUEST = 8;
    private static final int ESTACION_CERT_REQUEST = 9;
    private static final int CDN_CERT_REQUEST = 11;
    private static final int VIDEOS_CERT_REQUEST = 12;
    /**
     * Code passed to startActivityForResult for LoginActivity and matched again in
     * onActivityResult.
     */
    private static final int SIGN_UP_REQUEST = 13;
    /**
     * Keys of the JSON body sent by the ads, colors, params, mosaic and splash calls, where appId
     * is always 4 and version is what Version.getVersion returns for the section.
     */
    private final String APP_ID_KEY = "appId";
    private final String VERSION_KEY = "version";
    /**
     * Base name of the splash image: setBackgroundImage reads it with a .png suffix, the splash
     * download saves under it, and removePreviousFiles passes it as the second argument of each
     * FileRemover call.
     */
    private final String SPLASH_FILE_NAME = "splash";
    /**
     * Name under which the banner image from the ads response is downloaded.
     */
    public static final String IMAGEN_BANNER_FILE_NAME = "mosaicobanner";
    /**
     * ProgressBar.
     */
    private ProgressBar mProgressBar;
    /**
     * Menu version.
     */
    private int mMenuVersion;
    /**
     * SplashActivity version.
     */
    private int mSplashVersion;
    /**
     * Ad version.
     */
    private int mAdVersion;
    /**
     * ArrayList of menu.
     */
    private ArrayList<Menu> mMenus;
    /**
     * NRMDataBase.
     */
    private NRMDataBase mDataBase;
    /**
     * DownloadInternalImage task.
     */
    private DownloadInternalImage mRetrieveImage;
    /**
     * RetrieveMenuImages task.
     */
    private RetrieveMenuImages mRetrieveMenuImages;
    /**
     * FileRemover task.
     */
    private FileRemover mFileRemover;
    /**
     * DownloadCertFile task.
     */
    private DownloadCertFile mDownloadCertFile;
    /**
     * Boolean variable that true if is waiting for the sign up response.
     */
    private Boolean mWaitingForSignUpResponse;

    /**
     * Called when activity create. Set background image and initializes ProgressBar.
     * @param savedInstanceState Bundle - instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached splash image is shown before anything else so it is visible while the startup
        // chain runs.
        setBackgroundImage();
        mProgressBar = findViewById(R.id.splash_progress);
        // Starts the whole startup chain; onStationSelected does not use the position, so 0 is
        // only a placeholder argument.
        onStationSelected(0);
    }

    /**
     * Method use to set background image with the splash.png image downloaded in app directory.
     */
    public void setBackgroundImage() {
        // Picks the directory that downloaded images live in: app-specific external storage when
        // it is mounted, otherwise internal files, also falling back to internal files when
        // getExternalFilesDir returns null.
        File appDir = null;
        if (Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED)) {
            appDir = getExternalFilesDir(null);
            if (appDir == null) {
                appDir = getFilesDir();
            }
        } else {
            appDir = getFilesDir();
        }

        if (appDir != null) {
            File fileSplash = new File(appDir.getAbsolutePath(), SPLASH_FILE_NAME + ".png");
            // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
            // for example on first launch before any splash was downloaded, and that leads to the
            // bundled img_splash drawable.
            WeakReference<Bitmap> bitmap = new WeakReference<>(BitmapFactory.decodeFile(fileSplash.getAbsolutePath()));
            if (bitmap.get() != null) {
                ((ImageView)findViewById(R.id.splash_image)).setImageBitmap(bitmap.get());
            } else {
                ((ImageView)findViewById(R.id.splash_image)).setImageResource(R.drawable.img_splash);
            }
        }
    }

    /**
     * OnStationListener listener.
     * Called when a station is selected.
     * @param position int
     */
    @Override
    public void onStationSelected(int position) {
        // The progress bar stays visible through the whole chain until showHomeActivity sets it to
        // GONE.
        mProgressBar.setVisibility(View.VISIBLE);
        // NotificationChannel exists only from API 26; both branches end in
        // obtenerCertificadoHttps, the newer-API path only after the channel is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        } else {
            obtenerCertificadoHttps();
        }
    }

    /**
     * Called to set the notification channel.
     * Since version Build.VERSION_CODES.O, it is necessary to create a notification channel with a id
     * specifying the name .description and importance of it.
     */
    private void createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second one; Android only
        // updates its name and description, so running this on every launch keeps one channel.
        NotificationChannel notificationChannel =
                new NotificationChannel("id_noticia", "Noticias", NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription("Notifications regarding news");
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationManager.createNotificationChannel(notificationChannel);
        // The chain continues only after the channel has been created.
        obtenerCertificadoHttps();
    }

    /**
     * Initializes the DownloadCertFile task to download the certificate (nrm.pem), using the certificate's URL.
     */
    public void obtenerCertificadoHttps() {
        // First of four certificate downloads; each later one is started from onDowloadedCert when
        // the previous one reports back.
        mDownloadCertFile = new DownloadCertFile(this, null, NRM_CERT_REQUEST);
        mDownloadCertFile.setOnDownloadedCertListerner(this);
        mDownloadCertFile.execute("https://apps.station.example/certs/nrm.pem");
    }

    /**
     * OnDownloadedCertListerner listener.
     * Initializes the DownloadCertFile task with a certificate of the specified requestCode and it's URL.
     * Calls cargarCertificados() when is downloaded last requestCode configured.
     * @param requestCode int
     * @param resource String
     */
    @Override
    public void onDowloadedCert(int requestCode, String resource) {
        // The resource argument is not inspected, so the chain advances on every callback; trace:
        // 8 starts 9, 9 starts 11, 11 starts 12, and 12 or any other code falls through to loading
        // the certificates.
        if (requestCode == NRM_CERT_REQUEST) {
            mDownloadCertFile = new DownloadCertFile(this, null, ESTACION_CERT_REQUEST);
            mDownloadCertFile.setOnDownloadedCertListerner(this);
            mDownloadCertFile.execute(ConstantsUtil.URL_ESTACION_CERT);
        } else if (requestCode == ESTACION_CERT_REQUEST) {
            mDownloadCertFile = new DownloadCertFile(this, null, CDN_CERT_REQUEST);
            mDownloadCertFile.setOnDownloadedCertListerner(this);
            mDownloadCertFile.execute("https://apps.station.example/certs/cdn.pem");
        } else if (requestCode == CDN_CERT_REQUEST) {
            mDownloadCertFile = new DownloadCertFile(this, null, VIDEOS_CERT_REQUEST);
            mDownloadCertFile.setOnDownloadedCertListerner(this);
            mDownloadCertFile.execute("https://apps.station.example/certs/videos.pem");
        } else {
            cargarCertificados();
        }
    }

    /**
     * Method use to initialize the NRMApplication with the specified certificates
     * and initialize de request to retrieve the ads information.
     */
    private void cargarCertificados() {
        // Certificates are handed to NRMApplication before the first web service call of the
        // chain, the ads request below.
        NRMApplication.cargarCertificados(getApplicationContext());
        makeAdsRequest();
    }

    /**
     * Initializes the Receiver task to retrieve the advertising information via web service.
     */
    public void makeAdsRequest() {
        // Body is {"appId":"4","version":"n"} with both values as strings; the outcome returns in
        // onResponse or onError with ADS_REQUEST.
        HashMap<String, String> params = new HashMap<>();
        params.put(APP_ID_KEY, Integer.toString(4));
        params.put(VERSION_KEY, Integer.toString(Version.getVersion(this, Version.Section.ADS)));
        ProgressBar progressBar = null;
        // A null progress bar is passed, so this task is not given a progress bar; the same holds
        // for every Receiver built in this activity.
        Receiver adTask = new Receiver(this, Request.Method.JSON, Parser.ParserType.RESPONSE, ADS_REQUEST, Publicidad.class, progressBar);
        adTask.execute("https://station.example/apps/api/Servicios/getPublicidad.php", "", (new JSONObject(params)).toString());
        // The task is also added to mRequestQueue inherited from ReceiverActivity.
        mRequestQueue.add(adTask);
    }

    /**
     * Method to load a banner ad on the screen.
     */
    private void loadAds() {
        // Anchors the banner at the bottom center of splash_container, using the same preference
        // key the ads response writes the splash banner value under.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        AdUtil.addPublisherAdView(findViewById(R.id.splash_container),
                params,
                "AD_SPLASH_BANNER_PARAM_KEY",
                AdSize.BANNER);
        // loadAds is where every ads outcome meets (new data, no banner image, negative version,
        // failure), and from here the chain always goes on to the colors request.
        makeColoresRequest();
    }

    /**
     * Initializes the Receiver task to retrieve the colors information via web service.
     */
    public void makeColoresRequest() {
        // Same all-string body shape as the ads call, carrying the COLORES section version.
        HashMap<String, String> params = new HashMap<>();
        params.put(APP_ID_KEY, Integer.toString(4));
        params.put(VERSION_KEY, Integer.toString(Version.getVersion(this, Version.Section.COLORES)));
        ProgressBar progressBar = null;
        Receiver colorsTask = new Receiver(this, Request.Method.JSON, Parser.ParserType.RESPONSE, COLORS_REQUEST, ColoresWrapper.class, progressBar);
        colorsTask.execute("https://station.example/apps/api/Servicios/getColores.php", "", (new JSONObject(params)).toString());
        mRequestQueue.add(colorsTask);
    }

    /**
     * Initializes the Receiver task to retrieve the parameters information via web service.
     */
    public void makeParamsRequest() {
        // Same body shape again, with the PARAMS section version; its outcome leads to the mosaic
        // titles request.
        HashMap<String, String> params = new HashMap<>();
        params.put(APP_ID_KEY, Integer.toString(4));
        params.put(VERSION_KEY, Integer.toString(Version.getVersion(this, Version.Section.PARAMS)));
        ProgressBar progressBar = null;
        Receiver paramsTask = new Receiver(this, Request.Method.JSON, Parser.ParserType.RESPONSE, PARAMS_REQUEST, Parametro.class, progressBar);
        paramsTask.execute("https://station.example/apps/api/Servicios/getParametros.php", "", (new JSONObject(params)).toString());
        mRequestQueue.add(paramsTask);
    }

    /**
     * Initializes the Receiver task to retrieve the mosaic titles information via web service.
     */
    public void makeMosaicTitles() {
        // The map holds Object values, so appId is sent as the string "4" but version as a JSON
        // number, e.g. {"appId":"4","version":3}.
        HashMap<String, Object> params = new HashMap<>();
        params.put(APP_ID_KEY, Integer.toString(4));
        params.put(VERSION_KEY, Version.getVersion(this, Version.Section.MOSAIC_TITLES));
        ProgressBar progressBar = null;
        Receiver mosaicTitlesTask = new Receiver(this, Request.Method.JSON, Parser.ParserType.RESPONSE, MOSAIC_TITLE_REQUEST, MosaicTitleWrapper.class, progressBar);
        mosaicTitlesTask.execute("https://station.example/apps/api/Servicios/getMosaico.php", "", (new JSONObject(params)).toString());
        mRequestQueue.add(mosaicTitlesTask);
    }

    /**
     * Validates push notifications. Gets current Firebase device token and initializes make request to set
     * the user information.
     */
    private void validatePushNotification() {
        // IS_REFRESHED_FCM_TOKEN defaults to true, so a first launch registers; after a successful
        // registration onResponse stores false and this method goes straight to the splash step
        // through onError.
        SharedPreferences sp = getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
        if (sp.getBoolean("IS_REFRESHED_FCM_TOKEN", true)) {
            // The listener runs later; every path inside it continues the chain, either with
            // makePushNotificationRequest or with onError(NOTIFICATION_REQUEST), which starts the
            // splash request.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        // onError ignores its error argument, so null is enough to route to the
                        // next step.
                        onError(NOTIFICATION_REQUEST, null);
                    } else {
                        // The device id is generated once with FunctionsUtil.getUniquePsuedoID and
                        // stored, so later registrations send the same value.
                        String userDeviceId = sp.getString("USER_DEVICE_ID", "");
                        if (userDeviceId != null && userDeviceId.isEmpty()) {
                            userDeviceId = FunctionsUtil.getUniquePsuedoID();
                            sp.edit().putString("USER_DEVICE_ID", userDeviceId).apply();
                        }
                        // The token is sent only when a non-empty device id and a task result both
                        // exist; otherwise the chain continues as on a failure.
                        if (userDeviceId != null && !userDeviceId.isEmpty() && task.getResult() != null) {
                            String token = task.getResult().getToken();
                            makePushNotificationRequest(userDeviceId, token);
                        } else {
                            onError(NOTIFICATION_REQUEST, null);
                        }
                    }
                }
            });
        } else {
            onError(NOTIFICATION_REQUEST, null);
        }
    }

    /**
     * Initializes the Reveicer task to retrieve the setUsuario information via web service.
     * @param userID String
     * @param fbToken String
     */
    public void makePushNotificationRequest(String userID, String fbToken) {
        // Body for setUsuario.php uses its own keys: station id as the number 4, the device id,
        // the platform tag "a" and the FCM token.
        HashMap<String, Object> params = new HashMap<>();
        params.put("idEstacion", 4);
        params.put("usuario", userID);
        params.put("dispositivo", "a");
        params.put("token", fbToken);
        ProgressBar progressBar = null;
        Receiver notificationTask = new Receiver(this, Request.Method.JSON, Parser.ParserType.RESPONSE, NOTIFICATION_REQUEST, NotificationMessage.class, progressBar);
        notificationTask.execute("https://station.example/apps/api/Servicios/setUsuario.php", "", (new JSONObject(params)).toString());
        mRequestQueue.add(notificationTask);
    }

    /**
     * Initializes the Receiver task to retrieve the splash information via web service.
     */
    public void makeSplashRequest() {
        // Both appId and version go out as JSON numbers here, e.g. {"appId":4,"version":2}.
        HashMap<String, Object> params = new HashMap<>();
        params.put(APP_ID_KEY, 4);
        params.put(VERSION_KEY, Version.getVersion(this, Version.Section.SPLASH));
        ProgressBar progressBar = null;
        Receiver splashTask = new Receiver(this, Request.Method.JSON, Parser.ParserType.RESPONSE, SPLASH_REQUEST, SplashWrapper.class, progressBar);
        splashTask.execute("https://station.example/apps/api/Servicios/getSplash.php", "", (new JSONObject(params)).toString());
        mRequestQueue.add(splashTask);
    }

    /**
     * Initializes the Receiver task to retrieve the menu information via web service.
     */
    public void makeMenuRequest() {
        // All-string body like the ads call, carrying the MENU section version; its outcome drives
        // the menu image, database and file removal steps.
        HashMap<String, String> params = new HashMap<>();
        params.put(APP_ID_KEY, Integer.toString(4));
        params.put(VERSION_KEY, Integer.toString(Version.getVersion(this, Version.Section.MENU)));
        ProgressBar progressBar = null;
        Receiver menuTask = new Receiver(this, Request.Method.JSON, Parser.ParserType.RESPONSE, MENU_REQUEST, MenuWrapper.class, progressBar);
        menuTask.execute("https://station.example/apps/api/Servicios/getMenu.php", "", (new JSONObject(params)).toString());
        mRequestQueue.add(menuTask);
    }

    /**
     * Overridden Receiver.OnReceiverListener listener.
     * @param requestCode int
     * @param error VolleyError
     */
    @Override
    public void onError(int requestCode, VolleyError error) {
        // Each code starts the step a successful response would have led to; for example, if the
        // colors call fails, COLORS_REQUEST starts the params request exactly as a colors response
        // does. Codes not listed here are ignored.
        switch (requestCode) {
            case NOTIFICATION_REQUEST: makeSplashRequest();
                break;
            case SPLASH_REQUEST: makeMenuRequest();
                break;
            case COLORS_REQUEST: makeParamsRequest();
                break;
            case PARAMS_REQUEST: makeMosaicTitles();
                break;
            case ADS_REQUEST: loadAds();
                break;
            case MOSAIC_TITLE_REQUEST: validatePushNotification();
                break;
            // A failed menu call skips the image and database steps and goes straight to file
            // removal.
            case MENU_REQUEST: removePreviousFiles(SPLASH_REQUEST);
                break;
        }
    }

    /**
     * Overridden Receiver.OnReceiverListener listener.
     * @param requestCode int
     * @param result Object
     */
    @Override
    public void onResponse(int requestCode, Object result) {
        // Branches run only for a non-null result; each casts it to Response and reads getData as
        // the wrapper class given to its Receiver, and the ads, params, mosaic and colors branches
        // share one editor on NRM_PREFERENCES.
        if (result != null) {
            SharedPreferences sharedPreferences = getSharedPreferences("NRM_PREFERENCES", MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            switch (requestCode) {
                case NOTIFICATION_REQUEST:
                    SharedPreferences userPreferences =
                            getSharedPreferences("USER_PREFERENCES", MODE_PRIVATE);
                    // Clearing the flag makes validatePushNotification skip registration on later
                    // launches.
                    userPreferences.edit().putBoolean("IS_REFRESHED_FCM_TOKEN", false).apply();
                    makeSplashRequest();
                    break;
                case SPLASH_REQUEST:
                    SplashWrapper splashWrapper = (SplashWrapper) ((Response) result).getData();
                    // A null wrapper or a negative version skips the image download and goes
                    // straight to the menu request.
                    if (splashWrapper != null && splashWrapper.getVersion() >= 0) {
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        String imageUrl;
                        // Picks the image for the screen density: 3.0 or 2.0 takes xhdpi, 1.5
                        // takes hdpi, 1.33 takes mdpi, and 0.75 takes ldpi.
                        double density = metrics.density;
                        if (density >= 2.0) {
                            imageUrl = splashWrapper.getSplash().getXhdpi();
                        } else if (density >= 1.5) {
                            imageUrl = splashWrapper.getSplash().getHdpi();
                        } else if (density >= 1.0) {
                            imageUrl = splashWrapper.getSplash().getMdpi();
                        } else {
                            imageUrl = splashWrapper.getSplash().getLdpi();
                        }
                        // The version is kept in mSplashVersion and saved to Version only in
                        // onDownloaded, and only when that callback gets a non-null resource.
                        mSplashVersion = splashWrapper.getVersion();
                        mRetrieveImage = new DownloadInternalImage(this, SPLASH_REQUEST);
                        mRetrieveImage.setOnDownloadedListerner(this);
                        // Saved under SPLASH_FILE_NAME, the same base name setBackgroundImage
                        // reads when the activity is created.
                        mRetrieveImage.execute(imageUrl, SPLASH_FILE_NAME);
                    } else
                        makeMenuRequest();
                    break;
                case ADS_REQUEST:
                    Publicidad publicidad = (Publicidad) ((Response) result).getData();
                    if (publicidad.getVersion() >= 0) {
                        // Editor.putString with a null value removes the key, so an ad slot
                        // missing from the response clears any earlier stored value.
                        edit.putString("AD_SPLASH_BANNER_PARAM_KEY", publicidad.getSplashBanner());
                        edit.putString("AD_SPLASH_PARAM_KEY", publicidad.getSplashFull());
                        edit.putString("AD_MOSAIC_PARAM_KEY", publicidad.getMosaico());
                        edit.putString("AD_AUDIO_PARAM_KEY", publicidad.getControlReproduccion());
                        edit.putString("AD_ENCUESTA_PARAM_KEY", publicidad.getEncuesta());
                        edit.putString("AD_PROGRAMACION_PARAM_KEY", publicidad.getProgramacion());
                        edit.putString("AD_EVENTOS_PARAM_KEY", publicidad.getEventos());
                        edit.putString("AD_DUELO_PARAM_KEY", publicidad.getDuelo());
                        edit.putString("AD_BLOQUE_PARAM_KEY", publicidad.getBloque());
                        edit.putString("AD_ESTACION_PARAM_KEY", publicidad.getEstacion());
                        edit.putString("AD_LANZAMIENTOS_PARAM_KEY", publicidad.getLanzamientos());
                        edit.putString("AD_TOP_TEN_PARAM_KEY", publicidad.getTopTen());
                        edit.putString("AD_PODCAST_PARAM_KEY", publicidad.getPodcast());
                        edit.putString("AD_PLAYLIST_PARAM_KEY", publicidad.getPlaylist());
                        edit.putString("AD_COLOR_PARAM_KEY", publicidad.getColor());
                        edit.putString("AD_ALARMA_PARAM_KEY", publicidad.getAlarma());
                        edit.putString("AD_COLABORADOR_PARAM_KEY", publicidad.getColaborador());
                        // Written only when non-null, so an earlier stored interview ad value
                        // survives a response that lacks it.
                        if (publicidad.getEntrevista() != null)
                            edit.putString("AD_ENTREVISTAS_PARAM_KEY", publicidad.getEntrevista());

                        // Applied before the banner download starts, so the ad values stay stored
                        // even if that download fails.
                        edit.apply();

                        // The ads version is saved only through onDownloaded after a banner
                        // download, so when the response has no banner image the ADS section
                        // version is not updated.
                        if (publicidad.getImagenBanner() != null && !publicidad.getImagenBanner().isEmpty()) {
                            mAdVersion = publicidad.getVersion();
                            mRetrieveImage = new DownloadInternalImage(this, ADS_REQUEST);
                            mRetrieveImage.setOnDownloadedListerner(this);
                            // The download URL is the station's resource path with the banner file
                            // name appended.
                            mRetrieveImage.execute("http://apps.station.example/media/resources/apps/4/" + publicidad.getImagenBanner(), IMAGEN_BANNER_FILE_NAME);
                        } else
                            loadAds();
                    } else
                        loadAds();
                    break;
                case PARAMS_REQUEST:
                    Parametro parametro = (Parametro) ((Response) result).getData();
                    if (parametro != null && parametro.getVersion() >= 0) {
                        // Flags are checked in the order text, weather, hashtag, none, and the
                        // first true one wins; e.g. weather gives type 1 with empty text, and no
                        // true flag falls back to type 0 with empty text.
                        MarquesinaIzquierda izquierda = parametro.getMarquesina().getIzquierdo();
                        // Left marquee: 0 text, 1 weather, 2 hashtag, 3 none
                        int miType;
                        String miText = "";
                        if (izquierda.isTexto()) {
                            miType = 0;
                            miText = izquierda.getCTexto();
                        } else if (izquierda.isClima())
                            miType = 1;
                        else if (izquierda.isHashTag()) {
                            miType = 2;
                            miText = izquierda.getCHashTag();
                        } else if (izquierda.isNada())
                            miType = 3;
                        else
                            miType = 0;
                        // Checked in the order mailbox, twitter, none, falling back to 0; the
                        // mailbox text is stored whatever type is chosen.
                        MarquesinaDerecha derecha = parametro.getMarquesina().getDerecho();
                        // Right marquee: 0 mailbox, 1 twitter, 2 none
                        int mdType;
                        if (derecha.isBuzon()) {
                            mdType = 0;
                        } else if (derecha.isTwitter()) {
                            mdType = 1;
                        } else if (derecha.isNada()){
                            mdType = 2;
                        } else {
                            mdType = 0;
                        }
                        // All parameter values go through one editor and are applied together
                        // before the section version is saved.
                        edit.putInt("MI_TYPE_PARAM_KEY", miType);
                        edit.putInt("MD_TYPE_PARAM_KEY", mdType);
                        edit.putString("MI_TEXT_PARAM_KEY", miText);
                        edit.putBoolean("PL_MODE_PARAM_KEY", parametro.getPlaylist().isDiario());
                        edit.putString("MD_BUZON_TEXT_PARAM_KEY", derecha.getTextoBuzon());
                        edit.putBoolean("PG_MODE_PARAM_KEY", parametro.getProgramacion().isDiario());
                        edit.putString("PM_EXITOSO_PARAM_KEY", parametro.getPromocion().getDoneMessage());
                        edit.putString("PM_FALLIDO_PARAM_KEY", parametro.getPromocion().getFailMessage());
                        edit.putBoolean("BM_PORCENTAJE_PARAM_KEY", parametro.getBloqueMusical().isHasPorcentaje());
                        edit.putBoolean("BM_VOTO_PARAM_KEY", parametro.getBloqueMusical().isHasVoto());
                        edit.putInt("BM_MINUTO_PARAM_KEY", parametro.getBloqueMusical().getMinutos());
                        edit.putBoolean("TT_PORCENTAJE_PARAM_KEY", parametro.getTopTen().isHasPorcentaje());
                        edit.putBoolean("TT_VOTO_PARAM_KEY", parametro.getTopTen().isHasVoto());
                        edit.putInt("TT_MINUTO_PARAM_KEY", parametro.getTopTen().getMinutos());
                        edit.putBoolean("LA_PORCENTAJE_PARAM_KEY", parametro.getLanzamientos().isHasPorcentaje());
                        edit.putBoolean("LA_VOTO_PARAM_KEY", parametro.getLanzamientos().isHasVoto());
                        edit.putInt("LA_MINUTO_PARAM_KEY", parametro.getLanzamientos().getMinutos());
                        edit.putInt("DU_MINUTO_PARAM_KEY", parametro.getDuelo().getMinutos());
                        edit.putInt("EN_MINUTO_PARAM_KEY", parametro.getEncuesta().getMinutos());
                        edit.apply();
                        // A null Parametro or a negative version stores nothing, yet the chain
                        // still moves on to the mosaic titles below.
                        Version.setVersion(this, Version.Section.PARAMS, parametro.getVersion());
                    }
                    makeMosaicTitles();
                    break;
                case MOSAIC_TITLE_REQUEST:
                    MosaicTitleWrapper mosaicTitles = (MosaicTitleWrapper) ((Response) result).getData();
                    if (mosaicTitles.getVersion() >= 0) {
                        // Each title is the server value when its entry is active, otherwise a
                        // local string; e.g. an inactive salsa entry stores the
                        // te_crees_salsa_details_toolbar_title text.
                        edit.putString("MOSAIC_TITLE_ENCUESTA_PARAM_KEY", mosaicTitles.getEncuesta().isActivo() ? mosaicTitles.getEncuesta().getValue() : getString(R.string.encuesta_details_toolbar_title));
                        edit.putString("MOSAIC_TITLE_SALSA_PARAM_KEY", mosaicTitles.getSalsa().isActivo() ? mosaicTitles.getSalsa().getValue() : getString(R.string.te_crees_salsa_details_toolbar_title));
                        edit.putString("MOSAIC_TITLE_NOTICIAS_PARAM_KEY", mosaicTitles.getNoticias().isActivo() ? mosaicTitles.getNoticias().getValue() : getString(R.string.news_details_toolbar_title));
                        edit.putString("MOSAIC_TITLE_PROGRAMA_PARAM_KEY", mosaicTitles.getPrograma().isActivo() ? mosaicTitles.getPrograma().getValue() : getString(R.string.programa_details_toolbar_title));
                        edit.putString("MOSAIC_TITLE_DUELO_PARAM_KEY", mosaicTitles.getDuelo().isActivo() ? mosaicTitles.getDuelo().getValue() : getString(R.string.duelo_details_toolbar_title));
                        edit.putString("MOSAIC_TITLE_PROMOCIONES_PARAM_KEY", mosaicTitles.getPromociones().isActivo() ? mosaicTitles.getPromociones().getValue() : getString(R.string.promociones_details_toolbar_title));
                        edit.putString("MOSAIC_TITLE_EVENTO_PARAM_KEY", mosaicTitles.getEvento().isActivo() ? mosaicTitles.getEvento().getValue() : getString(R.string.evento_details_toolbar_title));
                        edit.putString("MOSAIC_TITLE_GALERIA_PARAM_KEY", mosaicTitles.getGaleria().isActivo() ? mosaicTitles.getGaleria().getValue() : getString(R.string.galeria_details_toolbar_title));
                        edit.putString("MOSAIC_TITLE_PLAYLIST_PARAM_KEY", mosaicTitles.getPlaylist().isActivo() ? mosaicTitles.getPlaylist().getValue() : getString(R.string.mosaic_playlist_on_air));
                        edit.apply();
                        Version.setVersion(this, Version.Section.MOSAIC_TITLES, mosaicTitles.getVersion());
                    }
                    // Runs for every non-null mosaic response, whatever its version.
                    validatePushNotification();
                    break;
                case COLORS_REQUEST:
                    ColoresWrapper colors = (ColoresWrapper) ((Response) result).getData();
                    if (colors.getVersion() >= 0) {
                        MaterialDesignCustom dCustom = colors.getMaterialDesignCustom();
                        if (dCustom != null) {
                            // Color.parseColor accepts #RRGGBB, #AARRGGBB or a named color and
                            // throws IllegalArgumentException for anything else.
                            Configuration.getInstance(this).setPrimaryColor(Color.parseColor(dCustom.getColorPrimario()));
                            Configuration.getInstance(this).setSecondaryColor(Color.parseColor(dCustom.getColorSecundario()));
                            Configuration.getInstance(this).setTerciaryColor(Color.parseColor(dCustom.getColorTerciario()));
                        }
                        Toolbar toolbar = colors.getToolbar();
                        if (toolbar != null) {
                            // These toolbar preferences are applied here inside the branch, since
                            // this case has no other apply call.
                            edit.putBoolean("TOOLBAR_TYPE_PARAM_KEY", toolbar.isLogo());
                            edit.putString("TOOLBAR_TITLE_PARAM_KEY", toolbar.getTitulo());
                            edit.apply();
                            Configuration.getInstance(this).setToolbarColors(Color.parseColor(toolbar.getColorOscuro()), Color.parseColor(toolbar.getColorClaro()));
                            Configuration.getInstance(this).setToolbarTextColor(Color.parseColor(toolbar.getColorTexto()));
                        }
                        // The colors version is saved whenever it is not negative, even when the
                        // material design or toolbar parts are missing.
                        Version.setVersion(this, Version.Section.COLORES, colors.getVersion());
                    }
                    makeParamsRequest();
                    break;
                case MENU_REQUEST:
                    MenuWrapper menuWrapper = (MenuWrapper) ((Response) result).getData();
                    if (menuWrapper.getVersion() >= 0) {
                        // Menus and version are kept in fields for the later callbacks; the
                        // version reaches Version only after the database insert affects rows.
                        mMenus = menuWrapper.getMenus();
                        mMenuVersion = menuWrapper.getVersion();
                        // Navigation colors go to Configuration as the raw strings, while the item
                        // text color is parsed here first.
                        Configuration.getInstance(this).setNavColors(menuWrapper.getDarkColor(), menuWrapper.getLightColor());
                        Configuration.getInstance(this).setNavItemTextColor(Color.parseColor(menuWrapper.getTextColor()));
                        mRetrieveImage = new DownloadInternalImage(this, null, MENU_REQUEST);
                        mRetrieveImage.setOnDownloadedListerner(this);
                        // The menu image is saved under the name "menu", and its callback then
                        // starts the download of the per-item images.
                        mRetrieveImage.execute("http://apps.station.example/media/resources/apps/4/" + menuWrapper.getImagen(), "menu");
                    } else
                        removePreviousFiles(SPLASH_REQUEST);
                    break;
            }
        }
    }

    /**
     * Overridden OnDownloadedListerner listener.
     * Process the response from the DownloadInternalImage request task.
     * @param requestCode int
     * @param resource String
     */
    @Override
    public void onDownloaded(int requestCode, String resource) {
        // A null resource leaves the stored splash version unchanged; the menu request runs either
        // way.
        if (requestCode == SPLASH_REQUEST) {
            if (resource != null)
                Version.setVersion(this, Version.Section.SPLASH, mSplashVersion);
            makeMenuRequest();
        } else if (requestCode == MENU_REQUEST) {
            // The menu image result is not checked; when the menu list is null, the per-item
            // image, database and version steps are skipped and file removal starts.
            if (mMenus != null) {
                mRetrieveMenuImages = new RetrieveMenuImages(this, null, MENU_REQUEST);
                mRetrieveMenuImages.setOnDownloadedMenuImagesListerner(this);
                // execute takes varargs, so the list is copied into an array.
                mRetrieveMenuImages.execute(mMenus.toArray(new Menu[mMenus.size()]));
            } else
                removePreviousFiles(SPLASH_REQUEST);
        } else if (requestCode == ADS_REQUEST) {
            // Only a non-null resource commits mAdVersion; loadAds runs either way.
            if (resource != null)
                Version.setVersion(this, Version.Section.ADS, mAdVersion);
            loadAds();
        }
    }

    /**
     * Overridden RetrieveMenuImages.OnDownloadedMenuImagesListerner.
     * Called when RetrieveMenuImages task has downloaded the menu images.
     * Initialize MenuDAO that will save in the DataBase the menu items retrieved.
     * @param requestCode: int
     * @param downloaded: boolean
     */
    @Override
    public void onDownloadedMenuImages(int requestCode, boolean downloaded) {
        // Runs whatever the downloaded flag says; the menu table is first emptied, and
        // onDeletedListener then inserts the new items, so stored menus are replaced rather than
        // merged.
        if (requestCode == MENU_REQUEST) {
            mDataBase = new NRMDataBase(this);
            MenuDAO menuDAO = new MenuDAO(mDataBase, DataAccessObject.Action.DELETE_ALL);
            menuDAO.setOnQueryListener(this);
            // The database is opened before the task runs; it is closed again in
            // onDeletedListener.
            menuDAO.openDataBase();
            menuDAO.execute();
        }
    }

    /**
     * Overridden DataAccessObject.OnQueryListener listener.
     * Saves the array of menu items in the DataBase.
     * @param rowsAffected long
     */
    @Override
    public void onDeletedListener(long rowsAffected) {
        // The delete's database is closed and a fresh NRMDataBase opened for the insert, which
        // uses mMenus as set by the menu response.
        if (mDataBase != null)
            mDataBase.close();
        mDataBase = new NRMDataBase(this);
        MenuDAO daoToInsert = new MenuDAO(mDataBase, DataAccessObject.Action.INSERT_ARRAY);
        daoToInsert.openDataBase();
        daoToInsert.setOnQueryListener(this);
        daoToInsert.execute(mMenus.toArray(new Menu[mMenus.size()]));
    }

    /**
     * Overridden DataAccessObject.OnQueryListener listener.
     * Closes the NRMDataBase task, saves the menu version if the input variable
     * rowsAffected != 0, and calls to remove the previous files.
     * @param rowsAffected long
     */
    @Override
    public void onInsertedListener(long rowsAffected) {
        // A zero row count leaves the stored menu version unchanged; file removal follows either
        // way.
        if (mDataBase != null)
            mDataBase.close();
        if (rowsAffected != 0) {
            Version.setVersion(this, Version.Section.MENU, mMenuVersion);
        }
        removePreviousFiles(SPLASH_REQUEST);
    }

    /**
     * Method used to invocate a FileRemover task to remove specific files. The parameter
     * requestCode determinates the files to remove.
     * @param requestCode int
     */
    private void removePreviousFiles(int requestCode) {
        // SPLASH_REQUEST maps to "splash" and any other code to "menu", while the second argument
        // is SPLASH_FILE_NAME in both cases; the progress bar is handed to the remover as well.
        String rootPath = requestCode == SPLASH_REQUEST ? SPLASH_FILE_NAME : "menu";
        mFileRemover = new FileRemover(this, mProgressBar, requestCode);
        mFileRemover.setOnRemovedListener(this);
        mFileRemover.execute(rootPath, SPLASH_FILE_NAME);
    }

    /**
     * Overridden OnRemovedListener listener.
     * Process the response of the FileRemover task, and call removePreviousFiles(MENU_REQUEST)
     * if removed the splash files.
     * @param removerCode int
     * @param removed boolean
     */
    @Override
    public void onRemoved(int removerCode, boolean removed) {
        // Removal runs in two passes, splash then menu, and the removed flag is not checked; after
        // the second pass the login decision is made.
        if (removerCode == SPLASH_REQUEST)
            removePreviousFiles(MENU_REQUEST);
        else {
            processSignUp();
        }
    }

    /**
     * Method to process the SignUp response.
     */
    private void processSignUp() {
        // Goes to the home screen when StationsInformation.isEnfoqueApp is true or a login flag is
        // stored, and otherwise to LoginActivity.
        if (StationsInformation.isEnfoqueApp()) {
            showHomeActivity();
        } else {
            SharedPreferences sp = getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
            if (sp.getBoolean("USER_LOGGED_PARAM_KEY", false)) {
                showHomeActivity();
            } else {
                // The flag is set before LoginActivity starts, so onStop, which runs when the
                // login screen covers this activity, does not finish it.
                mWaitingForSignUpResponse = true;
                showLogin();
            }
        }
    }

    /**
     * Method used to go to HomeActivity after 2 seconds.
     */
    public void showHomeActivity() {
        mProgressBar.setVisibility(View.GONE);
        // The Handler uses the calling thread's looper; the home screen starts after 2000 ms, and
        // finish removes the splash from the back stack.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }, 2000);
    }

    /**
     * Method used to go to LoginActivity.
     */
    public void showLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // The result comes back to onActivityResult under SIGN_UP_REQUEST.
        startActivityForResult(intent, SIGN_UP_REQUEST);
    }

    /**
     * Overridden method called when processes the LoginActivity response.
     * @param requestCode int
     * @param resultCode int
     * @param data Intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The home screen opens for any resultCode, so a cancelled login also leads to it.
        if (requestCode == SIGN_UP_REQUEST)
            showHomeActivity();
    }

    /**
     * Overridden OnStop override - cancel existing task and finish activity.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Only tasks in the RUNNING state are cancelled; cancel(true) also allows the worker
        // thread to be interrupted.
        if (mRetrieveImage != null && mRetrieveImage.getStatus() == AsyncTask.Status.RUNNING)
            mRetrieveImage.cancel(true);
        if (mRetrieveMenuImages != null && mRetrieveMenuImages.getStatus() == AsyncTask.Status.RUNNING)
            mRetrieveMenuImages.cancel(true);
        if (mDownloadCertFile != null && mDownloadCertFile.getStatus() == AsyncTask.Status.RUNNING)
            mDownloadCertFile.cancel(true);
        if (mFileRemover != null && mFileRemover.getStatus() == AsyncTask.Status.RUNNING)
            mFileRemover.cancel(true);
        // finish runs only when the flag holds false; it stays null until processSignUp sets it to
        // true, so the activity is not finished while LoginActivity covers it.
        if (mWaitingForSignUpResponse != null && !mWaitingForSignUpResponse)
            finish();
    }

    /**
     * Returns the layout resource of the activity.
     */
    @Override
    public int getLayoutResource() {
        // Layout resource for this activity, returned to the ReceiverActivity base class.
        return R.layout.splash_activity;
    }

    /**
     * Overridden OnQueryListener override - not used.
     * @param results ArrayList ArrayList of items
     */
    @Override
    public void onSelectListener(ArrayList results) {
        // Not used
    }

    /**
     * Overridden OnQueryListener override - not used.
     * @param requestCode int
     */
    @Override
    public void onUpdateListener(int requestCode) {
        // Not used
    }

}
