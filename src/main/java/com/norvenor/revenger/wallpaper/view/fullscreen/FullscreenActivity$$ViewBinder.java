/*
 * Wires the fullscreen activity's views to its fields and click methods, and returns an unbinder
 * that undoes that wiring. bind looks up each required view in source by id and casts the ones
 * held as fields. For each clickable view, it records the view in the unbinder and attaches a
 * debouncing listener that calls the matching target method. The unbinder holds the target until
 * unbind, which nulls the target's fields and clears each recorded listener; a second unbind call
 * throws.
 */
package com.norvenor.revenger.wallpaper.view.fullscreen;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norvenor.revenger.wallpaper.R;

public class FullscreenActivity$$ViewBinder<T extends com.norvenor.revenger.wallpaper.view.fullscreen.FullscreenActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup so each clickable view can be stored in it as soon
    // as it is found; a subclass can supply its own unbinder by overriding createUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.btn_feature_like, "field 'mBtnLike'");
    target.mBtnLike = finder.castView(view, R.id.btn_feature_like, "field 'mBtnLike'");
    view = finder.findRequiredView(source, R.id.img_like, "field 'mImgLike'");
    target.mImgLike = finder.castView(view, R.id.img_like, "field 'mImgLike'");
    // The parallax id is both a field and a click target, so one lookup feeds the cast, the
    // unbinder slot and the listener. The description names both so the error raised for a missing
    // view says what needed it.
    view = finder.findRequiredView(source, R.id.btn_feature_parallax, "field 'mParallaxRow' and method 'onFeatureParallaxClick'");
    target.mParallaxRow = finder.castView(view, R.id.btn_feature_parallax, "field 'mParallaxRow'");
    unbinder.featureParallaxView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs on the
    // main thread, so rapid repeat taps collapse into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeatureParallaxClick();
      }
    });
    // Back, editor, wallpaper, save and share are bound only as click targets; the activity holds
    // no field for them.
    view = finder.findRequiredView(source, R.id.btn_tool_back, "method 'back'");
    unbinder.toolBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_feature_editor, "method 'onFeatureEditorClick'");
    unbinder.featureEditorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeatureEditorClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_feature_wallpaper, "method 'onFeatureWallpaperClick'");
    unbinder.featureWallpaperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeatureWallpaperClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_feature_save, "method 'onFeatureSaveClick'");
    unbinder.featureSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeatureSaveClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_feature_share, "method 'onFeatureShareClick'");
    unbinder.featureShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeatureShareClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.norvenor.revenger.wallpaper.view.fullscreen.FullscreenActivity> implements Unbinder {
    private T target;

    View featureParallaxView;

    View toolBackView;

    View featureEditorView;

    View featureWallpaperView;

    View featureSaveView;

    View featureShareView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Clearing target after the first pass makes unbind one-shot: a repeated call fails here
      // with IllegalStateException instead of touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls the four bound fields and detaches the six click listeners. Every view slot must have
     * been set by bind first, since each one is dereferenced without a check.
     */
    protected void unbind(T target) {
      target.imageView = null;
      target.mBtnLike = null;
      target.mImgLike = null;
      featureParallaxView.setOnClickListener(null);
      target.mParallaxRow = null;
      toolBackView.setOnClickListener(null);
      featureEditorView.setOnClickListener(null);
      featureWallpaperView.setOnClickListener(null);
      featureSaveView.setOnClickListener(null);
      featureShareView.setOnClickListener(null);
    }
  }
}
