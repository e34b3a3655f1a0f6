/*
 * Describes an update prompt: whether it is enabled, the version code and name it refers to, and
 * the title and message to show. Only the full constructor exists, so all five values are set at
 * creation, and each setter returns the same instance for chaining.
 */
package com.norvenor.revenger.wallpaper.config.update;

public class UpdateModel {
    private boolean enable;
    /**
     * Numeric version held as a long beside the display string versionName; nothing here keeps the
     * two consistent.
     */
    private long versionCode;
    private String versionName;
    private String title;
    private String message;

    public UpdateModel(boolean enable, long versionCode, String versionName, String title, String message) {
        this.enable = enable;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.title = title;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isEnable() {
        return enable;
    }

    public UpdateModel setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public UpdateModel setMessage(String message) {
        this.message = message;
        return this;
    }

    public UpdateModel setTitle(String title) {
        this.title = title;
        return this;
    }

    public UpdateModel setVersionCode(long versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public UpdateModel setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }
}
