/*
 * Decides when to show a rating prompt and routes the answer. showAfter raises a persisted open
 * counter and gates on it and on the stored never flag. show builds an AlertDialog around a rating
 * bar, and its buttons lead to submit, to storing the never flag, or to a plain callback. The
 * setters return this for chaining and must be called before showAfter, since show reads the
 * fields when it builds the dialog.
 */
package com.norvenor.revenger.wallpaper.view.support.rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.util.LogDebug;

/**
 * A five-star rating dialog. The rating is submitted only by the positive (Rate) button, with the
 * stars set on the bar at that moment: more stars than the upper bound open the store page and call
 * the review listener; the upper bound or fewer open a mail to the support address and call the
 * negative review listener. Never calls its listener and stops later showAfter calls from showing
 * the dialog (unless force mode is set); Not now only calls its listener.
 * The open count and the never flag live in this dialog's own preferences file.
 */
public class FiveStarsDialog {

    private final String TAG = FiveStarsDialog.class.getSimpleName();
    private static final String PREFS_NAME = "five_stars_dialog";
    /**
     * Raised on every showAfter call, even after the dialog has been shown, and never reset here.
     */
    private static final String KEY_OPEN_COUNT = "open_count";
    /**
     * Set only by the Never button and never cleared here, so afterwards only force mode shows the
     * dialog.
     */
    private static final String KEY_NEVER = "never";

    private final Context mContext;
    private final String mSupportEmail;
    private final SharedPreferences mPrefs;
    private String mRateText;
    private String mTitle;
    private boolean mForceMode;
    private int mStarColor;
    /**
     * Tracks whether setStarColor was called, since every int is a valid color and 0 cannot mean
     * unset.
     */
    private boolean mStarColorSet;
    /**
     * With the default of 3, a rating of 4 or 5 counts as positive.
     */
    private int mUpperBound = 3;
    private ReviewListener mReviewListener;
    private NegativeReviewListener mNegativeReviewListener;
    private NeverRateAppListener mNeverRateAppListener;
    private NotNowListener mNotNowListener;

    public FiveStarsDialog(Context context, String supportEmail) {
        mContext = context;
        mSupportEmail = supportEmail;
        // Opened once here; the reads and writes in showAfter and in the Never button go through
        // this handle.
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public FiveStarsDialog setRateText(String rateText) {
        mRateText = rateText;
        return this;
    }

    public FiveStarsDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public FiveStarsDialog setForceMode(boolean forceMode) {
        mForceMode = forceMode;
        return this;
    }

    public FiveStarsDialog setStarColor(int color) {
        mStarColor = color;
        mStarColorSet = true;
        return this;
    }

    public FiveStarsDialog setReviewListener(ReviewListener listener) {
        mReviewListener = listener;
        return this;
    }

    public FiveStarsDialog setNegativeReviewListener(NegativeReviewListener listener) {
        mNegativeReviewListener = listener;
        return this;
    }

    public FiveStarsDialog setNeverRateAppListener(NeverRateAppListener listener) {
        mNeverRateAppListener = listener;
        return this;
    }

    public FiveStarsDialog setNotNowListener(NotNowListener listener) {
        mNotNowListener = listener;
        return this;
    }

    public FiveStarsDialog setUpperBound(int upperBound) {
        // Compared with > in submit. setUpperBound(4) leaves only five stars as positive, and a
        // bound of 5 or more sends every rating to mail.
        mUpperBound = upperBound;
        return this;
    }

    /**
     * Counts this call as one open and shows the dialog once the count has reached
     * numberOfAccess, unless Never was chosen before and force mode is off.
     */
    public void showAfter(int numberOfAccess) {
        // The count is raised before the checks, so calls made while the never flag is set still
        // add to it. With showAfter(3), the first two calls store 1 and 2 and return; the third
        // and every later call can show the dialog.
        int count = mPrefs.getInt(KEY_OPEN_COUNT, 0) + 1;
        // apply writes to disk in the background but updates the in-memory value at once, so an
        // immediate second call reads the new count.
        mPrefs.edit().putInt(KEY_OPEN_COUNT, count).apply();
        if (count < numberOfAccess) {
            return;
        }
        // Force mode shows the dialog even after Never, but only once the count threshold is met.
        if (mPrefs.getBoolean(KEY_NEVER, false) && !mForceMode) {
            return;
        }
        show();
    }

    private void show() {
        // Inflated without a parent because the dialog attaches it through setView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_five_stars, null);
        TextView textView = view.findViewById(R.id.five_stars_text);
        final RatingBar ratingBar = view.findViewById(R.id.five_stars_rating);
        textView.setText(mRateText);
        // Without setStarColor the bar keeps its theme tint.
        if (mStarColorSet) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(mStarColor));
        }

        new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setView(view)
                .setPositiveButton(R.string.support_rate_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The float rating is truncated, so 3.5 becomes 3 before the bound is
                        // checked. A bar with no stars set gives 0 and goes to the mail branch.
                        submit((int) ratingBar.getRating());
                    }
                })
                .setNegativeButton(R.string.support_rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is written before the listener runs, so the listener already
                        // sees Never recorded.
                        mPrefs.edit().putBoolean(KEY_NEVER, true).apply();
                        if (mNeverRateAppListener != null) {
                            mNeverRateAppListener.OnNeverRateApp();
                        }
                    }
                })
                .setNeutralButton(R.string.support_rate_not_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Not now stores nothing, so the next showAfter past the threshold shows
                        // the dialog again.
                        if (mNotNowListener != null) {
                            mNotNowListener.OnNotNowReview();
                        }
                    }
                })
                .show();
    }

    private void submit(int stars) {
        // With the default bound of 3, ratings 4 and 5 go to the store and 0 to 3 go to mail.
        if (stars > mUpperBound) {
            openStore();
            if (mReviewListener != null) {
                mReviewListener.onReview(stars);
            }
        } else {
            openMail();
            if (mNegativeReviewListener != null) {
                mNegativeReviewListener.onNegativeReview(stars);
            }
        }
    }

    private void openStore() {
        String packageName = mContext.getPackageName();
        try {
            // Tries the store app's scheme first. If no activity handles it, the same details page
            // is opened over HTTPS instead.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private void openMail() {
        // SENDTO with a mailto URI targets mail apps. Only the address is filled in, with no
        // subject or body.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mSupportEmail));
        try {
            mContext.startActivity(email);
        } catch (ActivityNotFoundException e) {
            // With no mail app the failure is only logged, and the negative review listener is
            // still called afterwards.
            LogDebug.e(TAG, e.getMessage());
        }
    }
}
