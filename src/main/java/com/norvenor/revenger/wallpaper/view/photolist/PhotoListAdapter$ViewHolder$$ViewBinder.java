/*
 * Connects a PhotoListAdapter.ViewHolder's four view fields to the views found by id in its row
 * layout, and returns an unbinder that later sets those fields back to null. The InnerUnbinder
 * keeps the holder only until unbind is called, and a second unbind call throws.
 */
package com.norvenor.revenger.wallpaper.view.photolist;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norvenor.revenger.wallpaper.R;

public class PhotoListAdapter$ViewHolder$$ViewBinder<T extends PhotoListAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails when the id is absent, and the quoted text names the field in that
    // failure. castView then casts the view to the field's declared type.
    target.mImageView = finder.castView(finder.findRequiredView(source, R.id.photo, "field 'mImageView'"), R.id.photo, "field 'mImageView'");
    target.mImagePhotoNonce = finder.castView(finder.findRequiredView(source, R.id.photo_nonce, "field 'mImagePhotoNonce'"), R.id.photo_nonce, "field 'mImagePhotoNonce'");
    target.mTvLabelNew = finder.castView(finder.findRequiredView(source, R.id.tv_label_new, "field 'mTvLabelNew'"), R.id.tv_label_new, "field 'mTvLabelNew'");
    target.mBtnPlay = finder.castView(finder.findRequiredView(source, R.id.btn_play, "field 'mBtnPlay'"), R.id.btn_play, "field 'mBtnPlay'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PhotoListAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target also serves as the bound flag: it is nulled after clearing, so a repeat unbind
      // throws instead of clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mImageView = null;
      target.mImagePhotoNonce = null;
      target.mTvLabelNew = null;
      target.mBtnPlay = null;
    }
  }
}
