/*
 * Constant JSON field names for a post: type, link, caption, likes and comments counts, creation
 * time, three image resolutions and a video URL. Parsing code can refer to each field through one
 * name.
 */
package com.bm.profileviewer.JSONKeys;

public class PostKeys {

    public static final String KEY_TYPE = "type";
    public static final String KEY_LINK = "link";
    public static final String KEY_CAPTION = "caption";
    public static final String KEY_LIKESCOUNT = "likesCount";
    public static final String KEY_COMMENTSCOUNT = "commentsCount";
    public static final String KEY_CREATEDTIME = "createdTime";
    public static final String KEY_LOWIMAGE = "imageLowResolutionUrl";
    public static final String KEY_STANDARTIMAGE = "imageStandartResolutionUrl";
    public static final String KEY_HIGHIMAGE = "imageHighResolutionUrl";
    public static final String KEY_VIDEO = "videoStandardResolutionUrl";
}
