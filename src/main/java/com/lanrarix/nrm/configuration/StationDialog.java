package com.lanrarix.nrm.configuration;

/**
 * Choice of the station. The app runs one station, so only the listener the splash implements is
 * here.
 */
public class StationDialog {

    public interface OnStationListener {

        void onStationSelected(int position);
    }
}
