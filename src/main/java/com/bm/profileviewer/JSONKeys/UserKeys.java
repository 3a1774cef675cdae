/*
 * Field names for a user profile response: the graphql and user wrappers, the timeline posts edge,
 * id, follower and following edges, picture, verified flag, biography, private flag, username and
 * full name. It also holds a count key and the post-level link, caption, likes count and creation
 * time.
 */
package com.bm.profileviewer.JSONKeys;

public class UserKeys {
    public static final String KEY_GRAPHQL = "graphql";
    public static final String KEY_USER = "user";
    public static final String KEY_POSTS = "edge_owner_to_timeline_media";
    public static final String KEY_ID = "id";
    public static final String KEY_EDGE_FOLLOWERS = "edge_followed_by";
    public static final String KEY_EDGE_FOLLOW = "edge_follow";
    public static final String KEY_PROFILE_PIC = "profile_pic_url";
    public static final String KEY_VERIFIED = "is_verified";
    public static final String KEY_BIOGRAPHY = "biography";
    public static final String KEY_PRIVATE = "is_private";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_FULL_NAME = "full_name";

    public static final String KEY_COUNT = "count";
    public static final String KEY_LINK = "link";
    public static final String KEY_CAPTION = "caption";

    /**
     * The identifier is spelled with a dotted capital İ, so references must use it exactly; its
     * value equals PostKeys.KEY_LIKESCOUNT.
     */
    public static final String KEY_LİKESCOUNT = "likesCount";
    public static final String KEY_CREATEDTIME = "createdTime";
}
