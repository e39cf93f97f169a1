/*
 * Generic result callback: onSuccess carries a typed result, onError an integer code and a
 * message.
 */
package com.mitezo.mojiezhanji.channelAPI;

public interface ICommonCallback<T> {
    void onSuccess(T result);

    void onError(int code, String msg);
}
