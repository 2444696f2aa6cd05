/*
 * Response wrapper holding an int code, a msg text and a list of E as its data.
 */
package com.taltetix.fanbianli.httpUtils;

import java.util.List;

/**
 * desc :  请求库集成所需基本类
 */

public class BaseResponseDataList<E> {
    public int code;
    public List<E> data;
    public String msg;
}
