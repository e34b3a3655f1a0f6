/*
 * Binds the two views of a FavoriteFragment by id and clears them again later. bind looks up each
 * view in source through the Finder, casts it to the field's type and stores it on the target. It
 * returns an unbinder that holds the target; calling unbind on it nulls those same two fields.
 */
package com.norvenor.revenger.wallpaper.view.main.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norvenor.revenger.wallpaper.R;

public class FavoriteFragment$$ViewBinder<T extends FavoriteFragment> implements ViewBinder<T> {
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * ButterKnife's findRequiredView throws if the id is absent from source. The quoted field name
   * only appears in that error message.
   */
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.lv_photo, "field 'mLvPhoto'");
    target.mLvPhoto = finder.castView(view, R.id.lv_photo, "field 'mLvPhoto'");
    view = finder.findRequiredView(source, R.id.tv_no_favorite, "field 'tvNoFavorite'");
    target.tvNoFavorite = finder.castView(view, R.id.tv_no_favorite, "field 'tvNoFavorite'");
    return unbinder;
  }

  protected static class InnerUnbinder<T extends FavoriteFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Only the first call clears the fields. The target is set to null afterwards, so a second
     * call throws IllegalStateException.
     */
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mLvPhoto = null;
      target.tvNoFavorite = null;
    }
  }
}
