package com.lanrarix.nrm.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.web.VolleySingleton;
import com.lanrarix.nrm.web.receiver.Receiver;

/**
 * Fragment that sends its requests through the shared Volley queue; its view is kept in
 * mFragmentView.
 */
public abstract class ReceiverFragment extends Fragment implements Receiver.OnReceiverListener {
    protected View mFragmentView;
    protected RequestQueue mRequestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestQueue = VolleySingleton.getInstance().getRequestQueue();
    }

    /**
     * Drops the replies still to come: they would reach a fragment without its view.
     */
    @Override
    public void onDestroyView() {
        mRequestQueue.cancelAll(this);
        super.onDestroyView();
    }

    @Override
    public void onResponse(int requestCode, Object result) {
    }

    /**
     * Tells the user that the request failed, while the fragment is attached.
     */
    @Override
    public void onError(int requestCode, VolleyError error) {
        if (getContext() != null)
            Toast.makeText(getContext(), R.string.base_request_error, Toast.LENGTH_SHORT).show();
    }
}
