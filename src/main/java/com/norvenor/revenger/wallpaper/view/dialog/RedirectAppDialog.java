/*
 * Shows a dialog that cannot be cancelled, with a title and message taken from a RedirectModel
 * given together with a listener. Cancel reports to the listener, and install reports and then
 * dismisses. onCreate runs before onCreateDialog, so the no-listener check there decides whether
 * the dialog is built at all. The model and listener are read only in onCreateDialog and the
 * button handlers.
 */
package com.norvenor.revenger.wallpaper.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.config.redirect.RedirectModel;

public class RedirectAppDialog extends DialogFragment {

    /**
     * Package-private so the generated binder in the same package can assign it.
     */
    @BindView(R.id.text_title)
    TextView tvTitle;

    @BindView(R.id.text_content)
    TextView tvMsg;

    public interface Listener {
        void OnCancel();
        void OnRedirect();
    }

    private Listener mListener;

    /**
     * Supplies the title and message texts, and only the two-argument constructor sets it,
     * together with the listener.
     */
    private RedirectModel mRedirectModel;

    public RedirectAppDialog() {
    }

    public RedirectAppDialog(RedirectModel model, Listener listener) {
        this.mRedirectModel = model;
        this.mListener = listener;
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
        // Back presses and outside touches no longer close the dialog, so the two buttons are the
        // only way out.
        setCancelable(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.RoundDialogTheme);
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_redirect_app, null);
        // Binding must come before the setText calls, because it is what fills tvTitle and tvMsg.
        ButterKnife.bind(this, v);

        tvTitle.setText(mRedirectModel.getTitle());
        tvMsg.setText(mRedirectModel.getMessage());

        builder.setView(v)
                // Add action buttons
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // There is no dismiss here, but AlertDialog closes itself after a button's
                        // click handler returns.
                        mListener.OnCancel();
                    }
                })
                .setPositiveButton(getString(R.string.install), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The listener runs before dismiss, while the fragment is still attached.
                        mListener.OnRedirect();
                        dismiss();
                    }
                });

        return builder.create();
    }
}
