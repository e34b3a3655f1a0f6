/*
 * Connects a SellingActivity to its layout. bind looks up the shopping list and the loading view
 * by id, casts them into the activity's fields, and routes back-button clicks to OnBtnBackClick.
 * The returned unbinder reverses all of this. Each lookup is for a required view, so a layout
 * lacking one of these ids fails at bind time rather than leaving a field null.
 */
package com.norvenor.revenger.wallpaper.view.shop;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norvenor.revenger.wallpaper.R;

public class SellingActivity$$ViewBinder<T extends SellingActivity> implements ViewBinder<T> {
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.mLvShopping = finder.castView(finder.findRequiredView(source, R.id.lv_shopping, "field 'mLvShopping'"), R.id.lv_shopping, "field 'mLvShopping'");
    target.mLoadingView = finder.castView(finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'"), R.id.loading_view, "field 'mLoadingView'");
    View view = finder.findRequiredView(source, R.id.btn_back, "method 'OnBtnBackClick'");
    unbinder.btnBack = view;
    // The debouncing listener drops repeat clicks that arrive before it re-enables itself on the
    // main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBtnBackClick();
      }
    });
    return unbinder;
  }

  protected static class InnerUnbinder<T extends SellingActivity> implements Unbinder {
    View btnBack;
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second call fails here because target is set to null after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      unbind(target);

      this.target = null;
    }

    protected void unbind(T target) {
      target.mLvShopping = null;
      target.mLoadingView = null;

      btnBack.setOnClickListener(null);
    }
  }
}
