package com.mitezo.mojiezhanji.channelAPI;

import org.json.JSONObject;

/**
 * 回调函数接口
 */
public interface IDispatcherCb {
    /**
     * @param code 返回码
     * @param obj  回传数据
     */
    void onFinished(int code, JSONObject obj);
}
