/*
 * Connects three required views of an UnlockLiveDialog to its watchAd, takeSurvey and goPremium
 * methods through debouncing click listeners. Unlike the other binders, it assigns no fields on
 * the target. The unbinder keeps the three views so that unbind can remove their listeners; it
 * does not touch the target.
 */
package com.norvenor.revenger.wallpaper.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norvenor.revenger.wallpaper.R;

public class UnlockLiveDialog$$ViewBinder<T extends UnlockLiveDialog> implements ViewBinder<T> {
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder unbinder = createUnbinder(target);
        // One local is reused for each lookup. Each view is also stored on the unbinder, since the
        // target has no field to hold it.
        View view;
        view = finder.findRequiredView(source, R.id.tv_watch_ad, "method 'watchAd'");
        unbinder.watchAdView = view;
        // ButterKnife's debouncing listener drops a second click that arrives before the first has
        // finished being handled, so a quick double tap calls the method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                // The target is captured from the final parameter, so the listener keeps a
                // reference to it until unbind clears the listener.
                target.watchAd();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_take_survey, "method 'takeSurvey'");
        unbinder.takeSurveyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.takeSurvey();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_premium, "method 'goPremium'");
        unbinder.goPremiumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.goPremium();
            }
        });
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends UnlockLiveDialog> implements Unbinder {
        private T target;

        /**
         * Kept only so unbind can clear this view's click listener.
         */
        View watchAdView;

        View takeSurveyView;

        View goPremiumView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            // Removing the listeners drops the views' references to the target held by the
            // anonymous click classes.
            watchAdView.setOnClickListener(null);
            takeSurveyView.setOnClickListener(null);
            goPremiumView.setOnClickListener(null);
        }
    }
}
