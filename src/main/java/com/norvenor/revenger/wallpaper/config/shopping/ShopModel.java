/*
 * Holds shop settings: the URL of a data file, a target string, an enabled flag and a flag for
 * showing prices. Setters return the same instance so they can be chained; the no-argument
 * constructor leaves the strings null and both flags false.
 */
package com.norvenor.revenger.wallpaper.config.shopping;

public class ShopModel {
    private String dataFileUrl;
    private String target;
    private boolean enable;
    private boolean showPrice;

    public ShopModel() {
    }

    public String getDataFileUrl() {
        return dataFileUrl;
    }

    public String getTarget() {
        return target;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isShowPrice() {
        return showPrice;
    }

    public ShopModel setDataFileUrl(String dataFileUrl) {
        this.dataFileUrl = dataFileUrl;
        return this;
    }

    public ShopModel setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public ShopModel setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
        return this;
    }

    public ShopModel setTarget(String target) {
        this.target = target;
        return this;
    }

    /**
     * The two booleans come last, enable before showPrice, so swapping them at a call site still
     * compiles.
     */
    public ShopModel(String dataFileUrl, String target, boolean enable, boolean showPrice) {
        this.dataFileUrl = dataFileUrl;
        this.target = target;
        this.enable = enable;
        this.showPrice = showPrice;
    }
}
