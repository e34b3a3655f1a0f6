/*
 * Offers an upgrade to premium in a dialog built from a layout: cancel just closes it, while the
 * upgrade button calls the listener's OnBuy and then closes it.
 */
package com.norvenor.revenger.wallpaper.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.norvenor.revenger.wallpaper.R;

public class GoPremiumDialog extends DialogFragment {

    public interface Listener {
        void OnBuy();
    }

    /**
     * Set only by the one-argument constructor; an instance from the no-arg constructor has it
     * null.
     */
    private Listener mListener;

    public GoPremiumDialog(Listener listener) {
        mListener = listener;
    }

    public GoPremiumDialog() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.RoundDialogTheme);

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_go_premium, null);

        ButterKnife.bind(this, view);

        builder.setView(view)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GoPremiumDialog.this.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.upgrade_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is called before the dialog is dismissed, so it must have
                        // been set.
                        mListener.OnBuy();
                        GoPremiumDialog.this.dismiss();
                    }
                });
        return builder.create();
    }
}
