// Stand-in for the LoopingViewPager library, which no registry serves: a ViewPager that wraps
// around a LoopingPagerAdapter and reports the shown item as the indicator position.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class LoopingViewPager extends ViewPager {
    private IndicatorPageChangeListener mIndicatorPageChangeListener;

    public interface IndicatorPageChangeListener {
        void onIndicatorProgress(int selectingPosition, float progress);

        void onIndicatorPageChange(int newIndicatorPosition);
    }

    public LoopingViewPager(Context context) {
        super(context);
        init();
    }

    /**
     * Custom attributes such as autoScroll and scrollInterval are not read and the pager never
     * scrolls by itself, unlike the LoopingViewPager library.
     */
    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mIndicatorPageChangeListener != null) {
                    mIndicatorPageChangeListener.onIndicatorProgress(getIndicatorPosition(position), positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mIndicatorPageChangeListener != null) {
                    mIndicatorPageChangeListener.onIndicatorPageChange(getIndicatorPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                PagerAdapter adapter = getAdapter();
                if (state != SCROLL_STATE_IDLE || !(adapter instanceof LoopingPagerAdapter)
                        || !((LoopingPagerAdapter<?>) adapter).isLooping()) return;
                // Jump from a copy at either end to the item it copies
                if (getCurrentItem() == 0) {
                    setCurrentItem(adapter.getCount() - 2, false);
                } else if (getCurrentItem() == adapter.getCount() - 1) {
                    setCurrentItem(1, false);
                }
            }
        });
    }

    private int getIndicatorPosition(int position) {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof LoopingPagerAdapter) {
            return ((LoopingPagerAdapter<?>) adapter).getListPosition(position);
        }
        return position;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LoopingPagerAdapter && ((LoopingPagerAdapter<?>) adapter).isLooping()) {
            setCurrentItem(1, false);
        }
    }

    public int getIndicatorCount() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof LoopingPagerAdapter) {
            return ((LoopingPagerAdapter<?>) adapter).getListCount();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    public void setIndicatorPageChangeListener(IndicatorPageChangeListener listener) {
        mIndicatorPageChangeListener = listener;
    }
}
