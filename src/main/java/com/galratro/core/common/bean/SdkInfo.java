/*
 * Reads the SDK settings once into a Properties object when UnionSDK.onAttachBaseContext calls
 * init. Each string getter returns null for a missing key or before init.
 */
package com.galratro.core.common.bean;

import android.content.Context;

import com.galratro.core.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The game's SDK settings, read once from assets/union_sdk.properties.
 */
public class SdkInfo {
    private static final SdkInfo sInstance = new SdkInfo();
    private final Properties settings = new Properties();

    public static SdkInfo getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // A missing or unreadable file is logged, not thrown, leaving every string getter null and
        // isGDTEnable false.
        try (InputStream in = context.getAssets().open("union_sdk.properties")) {
            settings.load(in);
        } catch (IOException e) {
            LogUtil.e("SdkInfo", e);
        }
    }

    public String getAppId() {
        return settings.getProperty("app_id");
    }

    public String getUnionChannel() {
        return settings.getProperty("union_channel");
    }

    public String getSdkVersion() {
        return settings.getProperty("sdk_version");
    }

    public String getUnionServerSecret() {
        return settings.getProperty("union_server_secret");
    }

    /**
     * Only the text "true", in any case, enables it; a missing key or other text gives false.
     */
    public boolean isGDTEnable() {
        return Boolean.parseBoolean(settings.getProperty("gdt_enable"));
    }
}
