/*
 * Plain Serializable bean with getters and setters, so it can travel as an intent extra to
 * ShareSelActivity.
 */
package kl.dk.com.cn.minemod.bean;

import java.io.Serializable;

/**
 * "data" of the share_invitation answer: what the app's share shows.
 */
public class RspShareBean implements Serializable {
    /**
     * Each field is read by buildShareBean in ShareSelActivity, and a value that was never set
     * stays null there.
     */
    private String title;
    private String description;
    private String targetUrl;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
