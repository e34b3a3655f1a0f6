/*
 * Presents the disclaimer as an AlertDialog inside a DialogFragment, so the fragment manager
 * recreates it after rotation.
 */
package com.norvenor.revenger.wallpaper.view.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norvenor.revenger.wallpaper.R;

/**
 * Shows the disclaimer text; the OK button closes the dialog.
 */
public class DisclaimerDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // getActivity() is non-null here because the fragment is attached while it creates its
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.RoundDialogTheme);
        builder.setTitle(R.string.support_disclaimer_title)
                .setMessage(R.string.support_disclaimer_text)
                // An AlertDialog button closes the dialog by itself, so no listener is needed.
                .setPositiveButton(android.R.string.ok, null);
        // create() instead of show(): the DialogFragment shows and dismisses the dialog itself.
        return builder.create();
    }
}
