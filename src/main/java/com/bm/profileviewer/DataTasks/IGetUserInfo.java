/*
 * Retrofit call that requests {username}/?__a=1, putting the given name into the path.
 */
package com.bm.profileviewer.DataTasks;

import com.bm.profileviewer.Models.InstagramResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface IGetUserInfo {
    @GET("{username}/?__a=1")
    Call<InstagramResponse> getUserInfo(@Path("username") String user);
}
