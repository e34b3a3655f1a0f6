/*
 * Carries out the app's menu actions by building Android intents and starting them from one shared
 * context. The actions are a feedback email chooser, the store listing with a web fallback, a
 * plain-text share, and browser links to the privacy policy, shop, fanpage and YouTube pages.
 * Others open the more-apps and premium screens or show a disclaimer dialog. Link targets come
 * from string resources, the package name or ConfigManager, and the fanpage and YouTube actions
 * return without starting anything when no link is configured.
 */
package com.norvenor.revenger.wallpaper.util.menu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.config.ConfigManager;
import com.norvenor.revenger.wallpaper.config.fanpage.Fanpage;
import com.norvenor.revenger.wallpaper.util.LogDebug;
import com.norvenor.revenger.wallpaper.view.dialog.DisclaimerDialog;
import com.norvenor.revenger.wallpaper.view.moreapp.MoreAppActivity;
import com.norvenor.revenger.wallpaper.view.premium.PremiumActivity;

public class MenuUtil {
    private final String TAG = MenuUtil.class.getSimpleName();

    private Context mContext;

    /**
     * Single process-wide instance, holding whichever context was passed on the first getInstance
     * call.
     */
    private static MenuUtil instance = null;

    private MenuUtil(Context context){
        mContext = context;
    }

    /**
     * Creates the instance on first use only, so the context passed on later calls is ignored and
     * every action keeps using the first one. The null check is not synchronized.
     */
    public static MenuUtil getInstance(Context context) {
        if (instance==null)
            instance = new MenuUtil(context);

        return instance;
    }

    public void feedback() {
        Intent email = new Intent(
                Intent.ACTION_SENDTO, Uri.parse("mailto:"+ mContext.getString(R.string.email)));
        mContext.startActivity(Intent.createChooser(email, mContext.getString(R.string.feedback_title)));
    }

    public void moreApp() {
        Intent intent = new Intent(mContext, MoreAppActivity.class);
        mContext.startActivity(intent);
    }

    public void rate() {
        Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // The market scheme needs a store app to handle it; when none does,
        // ActivityNotFoundException is caught and the same listing opens as a web URL.
        try {
            mContext.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
        }
    }

    public void share() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text is the configured message followed by a store link built from this app's
        // package name.
        sendIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.message_share) + " http://play.google.com/store/apps/details?id=" + mContext.getPackageName());
        sendIntent.setType("text/plain");
        mContext.startActivity(sendIntent);
    }

    public void privacyPolicy() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getString(R.string.privacy_policy)));
        mContext.startActivity(intent);
    }

    public void shopping() {
        // The URL is read from ConfigManager on every call.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ConfigManager.getInstance().getTeechipUrl()));
        mContext.startActivity(browserIntent);
    }

    public void disclaimer(FragmentActivity context){
        DisclaimerDialog disclaimerDialog = new DisclaimerDialog();
        // Shows the dialog through the given activity's fragment manager rather than the stored
        // context, under the tag "disclaimer".
        disclaimerDialog.show(context.getSupportFragmentManager(), "disclaimer");
    }

    public void goToPremium(Context context) {
        // Starts the premium screen from the passed context, not the stored one.
        Intent premiumIntent = new Intent(context, PremiumActivity.class);
        context.startActivity(premiumIntent);
    }

    public void fb() {
        Fanpage fanpage = ConfigManager.getInstance().getFanpage();
        Uri uriFb = null;

        if (fanpage != null) {
            uriFb = Uri.parse(fanpage.getLink());
            LogDebug.i(TAG, "fb-link: " + fanpage.getLink());
        } else {
            // No fanpage is configured: there is no page to open.
            LogDebug.i(TAG, "fb-link null");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,uriFb);
        mContext.startActivity(intent);
    }

    public void ytb() {
        String ytbUrl = ConfigManager.getInstance().getYoutubeUrl();
        Uri uriYt = null;
        if (ytbUrl != null) {
            uriYt = Uri.parse(ytbUrl);
            LogDebug.i(TAG, "ytb-link: " + ytbUrl);
        } else {
            // No YouTube URL is configured: there is no channel to open.
            LogDebug.i(TAG, "ytb-link null");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,uriYt);
        mContext.startActivity(intent);
    }
}
