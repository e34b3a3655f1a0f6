/*
 * Assigns the three row layouts and three tick images of a SortBottomSheet from a source view. It
 * returns an unbinder that sets all six back to null. Every lookup is required: findRequiredView
 * fails with the given field description when an id is absent, and castView converts the view to
 * the field's type. The unbinder keeps its target only until the first unbind.
 */
package com.norvenor.revenger.wallpaper.view.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norvenor.revenger.wallpaper.R;

public class SortBottomSheet$$ViewBinder<T extends SortBottomSheet> implements ViewBinder<T> {
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder unbinder = createUnbinder(target);
        target.rowNewest = finder.castView(finder.findRequiredView(source, R.id.row_newest, "field 'rowNewest'"), R.id.row_newest, "field 'rowNewest'");
        target.rowOldest = finder.castView(finder.findRequiredView(source, R.id.row_oldest, "field 'rowOldest'"), R.id.row_oldest, "field 'rowOldest'");
        target.rowRandom = finder.castView(finder.findRequiredView(source, R.id.row_random, "field 'rowRandom'"), R.id.row_random, "field 'rowRandom'");
        // SortBottomSheet later gathers these tick images into its tickGroups array. They must
        // therefore be assigned before that array is built.
        target.tickNewest = finder.castView(finder.findRequiredView(source, R.id.img_tick_newest, "field 'tickNewest'"), R.id.img_tick_newest, "field 'tickNewest'");
        target.tickOldest = finder.castView(finder.findRequiredView(source, R.id.img_tick_oldest, "field 'tickOldest'"), R.id.img_tick_oldest, "field 'tickOldest'");
        target.tickRandom = finder.castView(finder.findRequiredView(source, R.id.img_tick_random, "field 'tickRandom'"), R.id.img_tick_random, "field 'tickRandom'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends SortBottomSheet> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // Each bind allows one unbind; a second call finds the target already cleared and
            // throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * Clears all six fields in the same order bind set them.
         */
        protected void unbind(T target) {
            target.rowNewest = null;
            target.rowOldest = null;
            target.rowRandom = null;
            target.tickNewest = null;
            target.tickOldest = null;
            target.tickRandom = null;
        }
    }
}
