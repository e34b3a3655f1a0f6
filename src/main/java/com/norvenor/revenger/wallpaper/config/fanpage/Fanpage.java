/*
 * Holds one fan page setting: a link, a target string and an enabled flag. Setters return the same
 * instance so calls can be chained, and the no-argument constructor leaves both strings null and
 * the flag false.
 */
package com.norvenor.revenger.wallpaper.config.fanpage;

public class Fanpage {
    private String link;
    private String target;
    private boolean enable;

    public Fanpage() {
    }

    public String getLink() {
        return link;
    }

    public String getTarget() {
        return target;
    }

    public boolean isEnable() {
        return enable;
    }

    public Fanpage setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public Fanpage setLink(String link) {
        this.link = link;
        return this;
    }

    public Fanpage setTarget(String target) {
        this.target = target;
        return this;
    }

    public Fanpage(String link, String target, boolean enable) {
        this.link = link;
        this.target = target;
        this.enable = enable;
    }
}
