/*
 * Backs a pager with a caller-built list of fragments, page i being element i of that list.
 */
package com.norvenor.revenger.wallpaper.view.main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages over the given fragments in list order. Only the current page is resumed.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * This is the caller's own list, not a copy. Adding or removing entries changes getCount, so
     * the pager must be told through notifyDataSetChanged.
     */
    private final ArrayList<Fragment> mFragments;

    public MainPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from the list.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
