/*
 * Binds the three views of an album row into an AlbumAdapter.ViewHolder's fields and returns an
 * Unbinder that clears them again. In bind, each view is fetched by id with findRequiredView and
 * then assigned to its field through castView. The quoted field name is passed along for error
 * messages. The unbinder keeps the target until unbind, which nulls the same three fields.
 */
package com.norvenor.revenger.wallpaper.view.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norvenor.revenger.wallpaper.R;

public class AlbumAdapter$ViewHolder$$ViewBinder<T extends com.norvenor.revenger.wallpaper.view.main.AlbumAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    Unbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.img_album_featured, "field 'imgFeaturedPhoto'");
    target.imgFeaturedPhoto = finder.castView(view, R.id.img_album_featured, "field 'imgFeaturedPhoto'");
    view = finder.findRequiredView(source, R.id.tv_album_name, "field 'tvAlbumName'");
    target.tvAlbumName = finder.castView(view, R.id.tv_album_name, "field 'tvAlbumName'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tv_count, "field 'tvCount'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.norvenor.revenger.wallpaper.view.main.AlbumAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds target already null and throws, so each bind can be cleared only
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.imgFeaturedPhoto = null;
      target.tvAlbumName = null;
      target.tvCount = null;
    }
  }
}
