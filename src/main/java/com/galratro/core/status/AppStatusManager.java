package com.galratro.core.status;

/**
 * Remembers the state the app's launcher put it in.
 */
public class AppStatusManager {
    private static final AppStatusManager sInstance = new AppStatusManager();
    private int appStatus;

    public static AppStatusManager getInstance() {
        return sInstance;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
