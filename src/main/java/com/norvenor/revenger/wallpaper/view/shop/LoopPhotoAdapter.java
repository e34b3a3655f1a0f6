/*
 * Feeds a looping image pager with photo URLs. The library calls inflateView to create each page
 * from carousel_photo_view and bindView to fill it; bindView loads the URL at listPosition into
 * the page's image view with Glide.
 */
package com.norvenor.revenger.wallpaper.view.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.bumptech.glide.Glide;
import com.norvenor.revenger.wallpaper.R;

import java.util.ArrayList;

public class LoopPhotoAdapter extends LoopingPagerAdapter<String> {
    private Context mContext;

    public LoopPhotoAdapter(Context context, ArrayList<String> itemList, boolean isInfinite) {
        super(context, itemList, isInfinite);
        mContext = context;
    }

    @Override
    protected void bindView(View convertView, int listPosition, int viewType) {
        ImageView image = convertView.findViewById(R.id.image);
        String photoUrl = itemList.get(listPosition);
        Glide.with(mContext)
                .load(photoUrl)
                .into(image);
    }

    @Override
    protected View inflateView(int viewType, ViewGroup container, int listPosition) {
        // context here is inherited from the base class, while bindView uses mContext.
        return LayoutInflater.from(context).inflate(R.layout.carousel_photo_view, container, false);
    }
}
