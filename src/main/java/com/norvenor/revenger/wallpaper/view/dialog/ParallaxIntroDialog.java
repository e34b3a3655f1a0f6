/*
 * Shows an intro dialog in the rounded dialog theme, built around an inflated layout. The cancel
 * button only closes it, and the trial button tells the caller's listener and then closes it. The
 * listener can only be set through the one-argument constructor.
 */
package com.norvenor.revenger.wallpaper.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.norvenor.revenger.wallpaper.R;

public class ParallaxIntroDialog  extends DialogFragment {

    public interface Listener {
        void OnTrial();
    }

    /**
     * The one-argument constructor sets this, and the no-argument constructor leaves it null.
     */
    private Listener mListener;

    public ParallaxIntroDialog() {
    }

    public ParallaxIntroDialog(Listener mListener) {
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.RoundDialogTheme);
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_parallax_intro, null);
        ButterKnife.bind(this, v);

        builder.setView(v)
                // Add action buttons
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.trial), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The listener is called before dismiss, so the callback runs while the
                        // fragment is still attached and shown.
                        mListener.OnTrial();
                        dismiss();
                    }
                });

        return builder.create();
    }
}
