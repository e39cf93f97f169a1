/*
 * Callback that receives the result of a permission request as three lists: granted, denied and
 * rational permissions.
 */
package com.galratro.core.view.permissionDialog.callback;

import com.galratro.core.view.permissionDialog.PermissionInfo;

import java.util.List;

public interface PermissionOriginResultCallBack {
    void onResult(
            List<PermissionInfo> grantedList,
            List<PermissionInfo> deniedList,
            List<PermissionInfo> rationalList
    );
}
