/*
 * Field names read from a user search response: the users key, position and user keys, then
 * username, full name, picture URL, pk, and the verified and private flags.
 */
package com.bm.profileviewer.JSONKeys;

public class SearchKeys {
    public static final String KEY_USERS = "users";
    public static final String KEY_POSITION = "position";
    public static final String KEY_USER = "user";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_FULLNAME = "full_name";
    public static final String KEY_PROFILE_PIC = "profile_pic_url";
    public static final String KEY_PK = "pk";
    public static final String KEY_VERIFIED = "is_verified";
    public static final String KEY_ISPRIVATE = "is_private";

}
