package com.mitezo.mojiezhanji.channelAPI;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMaker {
    public static JSONObject makeLoginResponse(String uid, String userName, String token, String tokenTimeStamp,
                                               boolean isNew,
                                               String rest) {
        if (token == null || tokenTimeStamp == null)
            return null;
        JSONObject object;
        try {
            object = new JSONObject();
            if (rest != null) {
                try {
                    object.put("others", rest);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(Constants.TAG, "fail to make json", e);
                    return null;
                }
            }

            object.put("uid", uid);
            object.put("user_name", userName);
            object.put("session_id", token);
            object.put("channel", tokenTimeStamp);

            if (isNew) {
                object.put("guest", 1);
            } else {
                object.put("guest", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(Constants.TAG, "fail to make json", e);
            return null;
        }
        return object;
    }

    public static JSONObject makeLoginResponse(String deviceId, String platformId) {
        if(TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(platformId)) {
            throw new NullPointerException("code or account is null");
        }
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("code", deviceId);
            obj.put("account", platformId);
        } catch (JSONException e) {
            Log.e(Constants.TAG, "fail to make json", e);

            e.printStackTrace();
        }
        return obj;
    }
}
