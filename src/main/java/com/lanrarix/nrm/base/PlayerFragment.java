/*
 * Binds the fragment to PlayerService from onStart to onStop and keeps it registered on the
 * default EventBus for the same span. Subclasses reach the service through mPlayerService and get
 * state updates through onPlayerStateChanged.
 */
package com.lanrarix.nrm.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.service.PlayerService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment bound to PlayerService while it is started; it hears the player's states on EventBus
 * through onPlayerStateChanged.
 */
public abstract class PlayerFragment extends ReceiverFragment {
    protected PlayerService mPlayerService;
    protected PlayerInfo mPlayerInfo;
    private boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only the in-process binder yields the service object; any other binder leaves
            // mPlayerService null.
            if (service instanceof PlayerService.PlayerBinder)
                mPlayerService = ((PlayerService.PlayerBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mPlayerService = null;
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Binding is asynchronous, so mPlayerService stays null until onServiceConnected;
        // BIND_AUTO_CREATE creates the service if it is not running.
        mBound = requireContext().bindService(new Intent(getContext(), PlayerService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        if (mBound)
            requireContext().unbindService(mConnection);
        mBound = false;
        mPlayerService = null;
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo info) {
    }
}
