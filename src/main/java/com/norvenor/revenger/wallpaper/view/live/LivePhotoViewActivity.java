/*
 * Shows one live wallpaper video and lets the user like, mute, save, share or apply it. onCreate
 * reads a Photo from the intent and derives a private file under files/lives, named from a hash of
 * the video path, and every later step works from that file. onResume reloads the photo from the
 * database and refreshes the lock, like and audio icons. If the file exists it plays in a loop;
 * otherwise the thumbnail shows while the video downloads into that file, and playback starts when
 * the download completes. Save and share only show a wait message until the file exists. Applying
 * a locked video needs the stored vip flag or a rewarded ad, which clears the lock in the
 * database.
 */
package com.norvenor.revenger.wallpaper.view.live;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.otaku.ad.waterfall.AdsManager;
import com.otaku.ad.waterfall.listener.PopupAdsListener;
import com.otaku.ad.waterfall.listener.RewardAdListener;
import com.ramijemli.percentagechartview.PercentageChartView;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.cipher.Cipher;
import com.norvenor.revenger.wallpaper.core.database.DBHelper;
import com.norvenor.revenger.wallpaper.core.live.VideoLiveWallpaperService;
import com.norvenor.revenger.wallpaper.core.live.util.LiveCopyFileTask;
import com.norvenor.revenger.wallpaper.core.live.util.LiveCopyToCacheTask;
import com.norvenor.revenger.wallpaper.core.model.Photo;
import com.norvenor.revenger.wallpaper.util.Constants;
import com.norvenor.revenger.wallpaper.util.CopyType;
import com.norvenor.revenger.wallpaper.util.FileSaver;
import com.norvenor.revenger.wallpaper.util.LogDebug;
import com.norvenor.revenger.wallpaper.util.SharedPreferenceUtil;
import com.norvenor.revenger.wallpaper.view.dialog.UnlockLiveDialog;
import com.norvenor.revenger.wallpaper.view.main.BaseActivity;
import com.norvenor.revenger.wallpaper.view.premium.PremiumActivity;
import com.norvenor.revenger.wallpaper.view.support.VideoPlayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class LivePhotoViewActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private final String TAG = LivePhotoViewActivity.class.getSimpleName();

    /**
     * Plays mSavePhoto once the file exists; onPause stops it and onResume sets the path and
     * starts it again.
     */
    @BindView(R.id.video_view)
    VideoPlayer videoView;

    /**
     * Zoomable thumbnail shown as a placeholder while the video downloads, hidden once playback
     * begins.
     */
    @BindView(R.id.imageView)
    SubsamplingScaleImageView imageView;

    /**
     * Download percentage, visible only while a download started here is running.
     */
    @BindView(R.id.prgBar)
    PercentageChartView prgBar;

    @BindView(R.id.img_like)
    ImageView btnLike;

    @BindView(R.id.img_audio)
    ImageView btnAudio;

    /**
     * Visible only when the photo is still locked for this user, as decided in onResume.
     */
    @BindView(R.id.btn_lock)
    ImageView btnLock;

    /**
     * Set to this activity in onCreate so the anonymous callbacks can reach it for toasts and
     * intents.
     */
    private Context mContext;
    /**
     * Comes from the intent in onCreate, then is replaced on every onResume by the database row
     * with the same thumbnail.
     */
    private Photo mPhoto;
    /**
     * Local copy of the video; whether it exists decides between playing and downloading, and it
     * gates save and share.
     */
    private File mSavePhoto;
    /** True while the video download started by onResume runs, so a later resume starts no second one. */
    private boolean mDownloading;
    /**
     * Request code passed to EasyPermissions for the storage request.
     */
    private final int RC_WRITE_EXTERNAL_STORAGE_PERM = 1;

    /**
     * If write access is already granted this saves at once; otherwise EasyPermissions asks, and
     * onPermissionsGranted finishes the save.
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
     * FileSaver copies the cached video into the save directory under a timestamp name, with a
     * progress dialog up until it reports back.
     */
    private void savePhoto() {
        if (!mSavePhoto.exists()) {
            Toast.makeText(mContext, getString(R.string.please_wait_live), Toast.LENGTH_SHORT).show();
        } else {
            showProgressDialog();
            // HH is the 24-hour clock, so a save at 14:05:09 gets the time part 14_05_09.
            SimpleDateFormat formatter = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
            LogDebug.d(TAG, "save_gif: " + mSavePhoto.getAbsolutePath());
            new FileSaver(mContext, mSavePhoto, Constants.PHOTO_SAVE_DIR, formatter.format(new Date()), new FileSaver.FileSaverListener() {
                @Override
                public void onSaveSuccess(String path) {
                    // After a success the dialog stays up one more second, then the toast shows
                    // the saved path and a popup ad is requested whose callbacks do nothing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            Toast.makeText(mContext, getString(R.string.save_success) + path, Toast.LENGTH_LONG).show();
                            AdsManager.getInstance().showPopup(new PopupAdsListener() {
                                @Override
                                public void OnClose() {

                                }

                                @Override
                                public void OnShowFail() {

                                }
                            });
                        }
                    }, 1000);
                }

                @Override
                public void onSaveFail(String error, String error_message) {
                    // A failure hides the dialog at once and shows a short toast without the error
                    // details.
                    hideProgressDialog();
                    Toast.makeText(mContext, getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                }
            }).execute();
        }
    }

    private void sharePhoto() {
        if (!mSavePhoto.exists()) {
            Toast.makeText(mContext, getString(R.string.please_wait_live), Toast.LENGTH_SHORT).show();
        } else {
            showProgressDialog();
            new LiveCopyFileTask(mContext, mSavePhoto, CopyType.COPY_TEMP_FILE, new LiveCopyFileTask.OnCopyFileListener() {
                @Override
                public void OnCopyFileSuccess(String path) {
                    hideProgressDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            // The read grant lets the receiving app open the content URI without
                            // holding storage permission itself.
                            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // The authority must match a FileProvider declared for the app,
                            // otherwise getUriForFile throws IllegalArgumentException.
                            Uri photoURI = FileProvider.getUriForFile(mContext, "com.norvenor.revenger.wallpaper", new File(path));
                            share.setType("video/*");
                            share.putExtra(Intent.EXTRA_STREAM, photoURI);
                            mContext.startActivity(Intent.createChooser(share, ""));
                            AdsManager.getInstance().showPopup(new PopupAdsListener() {
                                @Override
                                public void OnClose() {

                                }

                                @Override
                                public void OnShowFail() {

                                }
                            });
                            hideProgressDialog();
                        }
                    }, 2000);
                }
            }).execute();
        }
    }

    /**
     * Flips the shared mute preference and applies it to the icon, the preview player and the
     * wallpaper service. onResume reads the same flag, so the choice survives leaving the screen;
     * the icon shows the new state, with ic_feature_mute after muting.
     */
    @OnClick(R.id.img_audio)
    public void onBtnAudioClick() {
        if (SharedPreferenceUtil.getInstance().getBoolean(Constants.PREF_LIVE_MUTE)) {
            btnAudio.setImageResource(R.drawable.ic_feature_audio);
            SharedPreferenceUtil.getInstance().putBoolean(Constants.PREF_LIVE_MUTE, false);
            videoView.unmute();
            VideoLiveWallpaperService.unmuteMusic(this);
        } else {
            btnAudio.setImageResource(R.drawable.ic_feature_mute);
            SharedPreferenceUtil.getInstance().putBoolean(Constants.PREF_LIVE_MUTE, true);
            videoView.mute();
            VideoLiveWallpaperService.muteMusic(this);
        }
    }

    @OnClick(R.id.btn_tool_back)
    public void onBtnBackClick() {
        finish();
    }

    @OnClick(R.id.img_save)
    public void onBtnSaveClick() {
        requestStoragePermission();
    }

    /**
     * A photo with vip 0, or a user with the stored vip flag, has the video copied into the
     * wallpaper cache, and only after that copy succeeds is the service asked to apply it.
     * Everyone else gets the unlock dialog.
     */
    @OnClick(R.id.btn_set_wallpaper)
    public void onBtnSetWallpaperClick() {
        if (mPhoto.getVip() == 0 || SharedPreferenceUtil.getInstance().getBoolean("vip")) {
            new LiveCopyToCacheTask(LivePhotoViewActivity.this, new LiveCopyToCacheTask.CopyToCacheListener() {
                @Override
                public void OnCopySuccessful() {
                    VideoLiveWallpaperService.setToWallPaper(mContext);
                }
            }).execute(mSavePhoto);
        } else {
            UnlockLiveDialog dialog = new UnlockLiveDialog(new UnlockLiveDialog.Listener() {
                @Override
                public void OnWatchAd() {
                    AdsManager.getInstance().showReward(new RewardAdListener() {
                        @Override
                        public void OnRewarded() {
                            // A completed reward unlocks this photo for good: vip 0 is written to
                            // the database, so the next onResume also hides the lock icon.
                            mPhoto.setVip(0);
                            DBHelper.getInstance().updatePhoto(mPhoto);
                            new LiveCopyToCacheTask(LivePhotoViewActivity.this, new LiveCopyToCacheTask.CopyToCacheListener() {
                                @Override
                                public void OnCopySuccessful() {
                                    VideoLiveWallpaperService.setToWallPaper(mContext);
                                }
                            }).execute(mSavePhoto);
                        }

                        @Override
                        public void OnShowFail() {
                            // If the reward ad cannot be shown, the photo stays locked and only
                            // this toast appears.
                            Toast.makeText(mContext, getString(R.string.toast_load_ad_fail), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void OnClose() {

                        }
                    });
                }

                @Override
                public void OnPremium() {
                    // The premium screen is opened on top of this one; onResume on return reloads
                    // the photo and the vip flag.
                    Intent premiumActivity = new Intent(mContext, PremiumActivity.class);
                    startActivity(premiumActivity);
                }

                @Override
                public void OnTakeSurvey() {

                }
            });
            dialog.show(getSupportFragmentManager(), "unlock");
        }
    }

    @OnClick(R.id.img_share)
    public void onBtnShareClick() {
        sharePhoto();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_photo_view);
        ButterKnife.bind(this);
        mContext = this;
        mPhoto = getIntent().getParcelableExtra(Constants.INTENT_EXTRA_PHOTO);
        String extension = mPhoto.getPath().substring(mPhoto.getPath().lastIndexOf(".") - 1);
        // Hashing the full path gives the same file name for the same video on every visit, so a
        // finished download is reused instead of fetched again.
        String fileName = Cipher.hash(mPhoto.getPath()) + extension;
        // The file lives in app-private storage under a lives folder, which is also the download
        // target directory used in onResume.
        mSavePhoto = new File(getFilesDir() + "/lives/" + fileName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every PRDownloader request, including the video download started by onResume;
        // that request's cancel listener does nothing.
        PRDownloader.cancelAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops while the activity is not in front.
        videoView.stop();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial opens the app settings dialog, where the user can still grant
        // the permission; a plain denial does nothing until the next save tap.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Reached after the user grants the storage request, so the save that triggered it
        // continues here.
        savePhoto();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading by thumbnail picks up vip or favourite changes made by the reward flow or by
        // other screens. The row must exist, because its fields are read right away.
        mPhoto = DBHelper.getInstance().getPhotoByThumb(mPhoto.getThumbnail());
        if (mPhoto.getVip() == 0 || SharedPreferenceUtil.getInstance().getBoolean("vip")) {
            btnLock.setVisibility(View.GONE);
        } else {
            btnLock.setVisibility(View.VISIBLE);
        }
        if (DBHelper.getInstance().isFavourite(mPhoto)) {
            btnLike.setImageResource(R.drawable.ic_feature_like);
        } else {
            btnLike.setImageResource(R.drawable.ic_feature_not_like_black);
        }
        // The like listener is set here rather than bound, and each resume replaces it. Each tap
        // asks the database for the current state instead of keeping a local flag.
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DBHelper.getInstance().isFavourite(mPhoto)) {
                    btnLike.setImageResource(R.drawable.ic_feature_not_like_black);
                    DBHelper.getInstance().removeFavourite(mPhoto);
                } else {
                    btnLike.setImageResource(R.drawable.ic_feature_like);
                    DBHelper.getInstance().insertFavourite(mPhoto);
                }
            }
        });
        // Restores the mute icon and the player's mute state from the same preference that
        // onBtnAudioClick writes.
        if (SharedPreferenceUtil.getInstance().getBoolean(Constants.PREF_LIVE_MUTE)) {
            btnAudio.setImageResource(R.drawable.ic_feature_mute);
            videoView.setMute(true);
        } else {
            btnAudio.setImageResource(R.drawable.ic_feature_audio);
            videoView.setMute(false);
        }

        // A cached file plays at once, with the thumbnail and the progress bar hidden.
        if (mSavePhoto.exists()) {
            LogDebug.i(TAG, "photo_exist");
            imageView.setVisibility(View.GONE);
            prgBar.setVisibility(View.GONE);
            videoView.setVideoPath(mSavePhoto.getAbsolutePath());
            videoView.requestFocus();
            // The first time playback ends, looping is switched on and playback restarts, so from
            // then on the video repeats.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.setLooping(true);
                    mp.start();
                }
            });
            videoView.start();

        } else {
            LogDebug.i(TAG, "download_photo");
            // While the video downloads, the thumbnail is loaded as a bitmap and shown in the
            // zoomable view as a placeholder.
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            Glide.with(this)
                    .asBitmap()
                    .load(mPhoto.getThumbnail())
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Center-crop fills the view at minimum zoom, and the user can zoom in
                            // up to 16 times.
                            imageView.setMaxScale(16f);
                            imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                            imageView.setImage(ImageSource.bitmap(resource));
                        }
                    });
            LogDebug.i(TAG, "local_: " + getFilesDir() + "/lives");
            LogDebug.i(TAG, "hash_: " + mPhoto.getPath() + " " + mSavePhoto.getName());
            // A resume while the download is still running keeps the placeholder but starts no
            // second request.
            if (mDownloading) {
                return;
            }
            mDownloading = true;
            prgBar.setVisibility(View.VISIBLE);
            // Downloads straight to mSavePhoto's name inside files/lives, so completion makes
            // mSavePhoto.exists() true for save, share and later resumes.
            PRDownloader
                    .download(mPhoto.getPath(), getFilesDir() + "/lives", mSavePhoto.getName())
                    .build()
                    .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {

                        }
                    })
                    .setOnPauseListener(new OnPauseListener() {
                        @Override
                        public void onPause() {

                        }
                    })
                    .setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel() {
                        }
                    })
                    .setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {
                            // Total size is unknown when the server sends no content length
                            if (progress.totalBytes > 0) {
                                // Multiplying before dividing keeps long integer division from
                                // flooring to 0: 2,500,000 of 10,000,000 bytes gives 250,000,000 /
                                // 10,000,000 = 25.
                                long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                                prgBar.setProgress(progressPercent, false);
                            }
                        }
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            mDownloading = false;
                            // Playback starts one second after completion, with the same view
                            // switch and looping setup as the branch for a cached file.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setVisibility(View.GONE);
                                    prgBar.setVisibility(View.GONE);
                                    videoView.setVideoPath(mSavePhoto.getAbsolutePath());
                                    videoView.requestFocus();
                                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            mp.setLooping(true);
                                            mp.start();
                                        }
                                    });
                                    videoView.start();
                                }
                            }, 1000);
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                            // The flag is cleared so the next onResume retries the download; the
                            // thumbnail stays visible and only the progress bar is hidden.
                            mDownloading = false;
                            prgBar.setVisibility(View.GONE);
                            Toast.makeText(mContext, getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}
