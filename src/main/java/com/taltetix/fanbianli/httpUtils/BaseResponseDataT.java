/*
 * Response wrapper holding an int code, a status, a msg and one E as its data.
 */
package com.taltetix.fanbianli.httpUtils;

/**
 * 网络请求 基本返回类
 */
public class BaseResponseDataT<E> {
    public int code;
    public E data;
    public String status;
    public String msg;
}
