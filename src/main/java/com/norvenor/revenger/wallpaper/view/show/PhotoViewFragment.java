/*
 * Shows one photo inside a card and loads it as a bitmap with Glide once the root layout has been
 * measured. newInstance stores the photo in the arguments, and onCreate reads it back and creates
 * the Glide request manager. onCreateView binds the views and adds a global-layout listener that
 * starts the load. When the bitmap arrives, the card is sized by comparing aspect ratios and the
 * progress view is swapped for the card. onDestroyView clears the load target so the bitmap is not
 * delivered to views that are gone.
 */
package com.norvenor.revenger.wallpaper.view.show;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.core.model.Photo;
import com.norvenor.revenger.wallpaper.util.InternetConnectionUtil;
import com.norvenor.revenger.wallpaper.util.LogDebug;

public class PhotoViewFragment extends Fragment {
    private final String TAG = PhotoViewFragment.class.getSimpleName();

    /**
     * Bundle key for the parceled photo: newInstance writes it and onCreate reads it.
     */
    private static final String ARG_PHOTO = "param_photo";

    /**
     * These four fields are filled by ButterKnife.bind in onCreateView and are unset before that.
     */
    @BindView(R.id.root_view)
    RelativeLayout mRootView;
    @BindView(R.id.cardview)
    CardView mCardView;
    @BindView(R.id.photo)
    PhotoView mPhotoView;
    @BindView(R.id.progress)
    RelativeLayout mProgressbar;

    private Context mContext;
    private Photo mPhoto;
    private RequestManager mGlide;
    /** The target of the photo load, cleared with the view so the load cannot outlive it. */
    private SimpleTarget<Bitmap> mTarget;

    /**
     * The photo goes in the arguments rather than a constructor, because the framework restores
     * arguments when it re-creates the fragment.
     */
    public static PhotoViewFragment newInstance(Photo photo) {
        PhotoViewFragment fragment = new PhotoViewFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARG_PHOTO, photo);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host context is cached here and used later for the connection check and the Toast.
        mGlide = Glide.with(mContext = getContext());

        // Without arguments, mPhoto stays null and no load is ever started.
        if (getArguments() != null)
            mPhoto = getArguments().getParcelable(ARG_PHOTO);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A missing connection only shows a warning; the layout is still inflated and the load is
        // still tried.
        if (!InternetConnectionUtil.checkConnection(mContext))
            Toast.makeText(mContext, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

        View rootView = inflater.inflate(R.layout.fragment_photo_view, container, false);

        ButterKnife.bind(this, rootView);
        // Waiting for a layout pass makes the root's width and height real measured values; read
        // earlier, they could be 0.
        mRootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The sizes are captured at this pass and used later, when the bitmap
                        // arrives.
                        final int rootW = mRootView.getWidth();
                        final int rootH = mRootView.getHeight();

                        RequestOptions requestOptions = new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

                        if (mPhoto != null) {
                            LogDebug.i(TAG, "mPhoto: " + mPhoto.getPath());
                            mTarget = mGlide.asBitmap().load(mPhoto.getPath()).apply(requestOptions)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            int bw = resource.getWidth();
                                            int bh = resource.getHeight();

                                            // Compares bw/bh with rootW/rootH, cross-multiplied to
                                            // avoid integer division. Example: a 1920x1080 bitmap
                                            // in a 1080x1920 root gives 1920*1920 > 1080*1080, so
                                            // the card fills the width and wraps its height.
                                            if (bw * rootH > bh * rootW) {
                                                RelativeLayout.LayoutParams cardParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                cardParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                                // The margin is in pixels and the same on all four
                                                // sides.
                                                int margin = 40;
                                                cardParam.setMargins(margin, margin, margin, margin);
                                                mCardView.setLayoutParams(cardParam);

                                                FrameLayout.LayoutParams imgParam = new FrameLayout.LayoutParams(
                                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                mPhotoView.setLayoutParams(imgParam);
                                            } else {
                                                // Equal or taller ratios land here. Example: a
                                                // 1080x1920 bitmap in a 1080x1920 root gives equal
                                                // products, so the card fills the height and wraps
                                                // its width.
                                                RelativeLayout.LayoutParams cardParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                                cardParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                                int margin = 40;
                                                cardParam.setMargins(margin, margin, margin, margin);
                                                mCardView.setLayoutParams(cardParam);

                                                FrameLayout.LayoutParams imgParam = new FrameLayout.LayoutParams(
                                                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                                mPhotoView.setLayoutParams(imgParam);
                                            }

                                            // The card and photo become visible only after the
                                            // bitmap is set, replacing the progress view.
                                            mPhotoView.setImageBitmap(resource);
                                            mProgressbar.setVisibility(View.GONE);
                                            mCardView.setVisibility(View.VISIBLE);
                                            mPhotoView.setVisibility(View.VISIBLE);
                                        }
                                    });

                            // The listener is removed only after a load has started; with mPhoto
                            // null it stays and runs again on later layout passes.
                            // removeGlobalOnLayoutListener is the pre-16 name for the same call.
                            if (Build.VERSION.SDK_INT < 16)
                                mRootView.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                            else {
                                mRootView.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            }
                        }
                    }
                });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // This uses the same condition under which the load, and so mTarget, was started.
        if (mPhoto != null)
            mGlide.clear(mTarget);
    }

}
