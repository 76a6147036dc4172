/*
 * Shows news slides in a horizontal RecyclerView that snaps to one item per swipe. onCreateView
 * builds the list and sends a GET through a Receiver added to the fragment's request queue.
 * onResponse then replaces the adapter's content with the parsed list. makeSlidesRequest takes the
 * URL as a parameter, so a subclass can load other slides through the same path.
 */
package com.lanrarix.nrm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.adapter.MosaicAdapter;
import com.lanrarix.nrm.base.ReceiverFragment;
import com.lanrarix.nrm.model.MosaicItem;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;

/**
 * The home's carousel: slides (image and title of a news item, opening its page) swiped one at a
 * time. It loads when shown; MosaicFragment reloads it on each refresh.
 */
public class CarouselFragment extends ReceiverFragment {
    /**
     * This request code is passed to the Receiver, but onResponse does not check it.
     */
    private static final int CAROUSEL_REQUEST_CODE = 0;

    private MosaicAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.carousel_fragment, container, false);

        mAdapter = new MosaicAdapter(getActivity());
        RecyclerView slides = mFragmentView.findViewById(R.id.carousel_list);
        slides.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        slides.setAdapter(mAdapter);
        // After a fling, PagerSnapHelper settles the list with a single slide centred.
        new PagerSnapHelper().attachToRecyclerView(slides);

        // The request is sent on every view creation, so coming back to this fragment loads the
        // slides again.
        makeCarouselRequest();
        return mFragmentView;
    }

    public void makeCarouselRequest() {
        makeSlidesRequest(ConstantsUtil.URL_CARROUSEL);
    }

    /**
     * Loads the slides, a list of news items, from url.
     */
    protected void makeSlidesRequest(String url) {
        // The slides are parsed as an array of MosaicItem. The (PullToRefreshView) null cast
        // selects the constructor overload that takes no refresh view.
        Receiver slidesRequest = new Receiver(this, Request.Method.GET, Parser.ParserType.ARRAY, CAROUSEL_REQUEST_CODE, MosaicItem.class, (PullToRefreshView) null);
        slidesRequest.execute(url, "");
        mRequestQueue.add(slidesRequest);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(int requestCode, Object result) {
        // Any result that is not an ArrayList leaves the current slides on screen.
        if (!(result instanceof ArrayList))
            return;

        // Clearing before addAll makes a reload replace the slides instead of appending
        // duplicates.
        mAdapter.clear();
        mAdapter.addAll((ArrayList<MosaicItem>) result);
    }
}
