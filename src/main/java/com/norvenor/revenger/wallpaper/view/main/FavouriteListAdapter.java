/*
 * Shows favourite photos in a RecyclerView. Each row holds a thumbnail, a like icon and a play
 * button. The play button is visible only for live photos once the thumbnail has loaded. Favourite
 * state is read from and written to the DBHelper singleton on every bind and every like tap, so
 * the icon follows the database. Row taps and like toggles are passed to the Listener when one is
 * set.
 */
package com.norvenor.revenger.wallpaper.view.main;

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
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.core.database.DBHelper;
import com.norvenor.revenger.wallpaper.core.model.Photo;

import java.util.ArrayList;

public class FavouriteListAdapter extends RecyclerView.Adapter<FavouriteListAdapter.ViewHolder> {

    private final String TAG = FavouriteListAdapter.class.getSimpleName();
    private ArrayList<Photo> mPhotoList = new ArrayList<>();
    private Listener mListener;

    public FavouriteListAdapter(ArrayList<Photo> photoList, Listener listener) {
        // The list is stored by reference, not copied; the caller must notify the adapter after
        // changing it.
        this.mPhotoList = photoList;
        this.mListener = listener;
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
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_favourite, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image)
        ImageView mImageView;

        @BindView(R.id.img_favourite)
        ImageView imgLike;

        @BindView(R.id.btn_play)
        ImageView mBtnPlay;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(Photo item, int position) {
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            Glide.with(mImageView.getContext())
                    .load(item.getThumbnail())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide, which still
                            // applies its normal error behaviour to the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Runs only once the thumbnail is ready, so until then mBtnPlay keeps
                            // whatever visibility the recycled row had. Returning false lets Glide
                            // still put the drawable into mImageView.
                            mImageView.setVisibility(View.VISIBLE);
                            if (item.isLive()) {
                                mBtnPlay.setVisibility(View.VISIBLE);
                            } else {
                                mBtnPlay.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    })
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(requestOptions)
                    .into(mImageView);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.OnItemClick(item);
                    }
                }
            });

            // Sets the initial icon from the database, because a recycled row may still show the
            // previous photo's state.
            if (DBHelper.getInstance().isFavourite(item)) {
                imgLike.setImageResource(R.drawable.ic_feature_like);
            } else {
                imgLike.setImageResource(R.drawable.ic_feature_not_like_white);
            }

            imgLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks the database at tap time rather than using the state seen at bind, so
                    // repeated taps alternate between remove and insert. The icon is switched
                    // before the database write.
                    if (DBHelper.getInstance().isFavourite(item)) {
                        imgLike.setImageResource(R.drawable.ic_feature_not_like_white);
                        DBHelper.getInstance().removeFavourite(item);
                    } else {
                        imgLike.setImageResource(R.drawable.ic_feature_like);
                        DBHelper.getInstance().insertFavourite(item);
                    }
                    // Called after the database update, so the listener sees the new favourite
                    // state. As with item clicks, nothing is called without a listener.
                    if (mListener != null) {
                        mListener.OnFavoriteClick();
                    }
                }
            });

        }

    }

    /**
     * Receives row events. OnFavoriteClick carries no photo, so the receiver must read favourites
     * from the database.
     */
    public interface Listener {
        void OnItemClick(Photo photo);

        void OnFavoriteClick();
    }



}
