/*
 * Holds the logged-in player's identity and role details as public fields, while loadFromRsp fills
 * uid and token from a login response and sets the login flag. toString serialises the object to
 * JSON with Gson, and the string constants at the end name JSON keys for the same data.
 */
package com.mitezo.mojiezhanji.channelAPI;

import com.google.gson.Gson;
import com.galratro.core.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    public String uid;
    public String name;
    public String account;
    public String serverName;
    public String serverID;
    public String roleName;
    public String roleLevel;
    public String restMoney;
    public int vipLevel;
    public String extraInfo;
    public String token;
    public String roleId;

    private boolean isLogined = false;

    public boolean isLogined() {
        return isLogined;
    }

    /**
     * Expects the shape {"code":0,"loginInfo":{"uid":...,"token":...}}; for example
     * {"code":0,"loginInfo":{"uid":"7","token":"t"}} sets uid to "7" and token to "t" and returns
     * true. A non-zero code, malformed JSON or a missing key returns false and leaves isLogined
     * unchanged, though uid is already overwritten when only token is missing.
     */
    public boolean loadFromRsp(String resp) {
        LogUtil.d("UserInfo loadFromRsp: " + resp);
        JSONObject json;
        try {
            json = new JSONObject(resp);
            int code = json.getInt(Constants.LOGIN_RSP.CODE);
            LogUtil.i("userInformation response code: " + code);
            if (code != 0) {
                return false;
            }
            JSONObject last = json.getJSONObject(Constants.LOGIN_RSP.LOGIN_INFO);
            uid = last.getString(Constants.LOGIN_RSP.UID);
            token = last.getString(Constants.LOGIN_RSP.TOKEN);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("Fail to parse login json: " + e.getMessage());
            return false;
        }
        // Only a fully parsed code-0 response sets the flag; clearing it is left to setIsLogined.
        isLogined = true;
        return true;
    }

    public void setIsLogined(boolean isLogined) {
        this.isLogined = isLogined;
    }


    @Override
    public String toString() {
        // Gson serialises the instance fields, including the private isLogined, and by default
        // skips the static constants below.
        return new Gson().toJson(this);
    }

    public static final String SESSION_ID = "session_id";
    public static final String USER_NAME = "user_name";
    public static final String SERVER_ID = "server_id";
    public static final String SERVER_NAME = "server_name";
    public static final String EXTRA_INFO = "extra_info";
    public static final String ROLE_ID = "role_id";
    public static final String ROLE_NAME = "role_name";
    public static final String ROLE_LEVEL = "role_level";
    public static final String VIP_LEVEL = "vip_level";
    public static final String REST_MONEY = "rest_money";
    public static final String UID = "uid";
}
