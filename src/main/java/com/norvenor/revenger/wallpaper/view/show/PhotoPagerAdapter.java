/*
 * Gives a pager one PhotoViewFragment per photo in the list it was handed, building each page's
 * fragment from the photo at that position. The list is kept by reference, so the page count is
 * its size at each getCount call.
 */
package com.norvenor.revenger.wallpaper.view.show;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norvenor.revenger.wallpaper.core.model.Photo;

import java.util.ArrayList;

public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    private final String TAG = PhotoPagerAdapter.class.getSimpleName();

    private ArrayList<Photo> mPhotos;

    public PhotoPagerAdapter(FragmentManager fm, ArrayList<Photo> photos) {
        super(fm);

        mPhotos = photos;
    }

    @Override
    public int getCount() {
        return mPhotos.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on every call. The position runs from 0 to getCount() - 1, and any
        // other value makes the list lookup throw.
        return PhotoViewFragment.newInstance(mPhotos.get(position));
    }
}
