/*
 * On view creation this sends one GET for the playlist and shows the answer in a plain
 * ArrayAdapter of strings. onResponse turns each Playlist into one formatted line and replaces the
 * whole list.
 */
package com.lanrarix.nrm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.ReceiverFragment;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.model.Playlist;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.util.FechaUtil;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;

/**
 * The day's songs from URL_PLAYLIST, one line each: time, song and artist.
 */
public class PlaylistFragment extends ReceiverFragment {
    private ArrayAdapter<String> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((TabLayoutActivity) getActivity()).setToolbarTitle(getArguments().getString("TITLE_KEY", getString(R.string.playlist_title)));
        mFragmentView = inflater.inflate(R.layout.playlist_fragment, container, false);
        // simple_list_item_1 shows each string in a single TextView row.
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        ((ListView) mFragmentView.findViewById(R.id.playlist_list)).setAdapter(mAdapter);

        Receiver playlistRequest = new Receiver(this, Request.Method.GET, Parser.ParserType.ARRAY, 0, Playlist.class, (PullToRefreshView) null);
        // The URL's format placeholder is filled with an empty string.
        playlistRequest.execute(String.format(ConstantsUtil.URL_PLAYLIST, ""), "");
        mRequestQueue.add(playlistRequest);
        return mFragmentView;
    }

    @Override
    public void onResponse(int requestCode, Object result) {
        // Clearing first makes the new playlist replace the old rows.
        mAdapter.clear();
        // The result is cast without a check, so it must be the ArrayList of Playlist that the
        // ARRAY parser produces.
        for (Playlist song : (ArrayList<Playlist>) result) {
            FechaUtil fechaUtil = new FechaUtil();
            fechaUtil.setTime(song.getHoraReal().trim());
            // The time is rewritten on a 24-hour clock, followed by two spaces, then the song and
            // artist joined by " - ". For example: "14:05  Song - Artist".
            mAdapter.add(String.format("%s  %s - %s", fechaUtil.getTimeString("HH:mm"), song.getCancion().trim(), song.getArtista().trim()));
        }
    }
}
