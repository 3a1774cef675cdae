/*
 * Plain user holder with public fields plus matching getters and setters, and no JSON annotations.
 * Callers may read or write fields directly or through accessors with the same effect.
 */
package com.bm.profileviewer.Models;

public class InstagramUser {

    public String username;

    public String fullName;

    public String userPk;


    public String picture_url;

    /**
     * Boxed Double, so it is null until set and getCreatedAt can return null.
     */
    public Double createdAt;

    public boolean isPrivate;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getUserPk() {
        return userPk;
    }

    public void setUserPk(String userPk) {
        this.userPk = userPk;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public Double getCreatedAt() {
        return createdAt;
    }

    /**
     * Takes a primitive double, so this setter cannot put createdAt back to null.
     */
    public void setCreatedAt(double createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }
}
