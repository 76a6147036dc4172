package com.lanrarix.nrm.listener;

/**
 * Told when a FileRemover task ends.
 */
public interface OnRemovedListener {

    void onRemoved(int removerCode, boolean removed);
}
