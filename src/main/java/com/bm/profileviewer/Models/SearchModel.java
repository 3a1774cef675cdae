/*
 * Plain data holder with getters and setters for one listed profile. Every field is an object
 * type, so an unset field reads as null.
 */
package com.bm.profileviewer.Models;

/**
 * One profile row of the search, bookmark and notify lists.
 */
public class SearchModel {

    private String username;

    private String fullname;

    private String id;

    private String profile_img;

    /**
     * Boolean wrappers: null until set, and unboxing that null to boolean throws
     * NullPointerException.
     */
    private Boolean isprivate;

    private Boolean isverified;

    /**
     * Kept as text; nothing here parses or checks it.
     */
    private String createdTime;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public Boolean getIsprivate() {
        return isprivate;
    }

    public void setIsprivate(Boolean isprivate) {
        this.isprivate = isprivate;
    }

    public Boolean getIsverified() {
        return isverified;
    }

    public void setIsverified(Boolean isverified) {
        this.isverified = isverified;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
