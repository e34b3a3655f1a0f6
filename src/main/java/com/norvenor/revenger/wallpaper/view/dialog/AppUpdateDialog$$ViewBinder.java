/*
 * Connects an AppUpdateDialog's title and content text views to the views in its layout, and
 * returns an unbinder that clears both fields again.
 */
package com.norvenor.revenger.wallpaper.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norvenor.revenger.wallpaper.R;

public class AppUpdateDialog$$ViewBinder<T extends AppUpdateDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws an exception naming the field when the id is missing, so the layout
    // must contain both ids.
    view = finder.findRequiredView(source, R.id.text_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.text_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.text_content, "field 'tvMsg'");
    target.tvMsg = finder.castView(view, R.id.text_content, "field 'tvMsg'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends AppUpdateDialog> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding a second time throws, because the target is dropped after the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.tvTitle = null;
      target.tvMsg = null;
    }
  }
}
