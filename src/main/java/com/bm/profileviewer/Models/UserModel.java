/*
 * Data holder with getters and setters for a profile summary. The String fields start as null and
 * the two counts start as 0.
 */
package com.bm.profileviewer.Models;

/**
 * Profile summary handed to a UserInfoResponse delegate.
 */
public class UserModel {

    private String username;

    private String pk;

    private String profile_img;

    private String fullname;

    /**
     * Plain ints, so a count never set reads as 0 rather than null.
     */
    private int follows;

    private int followers;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public int getFollows() {
        return follows;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }
}
