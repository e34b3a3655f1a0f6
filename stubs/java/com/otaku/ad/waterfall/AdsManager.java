// Stand-in for the ad waterfall library, which no registry serves: shows no ads and loads nothing;
// it keeps the settings it is given, a popup or reward reports OnShowFail, a banner stays empty.
package com.otaku.ad.waterfall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.otaku.ad.waterfall.listener.PopupAdsListener;
import com.otaku.ad.waterfall.listener.RewardAdListener;
import com.otaku.ad.waterfall.model.AdModel;

import java.util.ArrayList;
import java.util.List;

public class AdsManager {
    private static AdsManager instance;
    private Context mContext;
    private boolean mInitFlag;
    private final List<AdModel> mAdModels = new ArrayList<>();
    private List<String> mWaterFall = new ArrayList<>();
    private long mLimitTime;
    private int mPopupLimitShow;
    private boolean mMuteForever;

    public static AdsManager getInstance() {
        if (instance == null) instance = new AdsManager();
        return instance;
    }

    public void init(Context context, boolean flag, AdModel... models) throws NotSupportPlatformException {
        mContext = context.getApplicationContext();
        mInitFlag = flag;
        for (AdModel model : models) {
            saveAdModel(model);
        }
    }

    /** Keeps the model, replacing a kept one of the same name. */
    public void saveAdModel(AdModel model) {
        for (int i = 0; i < mAdModels.size(); i++) {
            if (mAdModels.get(i).getName().equals(model.getName())) {
                mAdModels.set(i, model);
                return;
            }
        }
        mAdModels.add(model);
    }

    public void saveWaterFall(List<String> waterFall) {
        mWaterFall = new ArrayList<>(waterFall);
    }

    public void setLimitTime(long limitTime) {
        mLimitTime = limitTime;
    }

    public void setPopupLimitShow(int spacing) {
        mPopupLimitShow = spacing;
    }

    public void muteAdsForever() {
        mMuteForever = true;
    }

    public void showBanner(ViewGroup container) {
        // no ads: the container stays as it is
    }

    public void showPopup(final PopupAdsListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnShowFail();
            }
        });
    }

    public void showReward(final RewardAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnShowFail();
            }
        });
    }
}
