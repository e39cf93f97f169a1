/*
 * Builds the JSON login payloads returned to the game. The six-argument form returns null when
 * token or timestamp is missing or on any JSON error. The two-argument form throws on empty input
 * and otherwise always returns an object.
 */
package com.mitezo.mojiezhanji.channelAPI;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMaker {
    public static JSONObject makeLoginResponse(String uid, String userName, String token, String tokenTimeStamp,
                                               boolean isNew,
                                               String rest) {
        // token and tokenTimeStamp are required, while uid, userName and rest may be null;
        // JSONObject.put with a null value removes the key instead of storing it.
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
            // The timestamp argument is stored under the key channel, not under a time key.
            object.put("channel", tokenTimeStamp);

            // isNew becomes the guest flag as 1 or 0, so a call with isNew true and rest null
            // yields guest=1 and no others key.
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

    public static JSONObject makeLoginResponse(String code, String account) {
        // TextUtils.isEmpty is true for both null and "", so either value being empty raises
        // NullPointerException before any JSON is built.
        if(TextUtils.isEmpty(code) || TextUtils.isEmpty(account)) {
            throw new NullPointerException("code or account is null");
        }
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("code", code);
            obj.put("account", account);
        } catch (JSONException e) {
            // On a JSONException the error is only logged and the object built so far is still
            // returned, so the result is never null.
            Log.e(Constants.TAG, "fail to make json", e);

            e.printStackTrace();
        }
        return obj;
    }
}
