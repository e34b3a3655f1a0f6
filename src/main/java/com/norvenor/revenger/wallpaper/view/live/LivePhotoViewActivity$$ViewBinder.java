/*
 * Binds the LivePhotoViewActivity layout to its fields and click handlers. bind looks up each
 * required view by id in source and casts it into the target's field. For five views it also
 * installs a debouncing click listener that calls the matching target method. It returns an
 * InnerUnbinder holding the target and the five clickable views, and unbind later removes those
 * listeners and nulls the six view fields. unbind may run once; a second call throws because the
 * first one clears the target.
 */
package com.norvenor.revenger.wallpaper.view.live;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norvenor.revenger.wallpaper.R;

public class LivePhotoViewActivity$$ViewBinder<T extends LivePhotoViewActivity> implements ViewBinder<T> {
  /**
   * Being protected, a subclass can override this to return its own unbinder; bind calls it first
   * so the unbinder exists before any view is recorded in it.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);

    View view;
    // The quoted description names the field or method that needs this id, and it goes into the
    // error raised when the view is missing from source.
    view = finder.findRequiredView(source, R.id.img_like, "field 'btnLike'");
    target.btnLike = finder.castView(view, R.id.img_like, "field 'btnLike'");
    view = finder.findRequiredView(source, R.id.img_audio, "field 'btnAudio' and method 'onBtnAudioClick'");
    target.btnAudio = finder.castView(view, R.id.img_audio, "field 'btnAudio'");
    // The audio view is both a field and a click target, so the unbinder keeps its own reference
    // and can remove the listener even after target.btnAudio is nulled.
    unbinder.btnAudioView = view;
    // DebouncingOnClickListener routes clicks to doClick and ignores clicks that follow in quick
    // succession, so a double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBtnAudioClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_lock, "field 'btnLock'");
    target.btnLock = finder.castView(view, R.id.btn_lock, "field 'btnLock'");
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.prgBar, "field 'prgBar'");
    target.prgBar = finder.castView(view, R.id.prgBar, "field 'prgBar'");
    // The back button has no field on the target, so the unbinder's reference is the only one kept
    // for it.
    view = finder.findRequiredView(source, R.id.btn_tool_back, "method 'onBtnBackClick'");
    unbinder.btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBtnBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.img_save, "method 'onBtnSaveClick'");
    unbinder.btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBtnSaveClick();
      }
    });
    view = finder.findRequiredView(source, R.id.img_share, "method 'onBtnShareClick'");
    unbinder.btnShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBtnShareClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_set_wallpaper, "method 'onBtnSetWallpaperClick'");
    unbinder.btnSetWallpaperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBtnSetWallpaperClick();
      }
    });
    return unbinder;
  }

  /**
   * Holds everything unbind must undo; the view fields are package-private so bind can fill them
   * directly.
   */
  protected static class InnerUnbinder<T extends LivePhotoViewActivity> implements Unbinder {
    private T target;
    View btnAudioView;
    View btnBackView;
    View btnSaveView;
    View btnShareView;
    View btnSetWallpaperView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks the bindings as already cleared, so a repeated unbind fails loudly
      // instead of touching nulled fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Cleared only after the protected step has run, so the guard above trips on any later call.
      target = null;
    }

    /**
     * The listeners are removed through the stored views rather than the target's fields because
     * this same step nulls those fields.
     */
    protected void unbind(T target) {
      target.btnLike = null;
      btnAudioView.setOnClickListener(null);
      target.btnAudio = null;
      target.btnLock = null;
      target.videoView = null;
      target.imageView = null;
      target.prgBar = null;
      btnBackView.setOnClickListener(null);
      btnSaveView.setOnClickListener(null);
      btnShareView.setOnClickListener(null);
      btnSetWallpaperView.setOnClickListener(null);
    }
  }
}
