package com.lanrarix.nrm.web.receiver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.web.request.Request;
import com.yalantis.phoenix.PullToRefreshView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A Volley request whose reply is parsed by Parser and handed to an OnReceiverListener.
 * execute fills it; adding it to the request queue sends it. While it runs it shows the
 * loading message, the progress bar or the refresh indicator given (each may be null).
 * @param <T> class of the parsed items
 */
public class Receiver<T> extends com.android.volley.Request<Object> {

    /** Gets the parsed reply, or the failure, of a request on the main thread. */
    public interface OnReceiverListener {
        void onResponse(int requestCode, Object result);

        void onError(int requestCode, VolleyError error);
    }

    private final OnReceiverListener mListener;

    private final Parser.ParserType mParserType;

    private final int mRequestCode;

    private final Class<T> mClass;

    private final Object mProgress;

    private ProgressDialog mProgressDialog;

    private String mUrl;

    private String mNode;

    private String mBody;

    public Receiver(OnReceiverListener listener, Request.Method method, Parser.ParserType parserType, int requestCode, Class<T> cls, String message) {
        this(listener, method, parserType, requestCode, cls, (Object) message);
    }

    public Receiver(OnReceiverListener listener, Request.Method method, Parser.ParserType parserType, int requestCode, Class<T> cls, ProgressBar progressBar) {
        this(listener, method, parserType, requestCode, cls, (Object) progressBar);
    }

    public Receiver(OnReceiverListener listener, Request.Method method, Parser.ParserType parserType, int requestCode, Class<T> cls, PullToRefreshView pullToRefreshView) {
        this(listener, method, parserType, requestCode, cls, (Object) pullToRefreshView);
    }

    private Receiver(OnReceiverListener listener, Request.Method method, Parser.ParserType parserType, int requestCode, Class<T> cls, Object progress) {
        super(method == Request.Method.JSON ? Method.POST : Method.GET, null, null);
        mListener = listener;
        mParserType = parserType;
        mRequestCode = requestCode;
        mClass = cls;
        mProgress = progress;
        setShouldCache(false);
        // The listener's requests can be cancelled together: mRequestQueue.cancelAll(listener)
        setTag(listener);
        // One try: a repeated POST would send a message or a vote twice
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
    }

    /**
     * Fills the request and shows the progress; mRequestQueue.add(receiver) sends it.
     * @param url String
     * @param node field of the JSON reply to parse, "" or null for the whole reply
     */
    public void execute(String url, String node) {
        execute(url, node, null);
    }

    /**
     * @param url String
     * @param node field of the JSON reply to parse, "" or null for the whole reply
     * @param jsonBody body of a JSON (POST) request
     */
    public void execute(String url, String node, String jsonBody) {
        mUrl = url;
        mNode = node;
        mBody = jsonBody;
        showProgress(true);
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return mBody == null ? null : mBody.getBytes(StandardCharsets.UTF_8);
    }

    /** Parses the reply on Volley's network thread. */
    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        try {
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(Parser.parse(text, mNode, mParserType, mClass), null);
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(Object result) {
        showProgress(false);
        mListener.onResponse(mRequestCode, result);
    }

    @Override
    public void deliverError(VolleyError error) {
        showProgress(false);
        mListener.onError(mRequestCode, error);
    }

    @Override
    public void cancel() {
        super.cancel();
        showProgress(false);
    }

    private void showProgress(boolean show) {
        if (mProgress instanceof ProgressBar) {
            ((ProgressBar) mProgress).setVisibility(show ? View.VISIBLE : View.GONE);
        } else if (mProgress instanceof PullToRefreshView) {
            ((PullToRefreshView) mProgress).setRefreshing(show);
        } else if (mProgress instanceof String) {
            Context context = mListener instanceof Fragment ? ((Fragment) mListener).getActivity() : mListener instanceof Activity ? (Activity) mListener : null;
            if (show && context != null) {
                mProgressDialog = ProgressDialog.show(context, null, (String) mProgress);
            } else if (!show && mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }
}
