/*
 * Connects a SellingAdapter.ViewHolder to its row layout. bind finds the photo, name, cost,
 * explore and sale views by id, casts each to its field's type and stores it in the holder. The
 * returned unbinder sets those fields back to null. Each lookup is required, so a row layout
 * lacking any of these ids fails at bind time.
 */
package com.norvenor.revenger.wallpaper.view.shop;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norvenor.revenger.wallpaper.R;

public class SellingAdapter$ViewHolder$$ViewBinder<T extends SellingAdapter.ViewHolder> implements ViewBinder<T> {
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.featuredPhoto = finder.castView(finder.findRequiredView(source, R.id.featured_photo, "field 'featuredPhoto'"), R.id.featured_photo, "field 'featuredPhoto'");
    target.tvName = finder.castView(finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
    target.tvCost = finder.castView(finder.findRequiredView(source, R.id.tv_cost, "field 'tvCost'"), R.id.tv_cost, "field 'tvCost'");
    target.tvExplore = finder.castView(finder.findRequiredView(source, R.id.tv_explore, "field 'tvExplore'"), R.id.tv_explore, "field 'tvExplore'");
    // castView fails if the view under the id is not of the field's type, here a CornerLabelView.
    target.tvSale = finder.castView(finder.findRequiredView(source, R.id.tv_sale, "field 'tvSale'"), R.id.tv_sale, "field 'tvSale'");
    return unbinder;
  }

  protected static class InnerUnbinder<T extends SellingAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // Unbinding twice throws, because target is cleared after the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      unbind(target);

      this.target = null;
    }

    protected void unbind(T target) {
      target.featuredPhoto = null;
      target.tvName = null;
      target.tvCost = null;
      target.tvExplore = null;
      target.tvSale = null;
    }
  }
}
