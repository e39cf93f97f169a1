/*
 * Result of an SDK call: data on success, a message on failure.
 */
package com.galratro.core.interfaces;

public interface UnionCallBack<T> {
    void onSuccess(T data);

    void onFailure(String msg);
}
