/*
 * Fills and clears the title and message text fields of a RedirectAppDialog from a given source
 * view. bind looks up each id as a required view, casts it to the field's type, assigns it to the
 * target, and returns an unbinder that later sets both fields back to null.
 */
package com.norvenor.revenger.wallpaper.view.dialog;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norvenor.revenger.wallpaper.R;

public class RedirectAppDialog$$ViewBinder<T extends RedirectAppDialog> implements ViewBinder<T> {
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder unbinder = createUnbinder(target);
        // The description string is used in the error that findRequiredView raises when the id is
        // absent from the source.
        target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.text_title, "field 'tvTitle'"), R.id.text_title, "field 'tvTitle'");
        target.tvMsg = finder.castView(finder.findRequiredView(source, R.id.text_content, "field 'tvMsg'"), R.id.text_content, "field 'tvMsg'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends RedirectAppDialog> implements Unbinder {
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
         * Clears exactly the two fields that bind assigned.
         */
        protected void unbind(T target) {
            target.tvTitle = null;
            target.tvMsg = null;
        }
    }
}
