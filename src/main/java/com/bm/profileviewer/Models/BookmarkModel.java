/*
 * Plain data holder with getters and setters and no logic. The String fields start as null,
 * is_private as false and position as 0 until set.
 */
package com.bm.profileviewer.Models;

/**
 * One bookmarked profile on the home page, rebuilt from the bookmark preference files.
 */
public class BookmarkModel {

    private String id;

    private String username;

    private String profile_img;

    /**
     * Primitive, so it is false until set and can never be null.
     */
    private boolean is_private;

    private String createdTime;

    /**
     * Stored as given; nothing here keeps it in step with an index in any list.
     */
    private int position;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public boolean isIs_private() {
        return is_private;
    }

    public void setIs_private(boolean is_private) {
        this.is_private = is_private;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
