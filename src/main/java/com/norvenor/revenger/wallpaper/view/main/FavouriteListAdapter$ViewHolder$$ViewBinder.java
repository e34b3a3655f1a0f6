/*
 * Binds the image, like-icon and play-button views of a favourites row into a
 * FavouriteListAdapter.ViewHolder's fields and returns an Unbinder that clears them. Each view is
 * found by id with findRequiredView and then assigned through castView. The quoted field name is
 * used in error messages. The unbinder holds the target until unbind nulls the three fields.
 */
package com.norvenor.revenger.wallpaper.view.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norvenor.revenger.wallpaper.R;

public class FavouriteListAdapter$ViewHolder$$ViewBinder<T extends com.norvenor.revenger.wallpaper.view.main.FavouriteListAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    Unbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.image, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.img_favourite, "field 'imgLike'");
    target.imgLike = finder.castView(view, R.id.img_favourite, "field 'imgLike'");
    view = finder.findRequiredView(source, R.id.btn_play, "field 'mBtnPlay'");
    target.mBtnPlay = finder.castView(view, R.id.btn_play, "field 'mBtnPlay'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.norvenor.revenger.wallpaper.view.main.FavouriteListAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Clearing is allowed once per bind; a repeat call finds target null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mImageView = null;
      target.imgLike = null;
      target.mBtnPlay = null;
    }
  }
}
