/*
 * Gson model for the graphql object. Its user key maps to RetrofitUser and stays null when the
 * JSON has no user.
 */
package com.bm.profileviewer.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Graphql {
    @SerializedName("user")
    @Expose
    RetrofitUser userModel = null;

    public RetrofitUser getUserModel() { return this.userModel; }

    public void setUserModel(final RetrofitUser userModel) { this.userModel = userModel; }
}
