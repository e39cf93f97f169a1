package com.galratro.core.usercenter;

import com.galratro.core.common.bean.UnionUserInfo;

/**
 * The player the game reported as logged in; null when nobody is.
 */
public class UserManager {
    private static final UserManager sInstance = new UserManager();
    private UnionUserInfo userInfo;

    public static UserManager getInstance() {
        return sInstance;
    }

    public UnionUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UnionUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
