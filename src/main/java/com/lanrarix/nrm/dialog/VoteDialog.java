/*
 * Keeps the title and message in the fragment's argument bundle, which the framework restores when
 * it recreates the fragment. onCreateDialog then builds the AlertDialog from those arguments each
 * time.
 */
package com.lanrarix.nrm.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A message to the user: a title, a text and an OK button that closes it.
 */
public class VoteDialog extends DialogFragment {

    private static final String TITLE_KEY = "TITLE_KEY";
    private static final String MESSAGE_KEY = "MESSAGE_KEY";

    /**
     * Use this instead of a constructor, because the fragment must keep a no-argument constructor
     * for recreation and its data travels in the arguments.
     */
    public static VoteDialog newInstance(String title, String message) {
        Bundle arguments = new Bundle();
        arguments.putString(TITLE_KEY, title);
        arguments.putString(MESSAGE_KEY, message);
        VoteDialog voteDialog = new VoteDialog();
        voteDialog.setArguments(arguments);
        return voteDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException if the dialog was made without
        // newInstance. The null OK listener makes the button simply dismiss the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString(TITLE_KEY))
                .setMessage(requireArguments().getString(MESSAGE_KEY))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
