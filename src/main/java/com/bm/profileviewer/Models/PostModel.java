/*
 * Data holder for a post with value equality. equals and hashCode both cover all nine fields, so
 * equal posts always share a hash code and behave consistently as keys in hash-based collections.
 */
package com.bm.profileviewer.Models;

import java.util.Objects;

/**
 * One post of a profile's grid. Two posts are equal when all their fields are.
 */
public class PostModel {

    private int id;

    private String image;

    private String imageLow;

    /**
     * Held as text, while id and createdTime are ints.
     */
    private String likesCount;

    private int createdTime;

    private String caption;

    private String link;

    private String type;

    private String video;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageLow() {
        return imageLow;
    }

    public void setImageLow(String imageLow) {
        this.imageLow = imageLow;
    }

    public String getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(String likesCount) {
        this.likesCount = likesCount;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass is never equal to a PostModel.
        if (o == null || getClass() != o.getClass()) return false;
        PostModel that = (PostModel) o;
        // Ints are compared with == and Strings with Objects.equals, so two null captions count as
        // equal. Two posts that differ only in likesCount are not equal.
        return id == that.id
                && createdTime == that.createdTime
                && Objects.equals(image, that.image)
                && Objects.equals(imageLow, that.imageLow)
                && Objects.equals(likesCount, that.likesCount)
                && Objects.equals(caption, that.caption)
                && Objects.equals(link, that.link)
                && Objects.equals(type, that.type)
                && Objects.equals(video, that.video);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals. Changing any of them while the post sits in a HashSet or
        // HashMap changes its hash and strands the entry.
        return Objects.hash(id, image, imageLow, likesCount, createdTime, caption, link, type, video);
    }
}
