/*
 * Binds the main screen's views and click handlers onto a MainActivity instance, and returns an
 * object that undoes that binding. bind looks up each view by id in the source and casts it into
 * the matching target field. For five buttons it also installs listeners that forward clicks to
 * the target's handler methods. Those five views are kept in the InnerUnbinder so its unbind can
 * detach the listeners and null the target's fields. unbind must follow bind and may run only
 * once.
 */
package com.norvenor.revenger.wallpaper.view.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norvenor.revenger.wallpaper.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each view that gets a listener can be stored on it as soon
    // as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from the source; the description string names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.bottom_navigation, "field 'bottomMenu'");
    target.bottomMenu = finder.castView(view, R.id.bottom_navigation, "field 'bottomMenu'");
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pager, "field 'viewPager'");
    // This view both fills a field and gets a click listener, so its description names both.
    view = finder.findRequiredView(source, R.id.btn_gif_premium, "field 'mBtnGifPremium' and method 'gifPremiumClicked'");
    target.mBtnGifPremium = finder.castView(view, R.id.btn_gif_premium, "field 'mBtnGifPremium'");
    unbinder.viewGifPremium = view;
    // Clicks reach the target through a debouncing listener, which drops rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gifPremiumClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_gif_shop, "field 'mBtnGifShop' and method 'gifShopClicked'");
    target.mBtnGifShop = finder.castView(view, R.id.btn_gif_shop, "field 'mBtnGifShop'");
    unbinder.viewGifShop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gifShopClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.btn_sort, "field 'mBtnSort'");
    target.mBtnSort = finder.castView(view, R.id.btn_sort, "field 'mBtnSort'");
    view = finder.findRequiredView(source, R.id.row_extension, "field 'rowExtension'");
    target.rowExtension = finder.castView(view, R.id.row_extension, "field 'rowExtension'");
    // The YouTube, like and shopping buttons have no field on the target; only the unbinder keeps
    // a reference, so their listeners can be cleared later.
    view = finder.findRequiredView(source, R.id.btn_youtube, "method 'OnYoutubeClick'");
    unbinder.viewYoutube = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnYoutubeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_fb_like, "method 'OnFacebookLikeClick'");
    unbinder.viewFbLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnFacebookLikeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_shopping, "method 'OnBtnShoppingClick'");
    unbinder.viewShopping = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBtnShoppingClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the five listener-bearing views between bind and unbind.
   */
  protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
    private T target;

    View viewGifPremium;

    View viewGifShop;

    View viewYoutube;

    View viewFbLike;

    View viewShopping;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call throws instead of touching the
      // views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // The target is cleared after the field reset, which makes the check above fire on any later
      // call.
      this.target = null;
    }

    /**
     * Nulls every bound field and removes each click listener, so the views no longer call back
     * into the activity.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.bottomMenu = null;
      target.viewPager = null;
      viewGifPremium.setOnClickListener(null);
      target.mBtnGifPremium = null;
      viewGifShop.setOnClickListener(null);
      target.mBtnGifShop = null;
      target.mTvTitle = null;
      target.mBtnSort = null;
      target.rowExtension = null;
      viewYoutube.setOnClickListener(null);
      viewFbLike.setOnClickListener(null);
      viewShopping.setOnClickListener(null);
    }
  }
}
