// Stand-in for the LoopingViewPager library's adapter, which no registry serves. When infinite (and
// more than one item) it adds a copy of the last item before the first and of the first after the
// last; LoopingViewPager jumps over these copies.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class LoopingPagerAdapter<T> extends PagerAdapter {
    protected Context context;
    protected ArrayList<T> itemList;
    protected boolean isInfinite;

    public LoopingPagerAdapter(Context context, ArrayList<T> itemList, boolean isInfinite) {
        this.context = context;
        this.itemList = itemList;
        this.isInfinite = isInfinite;
    }

    protected abstract View inflateView(int viewType, ViewGroup container, int listPosition);

    protected abstract void bindView(View convertView, int listPosition, int viewType);

    int getListCount() {
        return itemList == null ? 0 : itemList.size();
    }

    boolean isLooping() {
        return isInfinite && getListCount() > 1;
    }

    /** The item shown at a pager position. */
    int getListPosition(int position) {
        if (!isLooping()) return position;
        int count = getListCount();
        return (position - 1 + count) % count;
    }

    @Override
    public int getCount() {
        return isLooping() ? getListCount() + 2 : getListCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int listPosition = getListPosition(position);
        // The view type passed is always 0 and every page inflates a fresh view, whereas the
        // LoopingViewPager library asks getItemViewType and reuses destroyed views.
        View view = inflateView(0, container, listPosition);
        bindView(view, listPosition, 0);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
