/*
 * Envelope of every server reply: a status code, a message and typed data.
 */
package com.meltavio.sdk.v3.library.network.beans;

public class BaseResponse<T> {
    // 1: the server accepted the call
    public Integer errCode;
    public String msg;
    public T data;
}
