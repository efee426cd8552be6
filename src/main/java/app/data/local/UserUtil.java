/*
 * Builds the user preferences store and an ApiService that writes into the same UserInfo, so a
 * successful login changes what getUserInfo returns. init must run before the stored values are
 * loaded.
 */
package app.data.local;

import android.content.Context;

import app.data.remote.api.ApiService;

public final class UserUtil {

    private final UserInfo userInfo;
    private final ApiService apiService;

    public UserUtil(Context context) {
        userInfo = new UserInfo(context.getSharedPreferences("user", Context.MODE_PRIVATE));
        apiService = new ApiService(userInfo);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public ApiService getApiService() {
        return apiService;
    }

    public void init() {
        userInfo.load();
    }
}
