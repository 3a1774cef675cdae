package com.bm.profileviewer.Models;

/**
 * Package-private bean keeping graphql and logging_page_id as plain strings, unlike Graphql, which
 * maps graphql to an object.
 */
class RetrofitModel {
    String graphql;
    String  logging_page_id;

    public String getLogging_page_id() {
        return logging_page_id;
    }

    public void setLogging_page_id(String logging_page_id) {
        this.logging_page_id = logging_page_id;
    }

    public String getGraphql() {
        return graphql;
    }

    public void setGraphql(String graphql) {
        this.graphql = graphql;
    }
}
