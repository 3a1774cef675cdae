/*
 * JSON field names for story data. They cover the tray and reels keys and reel title, id, user and
 * items. Item fields include audio flag, media type, video duration, URL and device timestamp.
 * Media lookups use cover_media, cropped_image_version, image_versions2 with its candidates, and
 * video_versions.
 */
package com.bm.profileviewer.JSONKeys;

public class StoryKeys {
    public static final String KEY_TRAY = "tray";
    public static final String KEY_REELS = "reels";
    public static final String KEY_TITLE = "title";
    public static final String KEY_ID = "id";
    public static final String KEY_USER = "user";
    public static final String KEY_ITEMS = "items";
    public static final String KEY_HAS_AUDIO = "has_audio";
    public static final String KEY_MEDIA_TYPE = "media_type";
    public static final String KEY_VIDEO_DURATION = "video_duration";
    public static final String KEY_STORY_URL = "url";
    public static final String KEY_TIMESTAMP = "device_timestamp";
    public static final String KEY_COVER_MEDIA = "cover_media";
    public static final String KEY_CROPPED_IMAGE = "cropped_image_version";
    public static final String KEY_IMG_VERSIONS = "image_versions2";
    public static final String KEY_CANDIDATES = "candidates";
    public static final String KEY_VIDEO_VERSIONS = "video_versions";
    private String video;

}
