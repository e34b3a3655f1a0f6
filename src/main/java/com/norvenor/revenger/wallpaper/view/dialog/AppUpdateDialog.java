/*
 * Shows an app update prompt whose title and message come from an UpdateModel. Each button saves
 * the opposite of the checkbox under the update-notification preference, and the update button
 * then calls the listener before closing. onDestroyView clears the dismiss message of a retained
 * instance so its dialog is not closed along with the view. An instance without a listener closes
 * itself in onCreate.
 */
package com.norvenor.revenger.wallpaper.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.config.update.UpdateModel;
import com.norvenor.revenger.wallpaper.util.Constants;
import com.norvenor.revenger.wallpaper.util.LogDebug;
import com.norvenor.revenger.wallpaper.util.SharedPreferenceUtil;

public class AppUpdateDialog extends DialogFragment {
    private final String TAG = AppUpdateDialog.class.getSimpleName();
    /**
     * Implemented by the caller to start the update when the user picks the update button.
     */
    public interface Listener {
        void OnUpdateNow();
    }

    @BindView(R.id.text_title)
    TextView tvTitle;
    @BindView(R.id.text_content)
    TextView tvMsg;

    private Listener mListener;
    private UpdateModel mUpdateModel;

    /**
     * Only this constructor sets the model and listener; a fragment recreated through the no-arg
     * constructor has both null and closes in onCreate.
     */
    public AppUpdateDialog(UpdateModel update, Listener listener) {
        // update must not be null, since its toString is called first.
        LogDebug.i(TAG, "updatemodel: " + update.toString());
        mUpdateModel = update;
        mListener = listener;
    }

    /**
     * Only this constructor turns on instance retention; the two-argument constructor does not
     * call it.
     */
    public AppUpdateDialog() {
        setRetainInstance(true);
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

        View view = inflater.inflate(R.layout.dialog_update_app, null);

        // The checkbox is looked up directly rather than bound, and it is final so both click
        // handlers can read it.
        final CheckBox ckb = view.findViewById(R.id.ckb_ask_again);

        ButterKnife.bind(this, view);
        // Any exception while filling the text or adding the buttons is caught and ignored, and
        // the builder still creates a dialog from whatever was set before it.
        try {
            tvTitle.setText(mUpdateModel.getTitle());
            tvMsg.setText(mUpdateModel.getMessage());

            builder.setView(view)
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            boolean checked = ckb.isChecked();
                            // Saves the inverse of the checkbox: a checked box stores false and an
                            // unchecked one stores true.
                            SharedPreferenceUtil.getInstance().putBoolean(Constants.PREF_UPDATE_APP_NOTI, !checked);
                            AppUpdateDialog.this.dismiss();
                        }
                    })
                    .setPositiveButton(getString(R.string.update_now), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            boolean checked = ckb.isChecked();
                            SharedPreferenceUtil.getInstance().putBoolean(Constants.PREF_UPDATE_APP_NOTI, !checked);
                            // The listener is called before the dialog is dismissed.
                            mListener.OnUpdateNow();
                            AppUpdateDialog.this.dismiss();
                        }
                    });
        } catch (Exception e) {
        }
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
