package com.lanrarix.nrm.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.web.VolleySingleton;
import com.lanrarix.nrm.web.receiver.Receiver;

/**
 * Activity that sets its content view from getLayoutResource and sends its requests through the
 * shared Volley queue; replies come back through the Receiver listener.
 */
public abstract class ReceiverActivity extends AppCompatActivity implements Receiver.OnReceiverListener {
    protected RequestQueue mRequestQueue;
    protected FragmentManager mFragmentManager;

    public abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        mRequestQueue = VolleySingleton.getInstance().getRequestQueue();
        mFragmentManager = getSupportFragmentManager();
    }

    @Override
    public void onResponse(int requestCode, Object result) {
    }

    /**
     * Tells the user that the request failed; the error may be null.
     */
    @Override
    public void onError(int requestCode, VolleyError error) {
        Toast.makeText(this, R.string.base_request_error, Toast.LENGTH_SHORT).show();
    }
}
