/*
 * Offers a bottom sheet with three sort choices, newest, oldest and random. It marks the stored
 * choice with a tick and reports a tap to the caller's listener. onCreateView inflates and binds
 * the layout, asks the sheet to open fully expanded when shown, gathers the three ticks into an
 * array, ticks the saved preference and wires each row. A tap passes the row's constant to the
 * listener, moves the tick to that row and closes the sheet. The sheet reads the sort preference
 * but never writes it.
 */
package com.norvenor.revenger.wallpaper.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.util.Constants;
import com.norvenor.revenger.wallpaper.util.SharedPreferenceUtil;

public class SortBottomSheet extends BottomSheetDialogFragment {

    private final String TAG = SortBottomSheet.class.getSimpleName();

    public interface OnSortListener {
        void onTypeSelected(int type);
    }

    private OnSortListener mListener;

    public SortBottomSheet() {
    }

    public SortBottomSheet(OnSortListener listener) {
        this.mListener = listener;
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

    @BindView(R.id.row_newest)
    RelativeLayout rowNewest;

    @BindView(R.id.row_oldest)
    RelativeLayout rowOldest;

    @BindView(R.id.row_random)
    RelativeLayout rowRandom;

    @BindView(R.id.img_tick_newest)
    ImageView tickNewest;

    @BindView(R.id.img_tick_oldest)
    ImageView tickOldest;

    @BindView(R.id.img_tick_random)
    ImageView tickRandom;

    /**
     * Built in onCreateView from the three bound ticks, and toggleItem needs it set first.
     */
    private ImageView[] tickGroups;

    private void initViews() {
        // 0 = newest, 1 = oldest, 2 = random
        int sortType = SharedPreferenceUtil.getInstance().getInt(Constants.PREF_SORT_TYPE, Constants.PREF_VAL_NEWEST);
        switch (sortType) {
            case Constants.PREF_VAL_NEWEST:
                tickNewest.setVisibility(View.VISIBLE);
                break;

            case Constants.PREF_VAL_OLDEST:
                tickOldest.setVisibility(View.VISIBLE);
                break;

            case Constants.PREF_VAL_RANDOM:
                tickRandom.setVisibility(View.VISIBLE);
                break;

            // Any other stored value makes no tick visible here.
            default:
                break;
        }
    }

    /**
     * Matches by view id rather than by reference. For example, passing tickOldest shows the
     * second entry of tickGroups and sets the other two to GONE.
     */
    private void toggleItem(ImageView view) {
        for (ImageView tick : tickGroups) {
            if (tick.getId() == view.getId()) {
                tick.setVisibility(View.VISIBLE);
            } else {
                tick.setVisibility(View.GONE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mListener == null) {
            // Closing (see onCreate): there is no dialog to fill.
            return null;
        }
        View v = inflater.inflate(R.layout.dialog_sort_bottom_sheet, container, false);
        ButterKnife.bind(this, v);

        // The listener runs once the dialog is shown. It finds the sheet's container by the
        // Material id and expands it, so the sheet opens fully instead of at its peek height.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                BottomSheetBehavior.from(bottomSheetDialog.findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        // Must follow the bind call, because the array copies the field values as they are at this
        // moment.
        tickGroups = new ImageView[]{tickNewest, tickOldest, tickRandom};

        // initViews only makes one tick visible and hides none.
        initViews();

        rowNewest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears the choice before the tick moves and the sheet closes.
                mListener.onTypeSelected(Constants.PREF_VAL_NEWEST);
                toggleItem(tickNewest);
                dismiss();
            }
        });

        rowOldest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onTypeSelected(Constants.PREF_VAL_OLDEST);
                toggleItem(tickOldest);
                dismiss();
            }
        });

        rowRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onTypeSelected(Constants.PREF_VAL_RANDOM);
                toggleItem(tickRandom);
                dismiss();
            }
        });

        return v;
    }
}
