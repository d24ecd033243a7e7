/*
 * Result callback that carries an integer code with either data or a message.
 */
package com.meltavio.sdk.v3.result;

public interface ICallBack<T> {
    void onSuccess(int code, T data);

    void onFail(int code, String msg);
}
