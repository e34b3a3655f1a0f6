/*
 * Shows one photo full screen and offers actions on it: a favourite toggle, save to storage,
 * share, set as wallpaper, open in the editor, and crop into a parallax live wallpaper. The photo
 * arrives as a parcelable intent extra in onCreate. The save, share, wallpaper, editor and
 * parallax actions each load it from its path through Glide. The result is either a bitmap or a
 * downloaded file, which CopyFileAsynctask copies to a temp file before use. Results from the
 * wallpaper chooser and from the uCrop screen return through onActivityResult, told apart by
 * request code. Saving is gated by the storage permission, and parallax by a vip flag or a trial
 * counter in shared preferences.
 */
package com.norvenor.revenger.wallpaper.view.fullscreen;

import android.Manifest;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.otaku.ad.waterfall.AdsManager;
import com.otaku.ad.waterfall.listener.PopupAdsListener;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.core.database.DBHelper;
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
import com.norvenor.revenger.wallpaper.view.main.BaseActivity;
import com.norvenor.revenger.wallpaper.view.premium.PremiumActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class FullscreenActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private final String TAG = FullscreenActivity.class.getSimpleName();

    private final int RC_WRITE_EXTERNAL_STORAGE_PERM = 1;
    /**
     * Request code for the "set as" chooser; onActivityResult matches it to show the success toast
     * and revoke the URI grant.
     */
    private final int CODE_REQUEST_SET_WALLPAPER = 3;

    @BindView(R.id.imageView)
    SubsamplingScaleImageView imageView;

    @BindView(R.id.btn_feature_parallax)
    ImageView mParallaxRow;
    @BindView(R.id.btn_feature_like)
    CardView mBtnLike;
    @BindView(R.id.img_like)
    ImageView mImgLike;

    private Context mContext;
    /**
     * Content URI of the temp copy handed to the wallpaper chooser. It is kept as a field so
     * onActivityResult can revoke its read grant once the chooser returns OK.
     */
    private Uri mWallpaperUri;

    /**
     * Set once in onCreate from the intent extra and dereferenced by every load and favourite
     * call, so it must be present.
     */
    private Photo mPhoto;

    /**
     * Offers five aspect ratios and preselects index 2, the device screen ratio; for example, a
     * 1080 by 2340 display gives a 1080:2340 choice.
     */
    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        int displayWidth = DisplayResolution.getWidth(mContext);
        int displayHeight = DisplayResolution.getHeight(mContext);
        options.setAspectRatioOptions(2, new AspectRatio("1:1", 1, 1),
                new AspectRatio("1:2", 1, 2),
                new AspectRatio(getResources().getString(R.string.ucrop_device_resolution), displayWidth, displayHeight),
                new AspectRatio("3:4", 3, 4),
                new AspectRatio("9:16", 9, 16));
        return uCrop.withOptions(options);
    }

    /**
     * Shows uCrop's own error message when the result carries a Throwable, and a generic message
     * otherwise.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getString(R.string.unexpected_exception), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * If the permission is already held, the save runs at once. Otherwise the prompt's result goes
     * through onRequestPermissionsResult to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied.
     */
    private void requestStoragePermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            savePhoto();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage), RC_WRITE_EXTERNAL_STORAGE_PERM, perms);
        }
    }

    /**
     * Loads the photo as a bitmap, then writes it on the thread pool through ImageSaver into
     * PHOTO_SAVE_DIR under a timestamp name. The progress dialog shown here is hidden on the
     * success, save-failure and load-failure paths.
     */
    private void savePhoto() {
        showProgressDialog();
        Glide.with(mContext).asBitmap()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                        // HH is the 24-hour clock, so 01:00 and 13:00 give different hour parts of
                        // the name.
                        final SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
                        // The name joins day, month, year, hour, minute and second with
                        // underscores, so names differ only to the second.
                        new ImageSaver(mContext, resource, Constants.PHOTO_SAVE_DIR, sdf.format(new Date()), new ImageSaver.ImageSaverListener() {
                            @Override
                            public void onSaveSuccess(final String path) {
                                // The success toast, dialog hide and popup ad run 1000 ms after
                                // the save reports success.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                        Toast.makeText(mContext,
                                                getString(R.string.save_success) + path,
                                                Toast.LENGTH_LONG).show();
                                        AdsManager.getInstance().showPopup(new PopupAdsListener() {
                                            @Override
                                            public void OnShowFail() {
                                                //Ignored
                                            }

                                            @Override
                                            public void OnClose() {
                                                //Ignored
                                            }
                                        });
                                    }
                                }, 1000);

                            }

                            @Override
                            public void onSaveFail(String path, String message) {
                                hideProgressDialog();
                                Toast.makeText(mContext, getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        hideProgressDialog();
                        Toast.makeText(mContext, getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Shows the parallax button only when the device has a rotation sensor. It is called from
     * onResume, so the check repeats each time the activity returns to the front.
     */
    private void setupParallaxItemView() {
        if (SensorUtil.hasRotationSensor(this)) {
            mParallaxRow.setVisibility(View.VISIBLE);
        } else {
            mParallaxRow.setVisibility(View.GONE);
        }
    }

    /**
     * Downloads the original file and copies it to a temp file. It then offers the copy to other
     * apps through a FileProvider content URI with a read grant, so receivers can open it without
     * access to this app's storage.
     */
    private void sharePhoto() {
        showProgressDialog();
        Glide.with(mContext).downloadOnly()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        new CopyFileAsynctask(mContext, resource, CopyType.COPY_TEMP_FILE, new CopyFileAsynctask.OnCopyFileListener() {
                            @Override
                            public void OnCopyFileSuccess(final String path) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        // The authority string must match a FileProvider declared
                                        // for the app, or getUriForFile throws
                                        // IllegalArgumentException.
                                        final Uri uri = FileProvider.getUriForFile(mContext, "com.norvenor.revenger.wallpaper", new File(path));
                                        shareIntent.setType("image/*");
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                        mContext.startActivity(Intent.createChooser(shareIntent, ""));

                                        // The dialog is hidden only after the share chooser has
                                        // been started, inside the same delayed run.
                                        hideProgressDialog();
                                        AdsManager.getInstance().showPopup(new PopupAdsListener() {
                                            @Override
                                            public void OnShowFail() {
                                                //Ignored
                                            }

                                            @Override
                                            public void OnClose() {
                                                //Ignored
                                            }
                                        });
                                    }
                                }, 1000);

                            }
                        }).execute();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        hideProgressDialog();
                        Toast.makeText(mContext, getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The crop always writes to one fixed file in internal storage, PHOTO_TEMP_NAME plus .jpg, so
     * each crop replaces the previous result.
     */
    private void startCrop(@NonNull Uri imageUri) {
        UCrop uCrop = UCrop.of(imageUri, Uri.fromFile(new File(mContext.getFilesDir(), Constants.PHOTO_TEMP_NAME + ".jpg")));
        uCrop = advancedConfig(uCrop);

        // One TypedValue is reused: its data is read right after each resolveAttribute, before the
        // next call overwrites it.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.bgColor, typedValue, true);
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(typedValue.data);

        getTheme().resolveAttribute(R.attr.primaryTextColor, typedValue, true);
        options.setToolbarWidgetColor(typedValue.data);
        options.setActiveWidgetColor(typedValue.data);

        // withOptions merges these theme colours into the options that advancedConfig already set,
        // so the ratio choices and the colours both apply.
        uCrop.withOptions(options).start(FullscreenActivity.this);
    }

    /**
     * Shows a popup ad, then downloads the photo, copies it to a temp file and opens uCrop on it.
     * The crop result continues in onActivityResult under UCrop.REQUEST_CROP.
     */
    private void startParallaxFeature() {
        AdsManager.getInstance().showPopup(new PopupAdsListener() {
            @Override
            public void OnShowFail() {
                //Ignored
            }

            @Override
            public void OnClose() {
                //Ignored
            }
        });

        Glide.with(mContext).downloadOnly()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        // The progress dialog appears only once the file is ready. It is hidden
                        // after startCrop has launched the crop screen.
                        showProgressDialog();
                        new CopyFileAsynctask(mContext, resource, CopyType.COPY_TEMP_FILE, new CopyFileAsynctask.OnCopyFileListener() {
                            @Override
                            public void OnCopyFileSuccess(final String path) {
                                LogDebug.d(TAG, "OnCopyFileSuccess");
                                startCrop(Uri.parse("file://" + path));
                                hideProgressDialog();
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
    }

    @OnClick(R.id.btn_tool_back)
    public void back() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogDebug.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
        // Per-request handling happens only for RESULT_OK; uCrop's RESULT_ERROR is checked
        // separately below.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_REQUEST_SET_WALLPAPER) {
                Toast.makeText(mContext, getString(R.string.set_wallpaper_success), Toast.LENGTH_SHORT).show();
                // Drops the read grant that onFeatureWallpaperClick gave the chooser's target
                // packages, now that the wallpaper has been set.
                revokeUriPermission(mWallpaperUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            if (requestCode == UCrop.REQUEST_CROP) {

                // uCrop's output is the file URI given in startCrop, so getPath yields the
                // internal-storage file to copy.
                final Uri resultUri = UCrop.getOutput(data);
                final File file = new File(resultUri.getPath());

                // After ParallaxCopyToCacheTask copies the cropped file, this opens the system
                // live wallpaper preview for ParallaxWallpaperService. If that screen is missing,
                // it tries the general live wallpaper chooser; if that is missing too, a toast
                // reports it.
                new ParallaxCopyToCacheTask(mContext, new ParallaxCopyToCacheTask.CopyToCacheListener() {
                    @Override
                    public void OnCopySuccessful() {
                        try {
                            final Intent intent = new Intent(
                                    WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                                    .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                            new ComponentName(mContext, ParallaxWallpaperService.class))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            try {
                                Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (ActivityNotFoundException ignored) {
                                Toast.makeText(mContext,
                                        R.string.toast_failed_launch_wallpaper_chooser,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }).execute(file);
            }
        }

        // uCrop reports failure with its own result code, so this check sits outside the RESULT_OK
        // block.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        // Binding has to follow setContentView so that the views it looks up exist in the inflated
        // layout.
        ButterKnife.bind(this);
        mContext = this;

        mPhoto = getIntent().getParcelableExtra(Constants.INTENT_EXTRA_PHOTO);

        final RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        // The bitmap goes to the subsampling view, which allows zoom up to 16x and never scales
        // below the size that fills the view with centre-crop.
        Glide.with(this)
                .asBitmap()
                .load(mPhoto.getPath())
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        imageView.setMaxScale(16f);
                        imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                        imageView.setImage(ImageSource.bitmap(resource));
                    }
                });

        // The initial heart icon shows whether the photo is already stored as a favourite.
        if (DBHelper.getInstance().isFavourite(mPhoto)) {
            mImgLike.setImageResource(R.drawable.ic_feature_like);
        } else {
            mImgLike.setImageResource(R.drawable.ic_feature_not_like_black);
        }

        // Each tap asks the database again instead of keeping a flag, then flips the icon and
        // inserts or removes the row. The icon therefore follows the stored state even if another
        // screen changed it.
        mBtnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DBHelper.getInstance().isFavourite(mPhoto)) {
                    mImgLike.setImageResource(R.drawable.ic_feature_not_like_black);
                    DBHelper.getInstance().removeFavourite(mPhoto);
                } else {
                    mImgLike.setImageResource(R.drawable.ic_feature_like);
                    DBHelper.getInstance().insertFavourite(mPhoto);
                }
            }
        });

    }

    /**
     * Opens the editor on a temp copy of the downloaded file, passing the copy's path as an intent
     * extra; no progress dialog is shown on this path.
     */
    @OnClick(R.id.btn_feature_editor)
    public void onFeatureEditorClick() {
        Glide.with(mContext).downloadOnly()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        new CopyFileAsynctask(mContext, resource, CopyType.COPY_TEMP_FILE, new CopyFileAsynctask.OnCopyFileListener() {
                            @Override
                            public void OnCopyFileSuccess(final String path) {
                                Intent intent = new Intent(mContext, PhotoEditorActivity.class);
                                intent.putExtra(Constants.INTENT_EXTRA_IMAGE_EDIT_PATH, path);
                                startActivity(intent);
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
    }

    /**
     * Non-vip users draw on a counter stored under parallax_trial_count, which defaults to 5. At
     * 5, the intro dialog shows, and accepting it decrements to 4 and starts. Counts 4 to 1
     * decrement and start directly, and at 0 the premium dialog shows. Traced from a fresh
     * install, starts happen at counts 5, 4, 3, 2 and 1: five uses before the premium dialog.
     */
    @OnClick(R.id.btn_feature_parallax)
    public void onFeatureParallaxClick() {
        final boolean vip = SharedPreferenceUtil.getInstance().getBoolean("vip", false);
        if (vip) {
            startParallaxFeature();
        } else {
            //xem là cho trial
            final int count = SharedPreferenceUtil.getInstance().getInt("parallax_trial_count", 5);
            if (count == 5) {
                final ParallaxIntroDialog dialog = new ParallaxIntroDialog(new ParallaxIntroDialog.Listener() {
                    @Override
                    public void OnTrial() {
                        // The count is read again when the trial is accepted instead of reusing
                        // the value captured when the dialog opened.
                        final int count = SharedPreferenceUtil.getInstance().getInt("parallax_trial_count", 5);
                        SharedPreferenceUtil.getInstance().putInt("parallax_trial_count", count - 1);

                        startParallaxFeature();
                    }
                });

                dialog.show(getSupportFragmentManager(), "parallax");
            } else if (count == 0) {
                final GoPremiumDialog dialog = new GoPremiumDialog(new GoPremiumDialog.Listener() {
                    @Override
                    public void OnBuy() {
                        Intent intent = new Intent(mContext, PremiumActivity.class);
                        startActivity(intent);
                    }
                });

                dialog.show(getSupportFragmentManager(), "go_premium");
            } else {
                SharedPreferenceUtil.getInstance().putInt("parallax_trial_count", count - 1);

                startParallaxFeature();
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
     * Offers a temp copy to the apps that handle ACTION_ATTACH_DATA, through a chooser started for
     * result with CODE_REQUEST_SET_WALLPAPER.
     */
    @OnClick(R.id.btn_feature_wallpaper)
    public void onFeatureWallpaperClick() {
        Glide.with(mContext).downloadOnly()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        showProgressDialog();
                        new CopyFileAsynctask(mContext, resource, CopyType.COPY_TEMP_FILE, new CopyFileAsynctask.OnCopyFileListener() {
                            @Override
                            public void OnCopyFileSuccess(String path) {
                                hideProgressDialog();

                                final Intent wallpaper = new Intent(Intent.ACTION_ATTACH_DATA);
                                wallpaper.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // The MIME type comes from the text after the last dot; a path
                                // ending in .jpg gives image/jpeg. With no dot, the whole path is
                                // looked up, and the result can be null.
                                String mime = MimeTypeMap
                                        .getSingleton()
                                        .getMimeTypeFromExtension(path.substring(path.lastIndexOf(".") + 1));

                                mWallpaperUri = FileProvider.getUriForFile(mContext, "com.norvenor.revenger.wallpaper", new File(path));

                                wallpaper.setDataAndType(mWallpaperUri, mime);
                                wallpaper.putExtra("mimeType", mime);

                                // Read access is also granted explicitly to each package that can
                                // handle the intent, on top of the flag on the intent.
                                // onActivityResult revokes it after a successful set.
                                final List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(wallpaper, PackageManager.MATCH_DEFAULT_ONLY);
                                for (ResolveInfo resolveInfo : resInfoList) {
                                    final String packageName = resolveInfo.activityInfo.packageName;
                                    grantUriPermission(packageName, mWallpaperUri,
                                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }

                                startActivityForResult(Intent.createChooser(wallpaper,
                                        getString(R.string.set_as)),
                                        CODE_REQUEST_SET_WALLPAPER
                                );
                                AdsManager.getInstance().showPopup(new PopupAdsListener() {
                                    @Override
                                    public void OnShowFail() {
                                        //Ignored
                                    }

                                    @Override
                                    public void OnClose() {
                                        //Ignored
                                    }
                                });
                            }
                        }).execute();

                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any progress dialog when the activity leaves the foreground, for example when a
        // chooser opens over it.
        hideProgressDialog();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Sends the user to the app settings only when they have chosen not to be asked again; a
        // plain denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Both grant paths end in savePhoto: at once in requestStoragePermission, or here after
        // the prompt.
        savePhoto();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can dispatch it to onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogDebug.i(TAG, "onResume()");

        setupParallaxItemView();
    }
}
