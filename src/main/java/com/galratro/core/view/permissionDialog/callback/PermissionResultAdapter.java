/*
 * Gives every PermissionResultCallBack method an empty body, so a subclass overrides only the
 * events it needs and the rest are ignored.
 */
package com.galratro.core.view.permissionDialog.callback;

public abstract class PermissionResultAdapter implements PermissionResultCallBack {

    @Override
    public void onRationalShow(String... permissions) {
    }

    @Override
    public void onPermissionGranted() {
    }

    @Override
    public void onPermissionGranted(String... permissions) {
    }

    @Override
    public void onPermissionDenied(String... permissions) {
    }
}
