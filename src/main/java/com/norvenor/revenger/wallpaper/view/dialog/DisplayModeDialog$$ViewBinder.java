/*
 * Connects a DisplayModeDialog's dark and light radio buttons to its layout, and returns an
 * unbinder that sets both back to null.
 */
package com.norvenor.revenger.wallpaper.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norvenor.revenger.wallpaper.R;

public class DisplayModeDialog$$ViewBinder<T extends DisplayModeDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // This is a required lookup: findRequiredView throws, naming the field, if the layout lacks
    // this id.
    view = finder.findRequiredView(source, R.id.rdb_dark, "field 'rdbDark'");
    target.rdbDark = finder.castView(view, R.id.rdb_dark, "field 'rdbDark'");
    view = finder.findRequiredView(source, R.id.rdb_light, "field 'rdbLight'");
    target.rdbLight = finder.castView(view, R.id.rdb_light, "field 'rdbLight'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends DisplayModeDialog> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding twice throws, because the first call drops the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.rdbDark = null;
      target.rdbLight = null;
    }
  }
}
