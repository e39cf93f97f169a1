/*
 * Holds the log tag JsonMaker writes under and the JSON key names UserInfo.loadFromRsp reads from
 * a login response.
 */
package com.mitezo.mojiezhanji.channelAPI;

public class Constants {
    public static String TAG = "GALRATRO";

    public static final class LOGIN_RSP {
        public static final String CODE = "code";
        public static final String LOGIN_INFO = "loginInfo";
        public static final String UID = "uid";
        public static final String TOKEN = "token";
    }
}
