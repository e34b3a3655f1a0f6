/*
 * Carries the data for one promoted app entry: title, text, icon and main image URLs, package
 * name, star rating and user count. An object can be built through the full constructor or by
 * chaining setters after the no-argument one, which leaves the strings null and the numbers zero.
 * Each setter returns the same instance.
 */
package com.norvenor.revenger.wallpaper.config.moreapp;

public class AppNativeAds {
    private String title;
    private String text;
    private String iconUrl;
    private String mainImageUrl;
    private String packageName;
    /**
     * Stored as a double with no range check, so any value that is set comes back unchanged.
     */
    private double stars;
    /**
     * A long, so counts beyond the int range fit.
     */
    private long numberOfUser;

    public AppNativeAds() {
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public long getNumberOfUser() {
        return numberOfUser;
    }

    public String getPackageName() {
        return packageName;
    }

    public double getStars() {
        return stars;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public AppNativeAds setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public AppNativeAds setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
        return this;
    }

    public AppNativeAds setNumberOfUser(long numberOfUser) {
        this.numberOfUser = numberOfUser;
        return this;
    }

    public AppNativeAds setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public AppNativeAds setStars(double stars) {
        this.stars = stars;
        return this;
    }

    public AppNativeAds setText(String text) {
        this.text = text;
        return this;
    }

    public AppNativeAds setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Argument order matters: the five strings come first in field order (title, text, icon URL,
     * main image URL, package name), then stars, then user count.
     */
    public AppNativeAds(String title, String text, String iconUrl, String mainImageUrl, String packageName, double stars, long numberOfUser) {
        this.title = title;
        this.text = text;
        this.iconUrl = iconUrl;
        this.mainImageUrl = mainImageUrl;
        this.packageName = packageName;
        this.stars = stars;
        this.numberOfUser = numberOfUser;
    }
}
