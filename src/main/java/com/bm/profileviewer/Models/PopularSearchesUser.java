package com.bm.profileviewer.Models;

/**
 * Package-private fields with no constructor or accessors.
 */
public class PopularSearchesUser {
    String username;
    String fullname;
    String id;
    String last_Post;
    String profile_pic;
    Boolean is_verified;
}
