/*
 * Field names for sidecar entries. Each value equals a PostKeys value (type, link, caption,
 * high-resolution image, video), so both read the same JSON strings.
 */
package com.bm.profileviewer.JSONKeys;

public class SidecarKeys {

    public static final String KEY_TYPE = "type";
    public static final String KEY_LINK = "link";
    public static final String KEY_CAPTION = "caption";
    public static final String KEY_IMAGEHIGHURL = "imageHighResolutionUrl";
    public static final String KEY_VIDEO = "videoStandardResolutionUrl";
}
