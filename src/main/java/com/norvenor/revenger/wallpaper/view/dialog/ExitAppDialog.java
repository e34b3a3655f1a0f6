/*
 * Asks the user to confirm leaving the app: the back view closes the dialog and the accept view
 * finishes the host activity. The instance is retained across configuration changes. onDestroyView
 * clears the dismiss message so the retained dialog is not closed along with its view.
 */
package com.norvenor.revenger.wallpaper.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norvenor.revenger.wallpaper.R;

public class ExitAppDialog extends DialogFragment {
    private final String TAG = ExitAppDialog.class.getSimpleName();
    private Context mContext;
    private TextView mTvExitApp;
    private TextView mTvBack;
    private TextView mTvAccept;

    /**
     * Retention keeps this instance across configuration changes instead of recreating it.
     */
    public ExitAppDialog() {
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.RoundDialogTheme);

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_exit_app, null);

        // The views are found by id in the inflated layout; the builder adds no buttons, so these
        // clickable views are the dialog's only controls.
        mTvExitApp = view.findViewById(R.id.tv_exit_msg);
        mTvBack = view.findViewById(R.id.tv_back);
        mTvAccept = view.findViewById(R.id.tv_accept);

        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mTvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the hosting activity without dismissing the dialog first.
                getActivity().finish();
            }
        });
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();

        // keeps a retained dialog from being dismissed when the view is destroyed
        if (dialog != null && getRetainInstance())
            dialog.setDismissMessage(null);

        super.onDestroyView();
    }
}
