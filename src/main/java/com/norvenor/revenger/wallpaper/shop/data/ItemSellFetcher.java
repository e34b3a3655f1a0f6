package com.norvenor.revenger.wallpaper.shop.data;

import android.content.Context;
import android.os.AsyncTask;

import com.norvenor.revenger.wallpaper.util.Constants;
import com.norvenor.revenger.wallpaper.util.InternetConnectionUtil;
import com.norvenor.revenger.wallpaper.util.LogDebug;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.FileUtils;

public class ItemSellFetcher extends AsyncTask<Void, Void, Void> {
    final String TAG = ItemSellFetcher.class.getSimpleName();
    private Context mContext;
    private String mUrl;

    public ItemSellFetcher(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    /**
     * Downloads mUrl into the shop file in app-private storage. With no connection or a failed
     * download, any local copy already there is left as it is.
     */
    private void fetchShoppingData() {
        File file = new File(mContext.getFilesDir(), Constants.SHOP_LOCAL_FILE);
        try {

            if (InternetConnectionUtil.checkConnection(mContext)) {
                // The download goes to a side file first, so a failed one leaves the copy there.
                File part = new File(file.getPath() + ".part");
                URL fetch = new URL(mUrl);
                FileUtils.copyURLToFile(fetch, part);
                if (file.exists()) {
                    LogDebug.i(TAG, "file_exist");
                    // The existing copy is removed once the new download is complete.
                    file.delete();
                }
                part.renameTo(file);
            } else {
                LogDebug.i(TAG, "no internet");
            }
        } catch (IOException e) {
            // Failures are only printed. The task finishes the same way whether or not the
            // download succeeded.
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        fetchShoppingData();
        return null;
    }
}
