/*
 * Fetches a Vimeo video's player config over HTTP on a background thread and posts the resulting
 * stream URLs to a LiveData. getVimeoStream queues the work, read downloads the JSON text, and
 * defaultUrl picks each format's URL. The result, or null on any failure, is wrapped in a
 * VimeoStreamResponse.
 */
package com.lanrarix.nrm.video.vimeo.data;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Resolves a Vimeo id to its stream URLs through the public player config
 * (request.files.hls / dash: the URL of each one's default CDN), off the main thread.
 */
public class VimeoStreamRemoteService {

    private static final String CONFIG_URL = "https://player.vimeo.com/video/%s/config";
    private static VimeoStreamRemoteService sInstance;

    /**
     * One thread serves the shared instance, so lookups run one at a time in the order they were
     * asked.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static synchronized VimeoStreamRemoteService getInstance() {
        if (sInstance == null) {
            sInstance = new VimeoStreamRemoteService();
        }
        return sInstance;
    }

    /**
     * Posts to liveData the stream of the video, or a response without a stream on failure.
     */
    public void getVimeoStream(MutableLiveData<VimeoStreamResponse> liveData, String vimeoId) {
        mExecutor.execute(() -> {
            VimeoStream vimeoStream = null;
            try {
                JSONObject files = new JSONObject(read(String.format(CONFIG_URL, vimeoId)))
                        .getJSONObject("request").getJSONObject("files");
                vimeoStream = new VimeoStream(defaultUrl(files.optJSONObject("hls")), defaultUrl(files.optJSONObject("dash")));
            } catch (Exception e) {
                Log.e(VimeoStreamRemoteService.class.getSimpleName(), "Vimeo config " + vimeoId, e);
            }
            // postValue hands the value to the main thread; if several are posted before it runs,
            // the observer sees only the last.
            liveData.postValue(new VimeoStreamResponse(vimeoStream));
        });
    }

    private static String defaultUrl(JSONObject format) throws JSONException {
        if (format == null) {
            return null;
        }
        // A missing "cdns" object throws and fails the whole lookup. A missing "default_cdn" name
        // or an unknown CDN makes only this format null.
        JSONObject cdn = format.getJSONObject("cdns").optJSONObject(format.optString("default_cdn"));
        return cdn == null ? null : cdn.optString("url", null);
    }

    private static String read(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
