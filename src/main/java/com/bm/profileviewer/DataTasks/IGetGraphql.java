/*
 * Retrofit call that fetches the relative path graphql as an InstagramResponse.
 */
package com.bm.profileviewer.DataTasks;

import com.bm.profileviewer.Models.InstagramResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface IGetGraphql {
    @GET("graphql")
    Call<InstagramResponse> getGraphql();
}
