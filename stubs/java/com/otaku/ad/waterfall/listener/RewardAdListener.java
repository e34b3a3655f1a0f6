// Stand-in for the ad waterfall library's reward listener.
package com.otaku.ad.waterfall.listener;

public interface RewardAdListener {
    void OnRewarded();

    void OnShowFail();

    void OnClose();
}
