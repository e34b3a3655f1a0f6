/*
 * Binds PremiumActivity's four plan cards and their price labels by id, and routes taps on the
 * cards and on the close button to the activity's buy and back methods. Each tappable view is
 * stored on the InnerUnbinder so that unbind can later drop its click listener and null the
 * activity's view fields. A missing id makes findRequiredView fail at that point, with an error
 * that names the field or method.
 */
package com.norvenor.revenger.wallpaper.view.premium;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norvenor.revenger.wallpaper.R;

public class PremiumActivity$$ViewBinder<T extends PremiumActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The same view serves as the btnVip12 field and as the buyVip12 click target, so it is looked
    // up once and used for both.
    view = finder.findRequiredView(source, R.id.btn_vip_12, "field 'btnVip12' and method 'buyVip12'");
    target.btnVip12 = finder.castView(view, R.id.btn_vip_12, "field 'btnVip12'");
    unbinder.viewVip12 = view;
    // ButterKnife's debouncing listener ignores a tap that arrives while another such click is
    // still being handled, so a quick double tap calls buyVip12 once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyVip12();
      }
    });
    target.tvVip12Price = finder.castView(finder.findRequiredView(source, R.id.tv_vip_12_price, "field 'tvVip12Price'"), R.id.tv_vip_12_price, "field 'tvVip12Price'");
    view = finder.findRequiredView(source, R.id.btn_vip_6, "field 'btnVip6' and method 'buyVip6'");
    target.btnVip6 = finder.castView(view, R.id.btn_vip_6, "field 'btnVip6'");
    unbinder.viewVip6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyVip6();
      }
    });
    target.tvVip6Price = finder.castView(finder.findRequiredView(source, R.id.tv_vip_6_price, "field 'tvVip6Price'"), R.id.tv_vip_6_price, "field 'tvVip6Price'");
    view = finder.findRequiredView(source, R.id.btn_vip_3, "field 'btnVip3' and method 'buyVip3'");
    target.btnVip3 = finder.castView(view, R.id.btn_vip_3, "field 'btnVip3'");
    unbinder.viewVip3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyVip3();
      }
    });
    target.tvVip3Price = finder.castView(finder.findRequiredView(source, R.id.tv_vip_3_price, "field 'tvVip3Price'"), R.id.tv_vip_3_price, "field 'tvVip3Price'");
    view = finder.findRequiredView(source, R.id.btn_vip_1, "field 'btnVip1' and method 'buyVip1'");
    target.btnVip1 = finder.castView(view, R.id.btn_vip_1, "field 'btnVip1'");
    unbinder.viewVip1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyVip1();
      }
    });
    target.tvVip1Price = finder.castView(finder.findRequiredView(source, R.id.tv_vip_1_price, "field 'tvVip1Price'"), R.id.tv_vip_1_price, "field 'tvVip1Price'");
    // btn_close has no field on the activity, only a click method, so its view is kept only on the
    // unbinder.
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onBtnBackClick'");
    unbinder.viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBackClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PremiumActivity> implements Unbinder {
    private T target;

    /**
     * References to the tappable views, kept so unbind can remove the click listeners, whose
     * closures hold the activity.
     */
    View viewVip12;

    View viewVip6;

    View viewVip3;

    View viewVip1;

    View viewClose;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call throws instead of clearing
      // twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      // Clearing each listener drops the reference to the activity held in its click closure.
      viewVip12.setOnClickListener(null);
      target.btnVip12 = null;
      target.tvVip12Price = null;
      viewVip6.setOnClickListener(null);
      target.btnVip6 = null;
      target.tvVip6Price = null;
      viewVip3.setOnClickListener(null);
      target.btnVip3 = null;
      target.tvVip3Price = null;
      viewVip1.setOnClickListener(null);
      target.btnVip1 = null;
      target.tvVip1Price = null;
      viewClose.setOnClickListener(null);
    }
  }
}
