/*
 * Supplies album rows to a RecyclerView and lets them be narrowed by name through a Filter. Two
 * list references are kept: the full list and the shown list. The filter replaces only the shown
 * list, and getItemCount and onBindViewHolder read only that one. Each row shows the album name, a
 * photo count from the DBHelper singleton, and a featured image loaded by Glide. A row click is
 * passed to the Listener with its album.
 */
package com.norvenor.revenger.wallpaper.view.main;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.core.database.DBHelper;
import com.norvenor.revenger.wallpaper.core.model.Album;
import com.norvenor.revenger.wallpaper.util.LogDebug;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> implements Filterable {

    private final String TAG = AlbumAdapter.class.getSimpleName();
    private ArrayList<Album> mAlbumList = new ArrayList<>();
    /**
     * The rows actually displayed. The constructor points it at the same list object as
     * mAlbumList, so until a non-empty filter runs, both fields refer to one list.
     */
    private ArrayList<Album> mAlbumListFiltered = new ArrayList<>();
    private Listener mListener;
    private Context mContext;

    /**
     * The list is stored by reference, not copied. Changes made to it later by the caller show up
     * here once the adapter is notified. The context is kept for asset lookups.
     */
    public AlbumAdapter(Context context, ArrayList<Album> albumList, Listener listener) {
        this.mContext = context;
        this.mAlbumList = albumList;
        this.mAlbumListFiltered = albumList;
        this.mListener = listener;
    }

    /**
     * Lists the files directly under the "albums" asset folder and looks for an exact name such as
     * "12.png". The listing is read again on every call, which is once per bound row. An
     * IOException is printed and counts as not found.
     */
    private boolean isAssetExists(String assetName) {
        try {
            List<String> list =
                    Arrays.asList(mContext.getResources().getAssets().list("albums"));
            if (list.contains(assetName)) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query restores the full list. Otherwise names are matched as a
                // case-insensitive substring, e.g. "nar" matches "Naruto". This runs on a worker
                // thread, so the shown list is only replaced in publishResults.
                ArrayList<Album> result;
                if (charString.isEmpty()) {
                    result = mAlbumList;
                } else {
                    ArrayList<Album> filteredList = new ArrayList<>();
                    for (Album row : mAlbumList) {
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The unchecked cast holds because performFiltering always stores an
                // ArrayList<Album>. An empty query hands back mAlbumList itself, so the shown list
                // becomes the full list object again.
                mAlbumListFiltered = (ArrayList<Album>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // A null list, for example one passed to the constructor, shows as an empty list instead
        // of throwing.
        if (mAlbumListFiltered != null) {
            return mAlbumListFiltered.size();
        } else {
            return 0;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Any exception from binding, such as a position past the end of the shown list, is logged
        // instead of crashing. The row keeps whatever binding had set before the failure.
        try {
            holder.bind(mAlbumListFiltered.get(position));
        } catch (Exception e) {
            LogDebug.e(TAG, e.getMessage());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are applied.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_album, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * An inner, non-static class, so a row can reach the adapter's mListener and isAssetExists.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_album_featured)
        ImageView imgFeaturedPhoto;

        @BindView(R.id.tv_album_name)
        TextView tvAlbumName;

        @BindView(R.id.tv_count)
        TextView tvCount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(Album album) {
            // A fresh listener is set on every bind, so a recycled row reports the album it now
            // shows, not the one it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.OnItemClick(album);
                }
            });

            tvAlbumName.setText(album.getName());
            // Queries the database on each bind. The text is the count, a space, then the
            // R.string.wallpapers text.
            tvCount.setText(DBHelper.getInstance().countPhotosByAlbum(album) + " " + itemView.getContext().getString(R.string.wallpapers));

            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop();
            if (isAssetExists(album.getId() + ".png")) {
                LogDebug.d(TAG, "exist_asset " + album.getId() + ".png");
                Uri assetUrl = Uri.parse("file:///android_asset/albums/" + album.getId() + ".png");
                Glide.with(itemView.getContext())
                        .load(assetUrl)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(requestOptions)
                        .into(imgFeaturedPhoto);
            } else {
                LogDebug.i(TAG, "not_exist_asset " + album.getId() + ".jpg");
                Glide.with(itemView.getContext())
                        .load(album.getFeaturedPhotoUrl())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(requestOptions)
                        .into(imgFeaturedPhoto);
            }

        }
    }

    public interface Listener {
        void OnItemClick(Album album);
    }
}
