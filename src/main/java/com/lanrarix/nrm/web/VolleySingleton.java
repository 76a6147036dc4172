package com.lanrarix.nrm.web;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the app.
 */
public class VolleySingleton {

    private static VolleySingleton sInstance;

    private RequestQueue mRequestQueue;

    private VolleySingleton() {

    }

    public static synchronized VolleySingleton getInstance() {
        if (sInstance == null) {
            sInstance = new VolleySingleton();
        }
        return sInstance;
    }

    /**
     * Starts the queue; called once by the application. A queue started before is stopped.
     * @param context Context
     */
    public synchronized void initRequestQueue(Context context) {
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public synchronized RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
