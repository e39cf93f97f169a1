/*
 * No-op implementation of IAccountActionListener whose four callbacks ignore their arguments, so
 * subclasses override only the events they need.
 */
package com.mitezo.mojiezhanji.channelAPI;

import org.json.JSONObject;

public class AccountActionListener implements IAccountActionListener {

    @Override
    public void onAccountLogout() {
    }

    @Override
    public void onGuestBind(JSONObject jsonObject) {
    }

    @Override
    public void preAccountSwitch() {
    }

    @Override
    public void afterAccountSwitch(int code, JSONObject jsonObject) {
    }
}
