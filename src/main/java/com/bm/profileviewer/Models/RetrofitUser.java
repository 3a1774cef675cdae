/*
 * Gson fills the fields by the JSON keys in @SerializedName, which differ from several field
 * names. @Expose matters only when Gson is built to exclude unexposed fields. The three post and
 * follow counts sit in nested EdgeCount objects.
 */
package com.bm.profileviewer.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user object of the profile response, filled by Gson. Missing fields stay null.
 */
public class RetrofitUser {
    /**
     * The JSON key "id" lands in pk.
     */
    @SerializedName("id")
    @Expose
    String pk;

    @SerializedName("username")
    @Expose
    String username;

    /**
     * The JSON key "full_name" lands in fullname.
     */
    @SerializedName("full_name")
    @Expose
    String fullname;

    @SerializedName("profile_pic_url")
    @Expose
    String profile_pic_url;

    /**
     * A Boolean wrapper, so an absent key leaves null, and unboxing that null to boolean throws
     * NullPointerException.
     */
    @SerializedName("is_verified")
    @Expose
    Boolean is_verified;

    @SerializedName("is_private")
    @Expose
    Boolean is_private;

    @SerializedName("biography")
    @Expose
    String biography;

    /**
     * Nested object; a count is read as getEdgeOwnerTimeLineMedia().getCount(), and the getter
     * returns null when the key was absent.
     */
    @SerializedName("edge_owner_to_timeline_media")
    @Expose
    EdgeCount edgeOwnerTimeLineMedia;

    @SerializedName("edge_follow")
    @Expose
    EdgeCount edgeFollow;

    /**
     * The JSON key "edge_followed_by" fills edgeFollowedBy, and "edge_follow" fills edgeFollow.
     */
    @SerializedName("edge_followed_by")
    @Expose
    EdgeCount edgeFollowedBy;

    public String getPk() { return this.pk; }

    public void setPk(final String pk) { this.pk = pk; }

    public String getUsername() { return this.username; }

    public void setUsername(final String username) { this.username = username; }

    public String getFullname() { return this.fullname; }

    public void setFullname(final String fullname) { this.fullname = fullname; }

    public String getProfile_pic_url() { return this.profile_pic_url; }

    public void setProfile_pic_url(final String profile_pic_url) { this.profile_pic_url = profile_pic_url; }

    public Boolean getIs_verified() { return this.is_verified; }

    public void setIs_verified(final Boolean is_verified) { this.is_verified = is_verified; }

    public Boolean getIs_private() { return this.is_private; }

    public void setIs_private(final Boolean is_private) { this.is_private = is_private; }

    public String getBiography() { return this.biography; }

    public void setBiography(final String biography) { this.biography = biography; }

    public EdgeCount getEdgeOwnerTimeLineMedia() { return this.edgeOwnerTimeLineMedia; }

    public void setEdgeOwnerTimeLineMedia(final EdgeCount edgeOwnerTimeLineMedia) { this.edgeOwnerTimeLineMedia = edgeOwnerTimeLineMedia; }

    public EdgeCount getEdgeFollow() { return this.edgeFollow; }

    public void setEdgeFollow(final EdgeCount edgeFollow) { this.edgeFollow = edgeFollow; }

    public EdgeCount getEdgeFollowedBy() { return this.edgeFollowedBy; }

    public void setEdgeFollowedBy(final EdgeCount edgeFollowedBy) { this.edgeFollowedBy = edgeFollowedBy; }
}
