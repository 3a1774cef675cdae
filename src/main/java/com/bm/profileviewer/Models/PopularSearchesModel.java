/*
 * Holds one popular-search entry. The constructor assigns username, fullname, userId and
 * picture_url in argument order.
 */
package com.bm.profileviewer.Models;

public class PopularSearchesModel {

    public String username;

    public String fullname;

    public String userId;

    public String picture_url;

    public PopularSearchesModel(String username, String fullname, String userId, String picture_url){
        this.username = username;
        this.fullname = fullname;
        this.userId = userId;
        this.picture_url = picture_url;
    }
}
