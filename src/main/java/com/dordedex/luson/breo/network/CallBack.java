/*
 * Abstract response handler. The fastjson TypeReference given at construction records the full
 * generic type T, which getRequestType exposes because T itself is erased at runtime. onLoading is
 * an optional no-op hook, while onSuccess and onFailed must be implemented.
 */
package com.dordedex.luson.breo.network;

import com.alibaba.fastjson.TypeReference;

import java.lang.reflect.Type;

/**
 * 公共的回调对象
 */
public abstract class CallBack<T> {

    /**
     * 请求的类型
     */
    private Type requestType;

    public CallBack(TypeReference<T> typeReference) {
        requestType = typeReference.getType();
    }

    /**
     * 处理请求中
     * @param count
     * @param current
     */
    public void onLoading(long count, long current){}

    /**
     * post请求成功
     * @param t
     * @param errorCode
     * @param errorMsg
     */
    public abstract void onSuccess(T t, int errorCode, String errorMsg);

    /**
     *  post请求失败
     * @param errorCode
     * @param errorMsg
     */
    public abstract void onFailed(int errorCode, String errorMsg);

    public Type getRequestType() {
        return requestType;
    }
}
