/*
 * Connects a DetailProductDialog's photo pager, page indicator and name, cost and origin text
 * views to its layout. It returns an unbinder that sets all five fields back to null.
 */
package com.norvenor.revenger.wallpaper.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norvenor.revenger.wallpaper.R;

public class DetailProductDialog$$ViewBinder<T extends DetailProductDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each id is a required lookup: a missing id makes findRequiredView throw with the quoted
    // field name, and castView converts the found view to the field's type.
    view = finder.findRequiredView(source, R.id.carousel_view, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.carousel_view, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.tv_origin, "field 'mTvOrigin'");
    target.mTvOrigin = finder.castView(view, R.id.tv_origin, "field 'mTvOrigin'");
    view = finder.findRequiredView(source, R.id.tv_cost, "field 'mTvCost'");
    target.mTvCost = finder.castView(view, R.id.tv_cost, "field 'mTvCost'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends DetailProductDialog> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, since the target is cleared after the first one.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears every bound field so the dialog keeps no views from the old layout.
     */
    protected void unbind(T target) {
      target.mPager = null;
      target.mIndicator = null;
      target.mTvOrigin = null;
      target.mTvCost = null;
      target.mTvName = null;
    }
  }
}
