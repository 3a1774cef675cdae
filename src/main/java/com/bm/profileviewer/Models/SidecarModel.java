/*
 * Data holder with getters and setters for one carousel page; every field starts as null.
 */
package com.bm.profileviewer.Models;

/**
 * One page of a carousel post: its image, and its video when type is "video".
 */
public class SidecarModel {

    private String image;

    private String caption;

    private String link;

    /**
     * Compared by callers as text; nothing here restricts which values it takes.
     */
    private String type;

    /**
     * Nothing here ties this to type, so it stays null unless set.
     */
    private String video;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
