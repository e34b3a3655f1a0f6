/*
 * Lets the user pick a dark or light display mode with two radio buttons. The saved dark-theme
 * preference decides which button starts checked. Checking a button reports DARK_MODE or
 * LIGHT_MODE to the listener and closes the dialog, while cancel closes it without reporting. An
 * instance made with the no-arg constructor has no listener and closes itself in onCreate.
 */
package com.norvenor.revenger.wallpaper.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.util.Constants;
import com.norvenor.revenger.wallpaper.util.SharedPreferenceUtil;

public class DisplayModeDialog extends DialogFragment {

    public interface Listener {
        void OnDisplayMode(int option);
    }

    /**
     * Values passed to OnDisplayMode: 1 for light and 0 for dark.
     */
    public static int LIGHT_MODE = 1;
    public static int DARK_MODE = 0;

    private Listener mListener;

    @BindView(R.id.rdb_dark)
    RadioButton rdbDark;
    @BindView(R.id.rdb_light)
    RadioButton rdbLight;

    public DisplayModeDialog(Listener listener) {
        mListener = listener;
    }

    public DisplayModeDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system (a rotation, a restored process) through the no-arg constructor:
        // the listener only its caller can give is gone, so the dialog closes instead of showing.
        if (mListener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.RoundDialogTheme);

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_display_mode, null);

        ButterKnife.bind(this, view);

        // Defaults to false, so the light button starts checked when nothing is saved.
        boolean darkTheme = SharedPreferenceUtil.getInstance().getBoolean(Constants.PREF_THEME_DARK, false);
        // The initial check is set before the change listeners are attached, so it reports nothing
        // to the listener.
        if (darkTheme)
            rdbDark.setChecked(true);
        else
            rdbLight.setChecked(true);

        rdbDark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a change to checked reports a mode; a change to unchecked is ignored.
                if (isChecked) {
                    mListener.OnDisplayMode(DARK_MODE);
                    DisplayModeDialog.this.dismiss();
                }
            }
        });

        rdbLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mListener.OnDisplayMode(LIGHT_MODE);
                    DisplayModeDialog.this.dismiss();
                }
            }
        });

        builder.setView(view)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DisplayModeDialog.this.dismiss();
                    }
                });
        return builder.create();
    }
}
