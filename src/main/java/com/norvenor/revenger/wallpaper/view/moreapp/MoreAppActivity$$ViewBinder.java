/*
 * Wires MoreAppActivity's list and progress views to its fields and its back button to back(),
 * then returns an unbinder that undoes this. bind looks up each required view in source, casts it
 * and assigns it. The unbinder keeps the button view so that unbind can null the fields and detach
 * the click listener. unbind may run only once per bind.
 */
package com.norvenor.revenger.wallpaper.view.moreapp;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norvenor.revenger.wallpaper.R;

public class MoreAppActivity$$ViewBinder<T extends MoreAppActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted description if the id is missing from source, so
    // renaming a layout id breaks binding.
    view = finder.findRequiredView(source, R.id.lv_more_app, "field 'lvMoreApp'");
    target.lvMoreApp = finder.castView(view, R.id.lv_more_app, "field 'lvMoreApp'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.btn_back, "method 'back'");
    // Kept on the unbinder because the activity has no field for this button, and unbind needs it
    // to remove the listener.
    unbinder.btnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MoreAppActivity> implements Unbinder {
    private T target;

    View btnBack;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.lvMoreApp = null;
      target.progressBar = null;

      btnBack.setOnClickListener(null);
    }
  }
}
