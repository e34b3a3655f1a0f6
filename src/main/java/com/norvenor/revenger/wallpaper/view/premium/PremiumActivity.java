/*
 * Shows subscription plans with prices taken from MyBillingManager's SKU map, and starts a
 * purchase for the tapped plan. The activity registers itself as a MyBillingCallback in onCreate
 * and removes itself in onDestroy; between those calls, purchase results arrive through
 * OnPurchaseSuccess and OnPurchaseFail. A successful purchase stores a vip flag, mutes ads through
 * AdsManager and closes the screen.
 */
package com.norvenor.revenger.wallpaper.view.premium;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.SkuDetails;
import com.otaku.ad.waterfall.AdsManager;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.purchase.MyBillingCallback;
import com.norvenor.revenger.wallpaper.purchase.MyBillingManager;
import com.norvenor.revenger.wallpaper.util.LogDebug;
import com.norvenor.revenger.wallpaper.util.SharedPreferenceUtil;
import com.norvenor.revenger.wallpaper.view.main.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class PremiumActivity extends BaseActivity implements MyBillingCallback {
    private final String TAG = PremiumActivity.class.getSimpleName();
    @BindView(R.id.btn_vip_12) CardView btnVip12;
    @BindView(R.id.tv_vip_12_price) TextView tvVip12Price;
    @BindView(R.id.btn_vip_6) CardView btnVip6;
    @BindView(R.id.tv_vip_6_price) TextView tvVip6Price;
    @BindView(R.id.btn_vip_3) CardView btnVip3;
    @BindView(R.id.tv_vip_3_price) TextView tvVip3Price;
    @BindView(R.id.btn_vip_1) CardView btnVip1;
    @BindView(R.id.tv_vip_1_price) TextView tvVip1Price;
    private Context mContext;
    /**
     * Replaced in onCreate by whatever getSkuResultMap returns. The buy methods look up the keys
     * vip_1, vip_3, vip_6 and vip_12 in it.
     */
    private Map<String, SkuDetails> mPreDefineSkus = new HashMap<>();

    @Override
    public void OnQuerySkuDetail(SkuDetails result) {

    }

    @Override
    public void OnPurchaseSuccess(String sku) {
        // The flag is written for any purchased sku; the sku argument is not checked.
        SharedPreferenceUtil.getInstance().putBoolean("vip", true);
        AdsManager.getInstance().muteAdsForever();
        Toast.makeText(PremiumActivity.this, getString(R.string.toast_subs_success), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void OnPurchaseFail() {
        Toast.makeText(PremiumActivity.this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.btn_close)
    public void onBtnBackClick() {
        finish();
    }

    @OnClick(R.id.btn_vip_1)
    public void buyVip1() {
        // A key absent from the map gives null here, and that null is passed on to purchaseProduct
        // as is.
        MyBillingManager.getInstance().purchaseProduct(PremiumActivity.this, mPreDefineSkus.get("vip_1"));
    }

    @OnClick(R.id.btn_vip_3)
    public void buyVip3() {
        MyBillingManager.getInstance().purchaseProduct(PremiumActivity.this, mPreDefineSkus.get("vip_3"));
    }

    @OnClick(R.id.btn_vip_6)
    public void buyVip6() {
        MyBillingManager.getInstance().purchaseProduct(PremiumActivity.this, mPreDefineSkus.get("vip_6"));
    }

    @OnClick(R.id.btn_vip_12)
    public void buyVip12() {
        MyBillingManager.getInstance().purchaseProduct(PremiumActivity.this, mPreDefineSkus.get("vip_12"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        ButterKnife.bind(this);
        mContext = this;
        // Registered before the prices are read. onDestroy removes it again, so the manager holds
        // this activity only while the activity exists.
        MyBillingManager.getInstance().addCallback(this);
        mPreDefineSkus = MyBillingManager.getInstance().getSkuResultMap();
        // All four lookups share one try block. If a key is missing, get returns null and getPrice
        // throws, so the labels after it stay unset; the error is only logged.
        try {
            tvVip12Price.setText(MyBillingManager.getInstance().getSkuResultMap().get("vip_12").getPrice());
            tvVip6Price.setText(MyBillingManager.getInstance().getSkuResultMap().get("vip_6").getPrice());
            tvVip3Price.setText(MyBillingManager.getInstance().getSkuResultMap().get("vip_3").getPrice());
            tvVip1Price.setText(MyBillingManager.getInstance().getSkuResultMap().get("vip_1").getPrice());
        } catch (Exception e) {
            LogDebug.e(TAG, e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        MyBillingManager.getInstance().removeCallback(this);
        super.onDestroy();
    }
}
