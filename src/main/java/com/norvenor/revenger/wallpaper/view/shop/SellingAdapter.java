/*
 * Backs the shop grid. Each row shows an item's first photo, name, cost and sale label, and taps
 * on the photo, name or explore text pass the item to the Listener. getFilter narrows the shown
 * list by a case-insensitive substring match on name or origin. The full list stays in mItems and
 * the shown one in mItemsFiltered, which getItemCount and onBindViewHolder read.
 */
package com.norvenor.revenger.wallpaper.view.shop;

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
import com.bumptech.glide.request.RequestOptions;
import com.github.czy1121.view.CornerLabelView;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.config.ConfigManager;
import com.norvenor.revenger.wallpaper.shop.model.ItemSell;
import com.norvenor.revenger.wallpaper.util.LogDebug;

import java.util.ArrayList;

public class SellingAdapter extends RecyclerView.Adapter<SellingAdapter.ViewHolder> implements Filterable {
    private final String TAG = SellingAdapter.class.getSimpleName();
    /**
     * Holds the full list given to the constructor; filtering reads it but never changes it.
     */
    private ArrayList<ItemSell> mItems = new ArrayList<>();
    /**
     * Starts as the same list object as mItems and is replaced only in publishResults.
     */
    private ArrayList<ItemSell> mItemsFiltered = new ArrayList<>();
    private Listener mListener;

    public interface Listener{
        void OnExplore(ItemSell itemSell);
    }

    public SellingAdapter(ArrayList<ItemSell> itemSells, Listener listener) {
        mItems = itemSells;
        mItemsFiltered = mItems;
        mListener = listener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query restores the full list. This runs on a worker thread, so the
                // shown list is only replaced in publishResults.
                ArrayList<ItemSell> result;
                if (charString.isEmpty()) {
                    result = mItems;
                } else {
                    ArrayList<ItemSell> filteredList = new ArrayList<>();
                    for (ItemSell info : mItems) {
                        // An item is kept if the query appears anywhere in its name or origin,
                        // ignoring case. For example, the query ja keeps an item whose origin is
                        // Japan.
                        if (info.getName().toLowerCase().contains(charString.toLowerCase()) || info.getOrigin().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(info);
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
                // The cast holds because performFiltering always stores an ArrayList of ItemSell.
                // notifyDataSetChanged then rebinds every row against the new list.
                mItemsFiltered = (ArrayList<ItemSell>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return mItemsFiltered.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(mItemsFiltered.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selling, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.featured_photo)
        ImageView featuredPhoto;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_cost)
        TextView tvCost;
        @BindView(R.id.tv_explore)
        TextView tvExplore;
        @BindView(R.id.tv_sale)
        CornerLabelView tvSale;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(ItemSell item) {
            // Each item needs at least one photo URL; only the first is shown, center-cropped.
            RequestOptions options = new RequestOptions().centerCrop();
            Glide.with(itemView.getContext())
                    .load(item.getPhotos().get(0))
                    .apply(options)
                    .into(featuredPhoto);
            tvName.setText(item.getName());
            // The price shows only when the shop configuration allows it, as in the detail dialog.
            tvCost.setText(item.getCost());
            tvCost.setVisibility(ConfigManager.getInstance().getShopModel().isShowPrice() ? View.VISIBLE : View.GONE);
            LogDebug.i(TAG, "item_sale: " + item.getSale());
            // The label is hidden only for the exact string 0%; any other value, such as 15%,
            // becomes the label text. Both branches set visibility because holders are reused for
            // other items.
            if (!"0%".equals(item.getSale())) {
                tvSale.setVisibility(View.VISIBLE);
                tvSale.setText1(item.getSale());
            }
            else {
                tvSale.setVisibility(View.GONE);
            }
            // Name, photo and explore text all trigger the same explore callback. The listeners
            // are set again on every bind so that a reused holder acts on its current item.
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.OnExplore(item);
                }
            });
            featuredPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.OnExplore(item);
                }
            });
            tvExplore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.OnExplore(item);
                }
            });
        }
    }
}
