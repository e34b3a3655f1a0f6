/*
 * Holds a redirect prompt: an enabled flag, a title, a message and the URL to send the user to.
 * Only the four-argument constructor exists, so every field must be supplied at creation; setters
 * return the same instance for chaining.
 */
package com.norvenor.revenger.wallpaper.config.redirect;

public class RedirectModel {
    private boolean enable;
    private String title;
    private String message;
    private String redirectUrl;

    /**
     * Takes the flag first, then title, message and URL.
     */
    public RedirectModel( boolean enable, String title, String message, String redirectUrl) {

        this.enable = enable;
        this.title = title;
        this.message = message;
        this.redirectUrl = redirectUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnable() {
        return enable;
    }

    public RedirectModel setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public RedirectModel setMessage(String message) {
        this.message = message;
        return this;
    }

    public RedirectModel setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public RedirectModel setTitle(String title) {
        this.title = title;
        return this;
    }
}
