package com.lanrarix.nrm.fragment;

import com.lanrarix.nrm.base.PlayerFragment;
import com.yalantis.phoenix.PullToRefreshView;

/**
 * Player fragment with pull to refresh: a refresh loads the screen again through makeRequest.
 */
public abstract class NRMFragment extends PlayerFragment implements PullToRefreshView.OnRefreshListener {
    protected PullToRefreshView mPullToRefreshView;

    public abstract void makeRequest();

    @Override
    public void onRefresh() {
        makeRequest();
    }
}
