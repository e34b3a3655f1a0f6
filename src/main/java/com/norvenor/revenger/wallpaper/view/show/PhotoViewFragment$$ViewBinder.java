/*
 * Sets the four view fields of a PhotoViewFragment to the views found by id in the given source,
 * and returns an unbinder that sets them back to null. The fragment must be bound before it
 * touches those fields. The unbinder works once; a second unbind throws IllegalStateException.
 */
package com.norvenor.revenger.wallpaper.view.show;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norvenor.revenger.wallpaper.R;

public class PhotoViewFragment$$ViewBinder<T extends PhotoViewFragment> implements ViewBinder<T> {

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // The view is fetched as required, so a missing id fails with the quoted field
        // description. castView then converts it to the field's declared type.
        target.mRootView = finder.castView(finder.findRequiredView(source, R.id.root_view,
                "field 'mRootView'"), R.id.root_view, "field 'mRootView'");
        target.mCardView = finder.castView(finder.findRequiredView(source, R.id.cardview,
                "field 'mCardView'"), R.id.cardview, "field 'mCardView'");
        target.mPhotoView = finder.castView(finder.findRequiredView(source, R.id.photo, "field 'mPhotoView'"),
                R.id.photo, "field 'mPhotoView'");
        target.mProgressbar = finder.castView(finder.findRequiredView(source, R.id.progress,
                "field 'mProgressbar'"), R.id.progress, "field 'mProgressbar'");
        return unbinder;
    }

    protected static class InnerUnbinder<T extends PhotoViewFragment> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A null target means unbind already ran, and throwing makes a repeated call visible.
            if (target == null)
                throw new IllegalStateException("Bindings already cleared.");

            unbind(target);
            // Dropping the reference lets the fragment be collected, and it is what makes the
            // check above fire on a second call.
            target = null;
        }

        /**
         * This is an overridable hook; unbind() calls it with the target that is still bound.
         */
        protected void unbind(T target) {
            target.mRootView = null;
            target.mCardView = null;
            target.mPhotoView = null;
            target.mProgressbar = null;
        }
    }
}
