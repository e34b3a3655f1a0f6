/*
 * Blocking progress indicator shown as a dialog fragment with no title and only a spinner.
 */
package com.norvenor.revenger.wallpaper.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A spinning progress bar that the user cannot dismiss; only the caller's dismiss() closes it.
 */
public class CustomProgressDialog extends DialogFragment {

    public CustomProgressDialog() {
        // Theme 0 keeps the dialog's default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Back presses and outside taps are ignored, so any code that shows it must also dismiss
        // it, on failure paths too.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The bar is built in code with its default indeterminate style, so no layout file is
        // needed.
        return new ProgressBar(getActivity());
    }
}
