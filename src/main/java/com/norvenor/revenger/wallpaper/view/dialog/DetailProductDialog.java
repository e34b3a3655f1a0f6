/*
 * Shows one product for sale: its photos in a looping pager with a linked page indicator, its name
 * and origin, and its cost only when the shop config allows prices. The cancel button just closes
 * the dialog, while the visit-shop button calls the listener and then closes it. The item and
 * listener arrive only through the two-argument constructor, and an instance without a listener
 * closes itself in onCreate.
 */
package com.norvenor.revenger.wallpaper.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.rd.PageIndicatorView;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.config.ConfigManager;
import com.norvenor.revenger.wallpaper.shop.model.ItemSell;
import com.norvenor.revenger.wallpaper.view.shop.LoopPhotoAdapter;

import java.util.ArrayList;

public class DetailProductDialog extends DialogFragment {

    /**
     * Implemented by the caller to open the shop when visit-shop is pressed.
     */
    public interface Listener {
        void OnShopNow();
    }

    private Listener mListener;
    /**
     * The product whose photos, name, cost and origin fill the dialog.
     */
    private ItemSell mItemSell;

    @BindView(R.id.carousel_view)
    LoopingViewPager mPager;

    @BindView(R.id.indicator)
    PageIndicatorView mIndicator;

    @BindView(R.id.tv_origin)
    TextView mTvOrigin;

    @BindView(R.id.tv_cost)
    TextView mTvCost;

    @BindView(R.id.tv_name)
    TextView mTvName;

    /**
     * Leaves the item and listener null, so onCreate dismisses an instance built this way.
     */
    public DetailProductDialog(){}

    public DetailProductDialog(ItemSell sell, Listener listener) {
        mItemSell = sell;
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system (a rotation, a restored process) through the no-arg constructor:
        // the listener only its caller can give is gone, so the dialog closes instead of showing.
        if (mListener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.RoundDialogTheme);

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_detail_product, null);

        ButterKnife.bind(this, view);

        ArrayList<String> photos = mItemSell.getPhotos();

        mPager.setAdapter(new LoopPhotoAdapter(getContext(), photos, true));

        // The indicator count is taken from the pager after the adapter is set, so the adapter
        // must be attached first.
        mIndicator.setCount(mPager.getIndicatorCount());

        // Moves the indicator selection whenever the pager reports a new indicator position and
        // ignores the in-between progress.
        mPager.setIndicatorPageChangeListener(new LoopingViewPager.IndicatorPageChangeListener() {
            @Override
            public void onIndicatorProgress(int selectingPosition, float progress) {

            }

            @Override
            public void onIndicatorPageChange(int newIndicatorPosition) {
                mIndicator.setSelection(newIndicatorPosition);
            }
        });

        // The cost view is shown only when the shop model's show-price flag is set, and it is
        // removed from the layout otherwise.
        if (ConfigManager.getInstance().getShopModel().isShowPrice()) {
            mTvCost.setVisibility(View.VISIBLE);
            mTvCost.setText(mItemSell.getCost());
        } else {
            mTvCost.setVisibility(View.GONE);
        }

        mTvName.setText(mItemSell.getName());

        mTvOrigin.setText(mItemSell.getOrigin());

        builder.setView(view)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DetailProductDialog.this.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.visit_shop), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is called before the dialog is dismissed.
                        mListener.OnShopNow();
                        DetailProductDialog.this.dismiss();
                    }
                });
        return builder.create();
    }
}
