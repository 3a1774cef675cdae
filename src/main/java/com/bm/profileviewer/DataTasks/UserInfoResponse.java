package com.bm.profileviewer.DataTasks;

import com.bm.profileviewer.Models.UserModel;

import java.util.ArrayList;

/**
 * Interface to return user data
 */
public interface UserInfoResponse {
    /**
     * Called once a lookup finishes, with the parsed user results as a list.
     */
    void userResult(ArrayList<UserModel> modelList);
}
