/*
 * Top-level Gson model that maps only the graphql key, so getGraphql().getUserModel() reaches the
 * parsed user.
 */
package com.bm.profileviewer.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InstagramResponse {
    @SerializedName("graphql")
    @Expose
    Graphql graphql;

    public Graphql getGraphql() { return this.graphql; }

    public void setGraphql(final Graphql graphql) { this.graphql = graphql; }
}
