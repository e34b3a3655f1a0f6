/*
 * Feeds a RecyclerView with Photo items. Each row inflates item_photo_list, its ViewHolder fills
 * its view fields through ButterKnife, and bind then sets the corner label, loads the thumbnail
 * with Glide and sends image clicks to the Listener. The adapter holds the list passed to the
 * constructor directly, so addImages appends to that same list and then redraws every row. The
 * image, the placeholder image and the play button change visibility only once Glide reports that
 * the thumbnail is ready.
 */
package com.norvenor.revenger.wallpaper.view.photolist;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.czy1121.view.CornerLabelView;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.core.model.Photo;
import com.norvenor.revenger.wallpaper.util.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.ViewHolder> {
    private final String TAG = PhotoListAdapter.class.getSimpleName();
    private ArrayList<Photo> mPhotoList = new ArrayList<>();
    private Listener mListener;

    public interface Listener {
        void OnItemClick(Photo photo);
    }

    /**
     * notifyDataSetChanged rebinds every row, not only the appended range.
     */
    public void addImages(ArrayList<Photo> photoList) {
        mPhotoList.addAll(photoList);
        notifyDataSetChanged();
    }

    public PhotoListAdapter(ArrayList<Photo> photoList, Listener listener) {
        mPhotoList = photoList;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mPhotoList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mPhotoList.get(position), position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself, while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_photo_list, viewGroup, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_label_new) CornerLabelView mTvLabelNew;
        @BindView(R.id.photo) ImageView mImageView;
        @BindView(R.id.photo_nonce) ImageView mImagePhotoNonce;
        @BindView(R.id.btn_play) ImageView mBtnPlay;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the four @BindView fields from itemView; they stay null until this runs.
            ButterKnife.bind(this, itemView);
        }

        public void bind(final Photo item, final int position) {

            if(item.getCreated() != null) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Constants.FORMAT_DATE);
                Date today = new Date();
                // The cutoff is 2 × 86,400,000 ms = 172,800,000 ms, i.e. 48 hours before now. A
                // photo created 47 hours ago falls after the cutoff and shows the label; one
                // created 49 hours ago does not.
                Date last2Days = new Date(today.getTime() - (24 * 60 * 60 * 1000L * 2));
                Date createDate = null;
                try {
                    createDate = simpleDateFormat.parse(item.getCreated());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (createDate != null && createDate.after(last2Days)) {
                    mTvLabelNew.setVisibility(View.VISIBLE);
                } else {
                    mTvLabelNew.setVisibility(View.GONE);
                }
            } else {
                // Every branch sets the label's visibility, so a recycled holder never keeps the
                // previous row's label.
                mTvLabelNew.setVisibility(View.GONE);
            }
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            Glide.with(mImageView.getContext())
                    .load(item.getThumbnail())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide carry on with its own failure handling.
                            // The placeholder image and the play button are left as they were.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Swaps the placeholder image for the loaded thumbnail, and shows the
                            // play button only for live photos.
                            mImagePhotoNonce.setVisibility(View.GONE);
                            mImageView.setVisibility(View.VISIBLE);
                            if (item.isLive()) {
                                mBtnPlay.setVisibility(View.VISIBLE);
                            } else {
                                mBtnPlay.setVisibility(View.GONE);
                            }
                            // Returning false still lets Glide put the drawable into mImageView
                            // with the cross-fade.
                            return false;
                        }
                    })
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(requestOptions)
                    .into(mImageView);
            // A new listener is set on every bind, so a click reports the Photo now shown in this
            // row, not one captured at an earlier bind.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnItemClick(item);
                    }

                }
            });
        }
    }
}
