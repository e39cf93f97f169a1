/*
 * Prepares the process before any activity starts. attachBaseContext loads the channel
 * implementation and hands it the base context. onCreate reports the application to the channel,
 * then starts the X5 WebView core with downloads over mobile data allowed and the speedy class
 * loader enabled.
 */
package com.mitezo.mojiezhanji.h5shell;

import android.content.Context;

import com.mitezo.mojiezhanji.channelAPI.ChannelInterface;
import com.mitezo.mojiezhanji.h5shell.utils.LogUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.galratro.core.UnionApplication;

import java.util.HashMap;

public class H5GameApplication extends UnionApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The implementation is loaded first so that the base-context call after it has an
        // implementation to reach.
        ChannelInterface.loadChannelImp();
        ChannelInterface.onAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ChannelInterface.onApplicationCreated(this);
        QbSdk.setDownloadWithoutWifi(true);//非wifi条件下允许下载X5内核
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(map);
        // Both callbacks only log, and nothing waits on them, so activities may start before X5
        // setup finishes.
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                LogUtil.d("x5WebApp", " onViewInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean b) {
                LogUtil.d("x5WebApp", " onViewInitFinished is " + b);
            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

}
