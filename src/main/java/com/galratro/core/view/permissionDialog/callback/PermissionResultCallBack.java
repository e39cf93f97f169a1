package com.galratro.core.view.permissionDialog.callback;

public interface PermissionResultCallBack {
    /**
     * 即将弹出权限申请
     * @param permissions 权限组
     */
    void onRationalShow(String... permissions);

    /**
     * This overload carries no permission list, unlike the varargs variant below.
     */
    void onPermissionGranted();

    /**
     * 申请权限成功
     * @param permissions 权限组
     */
    void onPermissionGranted(String... permissions);

    /**
     * 申请权限失败
     * @param permissions 权限组
     */
    void onPermissionDenied(String... permissions);
}
