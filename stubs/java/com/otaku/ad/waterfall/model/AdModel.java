// Stand-in for the ad waterfall library's ad platform model: the platform name and its ids.
package com.otaku.ad.waterfall.model;

public class AdModel {
    private final String mName;
    private final String mAppId;
    private final String mBannerId;
    private final String mPopupId;
    private final String mRewardId;

    public AdModel(String name, String appId, String bannerId, String popupId, String rewardId) {
        mName = name;
        mAppId = appId;
        mBannerId = bannerId;
        mPopupId = popupId;
        mRewardId = rewardId;
    }

    public String getName() {
        return mName;
    }
}
