/*
 * Connects PhotoListActivity's photo grid, both progress overlays and album title to their views,
 * and routes the back and sort buttons to back() and sortPhotoList(). bind looks up and casts each
 * required view. The returned unbinder keeps both button views, since the activity has no fields
 * for them, so unbind can detach their listeners after nulling the fields. A second unbind call
 * throws.
 */
package com.norvenor.revenger.wallpaper.view.photolist;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norvenor.revenger.wallpaper.R;

public class PhotoListActivity$$ViewBinder<T extends PhotoListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.lv_photo, "field 'mLvPhoto'");
    target.mLvPhoto = finder.castView(view, R.id.lv_photo, "field 'mLvPhoto'");
    view = finder.findRequiredView(source, R.id.load_more_progress, "field 'mLoadmoreProgressBar'");
    target.mLoadmoreProgressBar = finder.castView(view, R.id.load_more_progress, "field 'mLoadmoreProgressBar'");
    view = finder.findRequiredView(source, R.id.load_init, "field 'mLoadInitProgressBar'");
    target.mLoadInitProgressBar = finder.castView(view, R.id.load_init, "field 'mLoadInitProgressBar'");
    view = finder.findRequiredView(source, R.id.tv_album_name, "field 'mTvAlbumName'");
    target.mTvAlbumName = finder.castView(view, R.id.tv_album_name, "field 'mTvAlbumName'");
    view = finder.findRequiredView(source, R.id.btn_back, "method 'back'");
    unbinder.btnBack = view;
    // The debouncing listener ignores a further click that arrives before the first one has been
    // handled, so a double tap does not run back() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_sort, "method 'sortPhotoList'");
    unbinder.btnSort = view;
    // The sort button follows the same pattern. Each listener captures target, which is why that
    // parameter is final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortPhotoList();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PhotoListActivity> implements Unbinder {
    private T target;

    View btnBack;

    View btnSort;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so this check stops btnBack and btnSort from
      // being detached twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mLvPhoto = null;
      target.mLoadmoreProgressBar = null;
      target.mLoadInitProgressBar = null;
      target.mTvAlbumName = null;

      btnBack.setOnClickListener(null);
      btnSort.setOnClickListener(null);
    }
  }
}
