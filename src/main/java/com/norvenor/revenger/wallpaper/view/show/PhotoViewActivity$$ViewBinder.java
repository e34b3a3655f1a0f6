/*
 * Connects a PhotoViewActivity to its inflated layout. bind looks up each required view by id,
 * stores the widgets in the activity's fields, and attaches debounced click listeners that call
 * the activity's handler methods. The InnerUnbinder that bind returns keeps every clickable view,
 * so a later unbind can detach their listeners and null the activity's fields. bind must run after
 * the layout exists, and unbind may run only once for each bind.
 */
package com.norvenor.revenger.wallpaper.view.show;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norvenor.revenger.wallpaper.R;

public class PhotoViewActivity$$ViewBinder<T extends PhotoViewActivity> implements ViewBinder<T>{

    /**
     * Hook that lets subclasses supply their own unbinder. bind calls it before any view lookup,
     * so the unbinder exists first and its view fields are filled in as the listeners are
     * attached.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);

        // findRequiredView fails with the quoted description when the id is missing from source,
        // so every id bound here must be present in the layout. castView then checks the view
        // against the field's type.
        target.mToolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
        target.mPhotoPager = finder.castView(finder.findRequiredView(source, R.id.photo_pager, "field 'mPhotoPager'"), R.id.photo_pager, "field 'mPhotoPager'");
        target.mBtnLike = finder.castView(finder.findRequiredView(source, R.id.btn_like, "field 'mBtnLike'"), R.id.btn_like, "field 'mBtnLike'");

        View view;
        // The parallax row is both a field and a click target, so one lookup feeds the activity
        // field, the unbinder and the listener.
        view = finder.findRequiredView(source, R.id.btn_feature_parallax, "field 'mParallaxRow' and method 'onFeatureParallaxClick'");
        target.mParallaxRow = finder.castView(view, R.id.btn_feature_parallax, "field 'mParallaxRow'");
        unbinder.viewFeatureParallax = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
        // thread, so rapid repeated taps run the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFeatureParallaxClick();
            }
        });
        target.mTvParallax = finder.castView(finder.findRequiredView(source, R.id.tv_parallax, "field 'mTvParallax'"), R.id.tv_parallax, "field 'mTvParallax'");
        // From here on the buttons are only click targets and are not stored on the activity. The
        // unbinder alone keeps a reference to each one so their listeners can be removed.
        view = finder.findRequiredView(source, R.id.btn_back, "method 'back'");
        unbinder.viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });

        view = finder.findRequiredView(source, R.id.btn_feature_editor, "method 'onFeatureEditorClick'");
        unbinder.viewFeatureEditor = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFeatureEditorClick();
            }
        });

        view = finder.findRequiredView(source, R.id.btn_feature_wallpaper, "method 'onFeatureWallpaperClick'");
        unbinder.viewFeatureWallpaper = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFeatureWallpaperClick();
            }
        });

        view = finder.findRequiredView(source, R.id.btn_feature_save, "method 'onFeatureSaveClick'");
        unbinder.viewFeatureSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFeatureSaveClick();
            }
        });

        view = finder.findRequiredView(source, R.id.btn_feature_share, "method 'onFeatureShareClick'");
        unbinder.viewFeatureShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFeatureShareClick();
            }
        });

        view = finder.findRequiredView(source, R.id.btn_feature_full_screen, "method 'onFeatureFullScreenClick'");
        unbinder.viewFeatureFullScreen = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFeatureFullScreenClick();
            }
        });

        return unbinder;
    }

    /**
     * Holds the target and every view that received a listener, because unbind(T) needs those
     * views to clear their listeners.
     */
    protected static class InnerUnbinder<T extends PhotoViewActivity> implements Unbinder {

        /**
         * The bound activity. Cleared when {@link #unbind()} is called.
         */
        private T target;
        View viewBack;
        View viewFeatureEditor;
        View viewFeatureFullScreen;
        View viewFeatureParallax;
        View viewFeatureSave;
        View viewFeatureShare;
        View viewFeatureWallpaper;


        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * Guards against a second unbind. target is nulled only after the per-field cleanup has
         * finished, so any later call finds null and throws IllegalStateException.
         */
        @Override
        public final void unbind() {
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbind(target);
            this.target = null;
        }

        /**
         * Nulls the activity's view fields and removes each stored click listener. Subclasses that
         * override it always receive a target already checked for null by unbind().
         */
        protected void unbind(T target) {
            target.mToolbar = null;
            target.mPhotoPager = null;
            target.mBtnLike = null;
            viewFeatureParallax.setOnClickListener(null);
            target.mParallaxRow = null;
            target.mTvParallax = null;
            viewBack.setOnClickListener(null);
            viewFeatureEditor.setOnClickListener(null);
            viewFeatureWallpaper.setOnClickListener(null);
            viewFeatureSave.setOnClickListener(null);
            viewFeatureShare.setOnClickListener(null);
            viewFeatureFullScreen.setOnClickListener(null);
        }
    }
}
