/*
 * Feeds a list of promoted apps into a RecyclerView, one item_moreapp row per entry.
 * onCreateViewHolder inflates a row, and the ViewHolder binds its views once. onBindViewHolder
 * then hands the entry at that position to ViewHolder.bind, which fills the texts, loads both
 * images with Glide, sets the rating and installs a click handler that opens the app's store page.
 * The adapter's context is used for strings, image loading and starting the store activity.
 */
package com.norvenor.revenger.wallpaper.view.moreapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.kikt.view.CustomRatingBar;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.config.moreapp.AppNativeAds;
import com.norvenor.revenger.wallpaper.util.LogDebug;

import java.util.ArrayList;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Replaced by the constructor argument, so the adapter uses the caller's list without copying
     * it, and the item count follows that list's size.
     */
    private ArrayList<AppNativeAds> mAppNativeAds = new ArrayList<>();
    private final String TAG = MoreAppAdapter.class.getSimpleName();

    public MoreAppAdapter(Context context, ArrayList<AppNativeAds> appNativeAds) {
        mContext = context;
        mAppNativeAds = appNativeAds;
    }

    @Override
    public int getItemCount() {
        return mAppNativeAds.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(mAppNativeAds.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row layout params from the
        // parent, while the RecyclerView does the attaching itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moreapp, parent,false);
        return new ViewHolder(view);
    }

    /**
     * An inner, non-static class, so bind can reach the adapter's mContext and TAG.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_text)
        TextView tvText;
        @BindView(R.id.rating_bar)
        CustomRatingBar ratingBar;
        @BindView(R.id.img_icon)
        ImageView imgIcon;
        @BindView(R.id.img_main)
        ImageView imgMain;
        @BindView(R.id.btn_install)
        Button btnInstall;
        @BindView(R.id.tv_no_of_user)
        TextView tvNoOfUser;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
            }

            /**
             * Runs on every bind, including when a recycled row shows a new entry, so each view
             * and the click listener are reset from item.
             */
            public void bind(final AppNativeAds item) {

                tvTitle.setText(item.getTitle());
                tvText.setText(item.getText());
                // Builds the label from the number, a space and the users string; for example 1200
                // gives "1200 " followed by that string.
                tvNoOfUser.setText(item.getNumberOfUser() + " " + mContext.getString(R.string.users));

                Glide.with(mContext).load(item.getIconUrl()).into(imgIcon);
                Glide.with(mContext).load(item.getMainImageUrl()).into(imgMain);
                LogDebug.i(TAG, "rating: " + item.getStars());
                // Doubles the item's star value before setting it; for example 4.5 becomes 9.0.
                ratingBar.setStars((float) item.getStars() * 2.0f);
                btnInstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String appPackageName = item.getPackageName();
                        Uri uri = Uri.parse("market://details?id=" + appPackageName);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // The flags launch the store view in its own new document task each time
                        // and keep it out of the history stack once the user leaves it.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            mContext.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            // No store app installed, fall back to the web page
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                });

            }


    }
}
