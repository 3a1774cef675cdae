package com.bm.profileviewer.Models;

/**
 * Pairs a story media URL with its MIME type, both set by the constructor.
 */
public class StoriesData {

    public String mediaUrl;

    public String mimeType;

    public StoriesData(String mediaUrl, String mimeType){
        this.mediaUrl = mediaUrl;
        this.mimeType = mimeType;
    }
}
