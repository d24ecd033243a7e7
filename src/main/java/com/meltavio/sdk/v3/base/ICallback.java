/*
 * Result callback that carries data on success or a message on failure; unlike result.ICallBack,
 * it carries no integer code.
 */
package com.meltavio.sdk.v3.base;

public interface ICallback<T> {
    void success(T data);

    void fail(String msg);
}
