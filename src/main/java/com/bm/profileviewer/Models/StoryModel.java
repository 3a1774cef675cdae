/*
 * Data holder with getters and setters for one story entry. type is a primitive int and all other
 * fields are Strings, null until set.
 */
package com.bm.profileviewer.Models;

/**
 * One story, highlight or highlight item; type 2 marks a video.
 */
public class StoryModel {

    /**
     * Defaults to 0, which is not 2, so an entry whose type was never set does not count as a
     * video.
     */
    private int type;

    private String image;

    private String video;

    private String title;

    /**
     * Set independently of image; nothing here derives one from the other.
     */
    private String headerImage;

    private String id;

    private String link;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
