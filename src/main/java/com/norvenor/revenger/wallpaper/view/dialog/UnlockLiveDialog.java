package com.norvenor.revenger.wallpaper.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvenor.revenger.wallpaper.R;

/**
 * ValidFragment is suppressed because the listener comes in through a constructor.
 */
@SuppressLint("ValidFragment")
public class UnlockLiveDialog extends DialogFragment {

    private Listener mListener;

    public UnlockLiveDialog() {
    }

    public UnlockLiveDialog(Listener listener) {
        this.mListener = listener;
    }

    public interface Listener {
        void OnTakeSurvey();
        void OnWatchAd();
        void OnPremium();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is built, for RoundDialogTheme to
        // take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.RoundDialogTheme);
        // Rebuilt by the system (a rotation, a restored process) through the no-arg constructor:
        // the listener only its caller can give is gone, so the dialog closes instead of showing.
        if (mListener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_unlock_live, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Watching an ad and going premium leave the dialog open. Only takeSurvey dismisses it.
     */
    @OnClick(R.id.tv_watch_ad)
    public void watchAd() {
        mListener.OnWatchAd();
    }

    @OnClick(R.id.tv_take_survey)
    public void takeSurvey() {
        mListener.OnTakeSurvey();
        dismiss();
    }

    @OnClick(R.id.tv_premium)
    public void goPremium() {
        mListener.OnPremium();
    }
}
