package com.galratro.core.common.bean;

import com.galratro.core.utils.EncryptUtil;
import com.galratro.core.utils.MapUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the user API is and what every request to it carries.
 */
public class ServiceInfo {

    /**
     * The user API's base address; the system property "galratro.userapi" points it elsewhere.
     */
    public static String getUserApiBase() {
        return System.getProperty("galratro.userapi", "https://userapi.gamesdk.example");
    }

    public static Map<String, Object> getServerPublicParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SdkInfo.getInstance().getAppId());
        params.put("union_channel", SdkInfo.getInstance().getUnionChannel());
        params.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    /**
     * Adds "sign": the md5 of the sorted k=v pairs joined by '&', followed by the server secret.
     */
    public static Map<String, Object> putSign(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : MapUtil.sortMapByKey(params).entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        params.put("sign", EncryptUtil.md5(sb + SdkInfo.getInstance().getUnionServerSecret()));
        return params;
    }
}
