/*
 * Shows the photos of one album in a swipeable pager, or the favourites list when no album is
 * passed, and opens it at the photo the caller clicked. It offers actions on that photo: like,
 * save, share, edit, set as, full screen, and a parallax live wallpaper. mPhoto tracks the page in
 * view and is read by the like, save, share, edit, set-as and parallax actions; the pager listener
 * keeps it and the like icon current. Most actions fetch the image with Glide, copy it with
 * CopyFileAsynctask, then hand the copy to another activity, often followed by a popup ad.
 * Parallax is limited by a stored trial count unless the vip flag is set, and its cropped image
 * comes back through onActivityResult.
 */
package com.norvenor.revenger.wallpaper.view.show;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.otaku.ad.waterfall.AdsManager;
import com.otaku.ad.waterfall.listener.PopupAdsListener;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.core.database.DBHelper;
import com.norvenor.revenger.wallpaper.core.model.Album;
import com.norvenor.revenger.wallpaper.core.model.Photo;
import com.norvenor.revenger.wallpaper.core.parallax.ParallaxWallpaperService;
import com.norvenor.revenger.wallpaper.core.task.ParallaxCopyToCacheTask;
import com.norvenor.revenger.wallpaper.util.Constants;
import com.norvenor.revenger.wallpaper.util.CopyFileAsynctask;
import com.norvenor.revenger.wallpaper.util.CopyType;
import com.norvenor.revenger.wallpaper.util.DisplayResolution;
import com.norvenor.revenger.wallpaper.util.ImageSaver;
import com.norvenor.revenger.wallpaper.util.LogDebug;
import com.norvenor.revenger.wallpaper.util.SensorUtil;
import com.norvenor.revenger.wallpaper.util.SharedPreferenceUtil;
import com.norvenor.revenger.wallpaper.view.dialog.GoPremiumDialog;
import com.norvenor.revenger.wallpaper.view.dialog.ParallaxIntroDialog;
import com.norvenor.revenger.wallpaper.view.editor.PhotoEditorActivity;
import com.norvenor.revenger.wallpaper.view.fullscreen.FullscreenActivity;
import com.norvenor.revenger.wallpaper.view.main.BaseActivity;
import com.norvenor.revenger.wallpaper.view.premium.PremiumActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PhotoViewActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private final String TAG = PhotoViewActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.photo_pager)
    ViewPager mPhotoPager;
    @BindView(R.id.btn_like)
    ImageView mBtnLike;
    @BindView(R.id.btn_feature_parallax)
    LinearLayout mParallaxRow;
    @BindView(R.id.tv_parallax)
    TextView mTvParallax;

    /**
     * Set to this activity at the start of onCreate. It is used as the Context for Glide, toasts,
     * FileProvider and intents.
     */
    private Context mContext;

    /**
     * Replaced in onCreate by the album's photo list or by the favourites list. The pager adapter
     * is built on this list, so pager positions and list indexes match.
     */
    private ArrayList<Photo> mPhotoList = new ArrayList<>();
    private Album mAlbum;
    /**
     * The photo on the current page. onCreate sets it from the clicked position, and each page
     * selection sets it again.
     */
    private Photo mPhoto;

    /**
     * Kept so onActivityResult can revoke the read grants that onFeatureWallpaperClick gives to
     * other packages for this URI.
     */
    private Uri mWallpaperUri;

    /**
     * Builds the crop ratio choices. The first argument, 2, preselects the third entry, which is
     * the device-resolution ratio built from the display size; on a 1080 by 2340 screen the crop
     * opens at 1080:2340.
     */
    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        int displayWidth = DisplayResolution.getWidth(mContext);
        int displayHeight = DisplayResolution.getHeight(mContext);

        options.setAspectRatioOptions(2,
                new AspectRatio("1:1", 1, 1),
                new AspectRatio("1:2", 1, 2),
                new AspectRatio(getResources().getString(R.string.ucrop_device_resolution), displayWidth, displayHeight),
                new AspectRatio("3:4", 3, 4),
                new AspectRatio("9:16", 9, 16));

        return uCrop.withOptions(options);
    }

    /**
     * Shows the crop library's own error message when the result carries one, and a generic
     * message otherwise. onActivityResult calls it for UCrop.RESULT_ERROR.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(PhotoViewActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(PhotoViewActivity.this, getString(R.string.unexpected_exception), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request code passed to EasyPermissions. onPermissionsGranted does not compare it, so any
     * grant reported to this activity starts a save.
     */
    private final int RC_WRITE_EXTERNAL_STORAGE_PERM = 1;
    /**
     * Saves at once when write access is already held. Otherwise the answer arrives through
     * onRequestPermissionsResult, which EasyPermissions routes to onPermissionsGranted or
     * onPermissionsDenied.
     */
    private void requestStoragePermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            savePhoto();

        } else {
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.rationale_storage),
                    RC_WRITE_EXTERNAL_STORAGE_PERM,
                    perms);
        }
    }

    /**
     * Decodes the current photo to a Bitmap with Glide, then writes it with ImageSaver under a
     * name stamped with the current date and time. The progress dialog shown here is hidden on
     * each outcome: a failed load, a failed save, or a success after the one-second delay.
     */
    private void savePhoto() {
        showProgressDialog();

        Glide.with(mContext)
                .asBitmap()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // HH is the 24-hour clock, so a save at 14:05:09 writes its hour as 14.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");

                        ImageSaver imageSaver = new ImageSaver(mContext, resource, Constants.PHOTO_SAVE_DIR, sdf.format(new Date()), new ImageSaver.ImageSaverListener() {
                            @Override
                            public void onSaveSuccess(String absPath) {
                                // On success it waits one second, then hides the dialog, shows the
                                // saved absolute path and offers a popup ad.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                        Toast.makeText(mContext, getString(R.string.save_success) + absPath, Toast.LENGTH_LONG).show();

                                        // The popup callbacks are empty, so nothing else happens
                                        // after the ad closes or fails to show.
                                        AdsManager.getInstance().showPopup(new PopupAdsListener() {
                                            @Override
                                            public void OnClose() {

                                            }

                                            @Override
                                            public void OnShowFail() {

                                            }
                                        });
                                    }
                                }, 1000L);
                            }

                            @Override
                            public void onSaveFail(String failType, String error) {
                                hideProgressDialog();
                                Toast.makeText(mContext, getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                            }
                        });
                        // THREAD_POOL_EXECUTOR lets the save run alongside other AsyncTasks
                        // instead of waiting in the default serial queue.
                        imageSaver.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        hideProgressDialog();
                        Toast.makeText(mContext, getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Shows the parallax row only on devices with a rotation sensor. For users without vip, the
     * label also shows the remaining trial count, which defaults to 5 before any use, so a fresh
     * install shows the parallax text followed by (x5).
     */
    private void setupParallaxItemView() {
        if (SensorUtil.hasRotationSensor(this)) {
            mParallaxRow.setVisibility(View.VISIBLE);
        } else {
            mParallaxRow.setVisibility(View.GONE);
        }

        boolean isVIP = SharedPreferenceUtil.getInstance().getBoolean("vip", false);
        if (isVIP) {
            mTvParallax.setText(getString(R.string.parallax));

        } else {
            int trialCount = SharedPreferenceUtil.getInstance().getInt("parallax_trial_count", 5);
            mTvParallax.setText(getString(R.string.parallax) + " (x" + trialCount + ")");
        }
    }

    /**
     * Shares the downloaded file rather than a re-encoded bitmap. Glide's downloadOnly yields a
     * local file, which is copied to a temp file and offered through a FileProvider URI;
     * FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read it.
     */
    private void sharePhoto() {
        showProgressDialog();

        Glide.with(mContext)
                .downloadOnly()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        CopyFileAsynctask copy = new CopyFileAsynctask(mContext, resource, CopyType.COPY_TEMP_FILE, new CopyFileAsynctask.OnCopyFileListener() {
                            @SuppressLint("NewApi")
                            @Override
                            public void OnCopyFileSuccess(String outputPath) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent share = new Intent(Intent.ACTION_SEND);
                                        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                        // The authority must match a FileProvider registered in
                                        // the manifest, and the file must lie under one of its
                                        // configured paths. Otherwise getUriForFile throws
                                        // IllegalArgumentException.
                                        Uri photoURI = FileProvider.getUriForFile(mContext, "com.norvenor.revenger.wallpaper", new File(outputPath));

                                        share.setType("image/*");
                                        share.putExtra(Intent.EXTRA_STREAM, photoURI);
                                        mContext.startActivity(Intent.createChooser(share, ""));

                                        hideProgressDialog();

                                        AdsManager.getInstance().showPopup(new PopupAdsListener() {
                                            @Override
                                            public void OnClose() {

                                            }

                                            @Override
                                            public void OnShowFail() {

                                            }
                                        });
                                    }
                                }, 1000L);
                            }
                        });
                        copy.execute();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        hideProgressDialog();
                        Toast.makeText(mContext, getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
                    }

                });

    }

    /**
     * Crops srcUri into one fixed file in the app's files directory, so each crop overwrites the
     * previous output. A single TypedValue is reused in order: bgColor is read into the toolbar
     * color first, then the same object is resolved to primaryTextColor for the toolbar widgets
     * and the active controls.
     */
    private void startCrop(@NonNull Uri srcUri) {
        Uri toUri = Uri.fromFile(new File(mContext.getFilesDir(), Constants.PHOTO_TEMP_NAME + ".jpg"));

        UCrop uCrop = UCrop.of(srcUri, toUri);
        uCrop = advancedConfig(uCrop);

        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.bgColor, typedValue, true);
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(typedValue.data);
        getTheme().resolveAttribute(R.attr.primaryTextColor, typedValue, true);
        options.setToolbarWidgetColor(typedValue.data);
        options.setActiveWidgetColor(typedValue.data);
        uCrop = uCrop.withOptions(options);

        uCrop.start(this);
    }

    /**
     * Starts the parallax flow. It offers a popup ad, downloads the photo, copies it to a temp
     * file and opens the cropper on the copy. The crop result continues in onActivityResult under
     * UCrop.REQUEST_CROP.
     */
    private void startParallaxFeature() {
        AdsManager.getInstance().showPopup(new PopupAdsListener() {
            @Override
            public void OnClose() {

            }

            @Override
            public void OnShowFail() {

            }
        });

        Glide.with(mContext)
                .downloadOnly()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        // The progress dialog appears only after the download finishes. It is
                        // hidden once the cropper has been launched.
                        showProgressDialog();

                        CopyFileAsynctask copy = new CopyFileAsynctask(mContext, resource, CopyType.COPY_TEMP_FILE, new CopyFileAsynctask.OnCopyFileListener() {
                            @Override
                            public void OnCopyFileSuccess(String path) {
                                LogDebug.d(TAG, "OnCopyFileSuccess");

                                startCrop(Uri.parse("file://" + path));

                                hideProgressDialog();
                            }
                        });
                        copy.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                });
    }

    /**
     * Handles two kinds of return. A successful set-as result shows a toast and withdraws the read
     * grant on mWallpaperUri. A successful crop copies the cropped file with
     * ParallaxCopyToCacheTask, then asks the system to preview ParallaxWallpaperService; if that
     * screen is missing it falls back to the live wallpaper chooser, and then to a toast. A crop
     * error is checked separately because its result code is not RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogDebug.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_REQUEST_SET_WALLPAPER) {
                Toast.makeText(mContext, getString(R.string.set_wallpaper_success), Toast.LENGTH_SHORT).show();
                revokeUriPermission(mWallpaperUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            if (requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);
                File resultFile = new File(resultUri.getPath());

                ParallaxCopyToCacheTask copy = new ParallaxCopyToCacheTask(mContext, new ParallaxCopyToCacheTask.CopyToCacheListener() {
                    @Override
                    public void OnCopySuccessful() {
                        try {
                            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                                    .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                            new ComponentName(mContext, ParallaxWallpaperService.class))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            try {
                                Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (ActivityNotFoundException e2) {
                                Toast.makeText(mContext, R.string.toast_failed_launch_wallpaper_chooser, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                copy.execute(resultFile);
            }
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    /**
     * The order of steps matters. Views must be bound before the toolbar and pager are used, and
     * the page listener is attached before the adapter and current item are set, so selections
     * made by setCurrentItem reach the listener.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogDebug.i(TAG, "onCreate()");
        mContext = this;

        setContentView(R.layout.activity_view_photo);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");

        mPhotoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogDebug.i(TAG, "onPageSelected: " + position);

                // The popup is skipped for the first selection
                if (showOnPageSelect) {
                    AdsManager.getInstance().showPopup(new PopupAdsListener() {
                        @Override
                        public void OnClose() {

                        }

                        @Override
                        public void OnShowFail() {

                        }
                    });
                }
                showOnPageSelect = true;

                try {
                    // If the position is out of range, the exception is logged and mPhoto keeps
                    // its previous value. The like icon below then reflects that photo.
                    mPhoto = mPhotoList.get(position);

                } catch (IndexOutOfBoundsException e) {
                    LogDebug.i(TAG, e.getMessage());
                }

                // The like icon is shared by all pages, so it is refreshed from the database for
                // each newly selected photo.
                boolean isFavourite = DBHelper.getInstance().isFavourite(mPhoto);
                if (isFavourite) {
                    mBtnLike.setImageResource(R.drawable.ic_feature_like);

                } else {
                    mBtnLike.setImageResource(R.drawable.ic_feature_not_like);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The album extra chooses the source list. Without it, the pager shows the favourites list
        // stored under FAVORITE_ALBUM_STATIC.
        Intent intent = getIntent();
        if (intent != null) {
            mAlbum = intent.getParcelableExtra(Constants.INTENT_EXTRA_ALBUM);
        }

        String signature = intent.getStringExtra(Constants.INTENT_EXTRA_PHOTO_CLICK_SIGNATURE);
        LogDebug.i(TAG, "signature: " + signature);

        int clickPosition = 0;

        if (mAlbum != null) {
            mPhotoList = DBHelper.getInstance().getAlbumPhotoList(mAlbum);
        } else {
            mPhotoList = DBHelper.getInstance().getFavouriteList(Constants.FAVORITE_ALBUM_STATIC);
        }

        try {
            // Picks the first photo whose path equals the signature. With no match, or no
            // signature, clickPosition stays 0; a signature equal to the third photo's path opens
            // the pager at index 2.
            for (int i = 0; i < mPhotoList.size(); i++) {
                if (signature != null && signature.equals(mPhotoList.get(i).getPath())) {
                    clickPosition = i;
                    break;
                }
            }

            // On an empty list, get(0) throws IndexOutOfBoundsException, which is logged, and
            // mPhoto keeps its previous value.
            mPhoto = mPhotoList.get(clickPosition);
        } catch (IndexOutOfBoundsException e) {
            LogDebug.i(TAG, e.getMessage());
        }

        PhotoPagerAdapter adapter = new PhotoPagerAdapter(getSupportFragmentManager(), mPhotoList);
        mPhotoPager.setAdapter(adapter);
        mPhotoPager.setCurrentItem(clickPosition);

        boolean isFavourite = DBHelper.getInstance().isFavourite(mPhoto);
        if (isFavourite) {
            mBtnLike.setImageResource(R.drawable.ic_feature_like);

        } else {
            mBtnLike.setImageResource(R.drawable.ic_feature_not_like);

        }

        // Reads the favourite state from the database on each tap instead of from the icon. It
        // swaps the icon first, then writes the change.
        mBtnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isFavourite = DBHelper.getInstance().isFavourite(mPhoto);
                if (isFavourite) {
                    mBtnLike.setImageResource(R.drawable.ic_feature_not_like);

                    DBHelper.getInstance().removeFavourite(mPhoto);

                } else {
                    mBtnLike.setImageResource(R.drawable.ic_feature_like);

                    DBHelper.getInstance().insertFavourite(mPhoto);

                }
            }
        });
    }

    @OnClick(R.id.btn_back)
    public void back() {
        finish();
    }

    /**
     * Opens the editor on a temp copy of the downloaded photo, passing the copy's path in
     * INTENT_EXTRA_IMAGE_EDIT_PATH.
     */
    @OnClick(R.id.btn_feature_editor)
    public void onFeatureEditorClick() {
        Glide.with(mContext)
                .downloadOnly()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        CopyFileAsynctask copy = new CopyFileAsynctask(mContext, resource, CopyType.COPY_TEMP_FILE, new CopyFileAsynctask.OnCopyFileListener() {
                            @Override
                            public void OnCopyFileSuccess(String outputPath) {
                                Intent intent = new Intent(mContext, PhotoEditorActivity.class);
                                intent.putExtra(Constants.INTENT_EXTRA_IMAGE_EDIT_PATH, outputPath);
                                startActivity(intent);
                            }
                        });
                        copy.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
    }

    /**
     * Takes the photo from the pager's current item instead of mPhoto, and passes the Photo object
     * itself as the extra.
     */
    @OnClick(R.id.btn_feature_full_screen)
    public void onFeatureFullScreenClick() {
        Intent intent = new Intent(mContext, FullscreenActivity.class);

        int position = mPhotoPager.getCurrentItem();
        intent.putExtra(Constants.INTENT_EXTRA_PHOTO, mPhotoList.get(position));

        startActivity(intent);
    }

    /**
     * Limits parallax by a stored count, and vip users go straight in. With the default of 5, the
     * intro dialog appears, and accepting stores 4 and starts. Later clicks store 3, 2, 1 and then
     * 0, starting each time; at 0 the premium dialog appears instead. That makes five uses in all.
     * Closing the intro dialog without accepting leaves the count at 5, so the dialog shows again
     * on the next click.
     */
    @OnClick(R.id.btn_feature_parallax)
    public void onFeatureParallaxClick() {
        boolean isVIP = SharedPreferenceUtil.getInstance().getBoolean("vip", false);
        if (isVIP) {
            startParallaxFeature();

        } else {
            int trialCount = SharedPreferenceUtil.getInstance().getInt("parallax_trial_count", 5);
            if (trialCount == 5) {
                ParallaxIntroDialog dialogFragment = new ParallaxIntroDialog(new ParallaxIntroDialog.Listener() {
                    @Override
                    public void OnTrial() {
                        // Re-reads the count when the user accepts, so the decrement starts from
                        // the value stored at that moment.
                        int trialCount = SharedPreferenceUtil.getInstance().getInt("parallax_trial_count", 5);
                        SharedPreferenceUtil.getInstance().putInt("parallax_trial_count", trialCount - 1);

                        startParallaxFeature();
                    }
                });
                dialogFragment.show(getSupportFragmentManager(), "parallax");

            } else {
                if (trialCount == 0) {
                    GoPremiumDialog dialogFragment = new GoPremiumDialog(new GoPremiumDialog.Listener() {
                        @Override
                        public void OnBuy() {
                            Intent intent = new Intent(mContext, PremiumActivity.class);
                            startActivity(intent);
                        }
                    });
                    dialogFragment.show(getSupportFragmentManager(), "go_premium");

                } else {
                    SharedPreferenceUtil.getInstance().putInt("parallax_trial_count", trialCount - 1);

                    startParallaxFeature();
                }
            }
        }
    }

    @OnClick(R.id.btn_feature_save)
    public void onFeatureSaveClick() {
        requestStoragePermission();
    }

    @OnClick(R.id.btn_feature_share)
    public void onFeatureShareClick() {
        sharePhoto();
    }

    /**
     * Request code for the set-as chooser. onActivityResult matches it to show the success toast
     * and revoke the URI grant.
     */
    private final int CODE_REQUEST_SET_WALLPAPER = 3;

    /**
     * Downloads the photo, copies it to a temp file, and opens a chooser of apps that accept
     * ACTION_ATTACH_DATA for it. The chooser result comes back under CODE_REQUEST_SET_WALLPAPER.
     */
    @OnClick(R.id.btn_feature_wallpaper)
    public void onFeatureWallpaperClick() {
        Glide.with(mContext)
                .downloadOnly()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        showProgressDialog();

                        CopyFileAsynctask copy = new CopyFileAsynctask(mContext, resource, CopyType.COPY_TEMP_FILE, new CopyFileAsynctask.OnCopyFileListener() {
                            @Override
                            public void OnCopyFileSuccess(String outputPath) {
                                LogDebug.i(TAG, "OnCopyFileSuccess " + outputPath);

                                hideProgressDialog();

                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                // Takes the MIME type from the copy's extension: a path ending in
                                // .jpg gives jpg, which maps to image/jpeg. A path with no dot
                                // makes lastIndexOf return -1, so the whole path is used as the
                                // extension.
                                String extension = outputPath.substring(outputPath.lastIndexOf('.') + 1);
                                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                                mWallpaperUri = FileProvider.getUriForFile(mContext, "com.norvenor.revenger.wallpaper", new File(outputPath));

                                intent.setDataAndType(mWallpaperUri, mimeType);
                                intent.putExtra("mimeType", mimeType);

                                // Grants read access on the URI to each package whose activity can
                                // handle the intent, so whichever app is picked in the chooser can
                                // open the file.
                                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                for (ResolveInfo resInfo : resInfoList) {
                                    String packageName = resInfo.activityInfo.packageName;
                                    grantUriPermission(packageName, mWallpaperUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }

                                startActivityForResult(Intent.createChooser(
                                        intent, getString(R.string.set_as)), CODE_REQUEST_SET_WALLPAPER);

                                AdsManager.getInstance().showPopup(new PopupAdsListener() {
                                    @Override
                                    public void OnClose() {

                                    }

                                    @Override
                                    public void OnShowFail() {

                                    }
                                });
                            }
                        });
                        copy.execute();
                    }

                });
    }

    /**
     * Hides any progress dialog when the activity leaves the foreground, for example when a
     * chooser or another activity opens over it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideProgressDialog();
    }

    /**
     * Only a permanent denial leads to action: the dialog sends the user to the app's system
     * settings. An ordinary denial does nothing.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        savePhoto();
    }

    /**
     * Passes the platform callback to EasyPermissions, which dispatches it to onPermissionsGranted
     * or onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Refreshes the parallax row each time the screen returns, so a used trial or a newly set vip
     * flag shows in the label.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogDebug.i(TAG, "onResume()");
        setupParallaxItemView();
    }

    /**
     * Read and written only by the page listener in onCreate, which sets it to true after its
     * first call.
     */
    private boolean showOnPageSelect = false;
}
