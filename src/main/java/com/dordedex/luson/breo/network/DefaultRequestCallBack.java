/*
 * Adapts a CallBack to the IRequestCallBack interface by forwarding onLoading, onSuccess and
 * onFailed unchanged to the wrapped object, and exposes that object via getCallBack. The before
 * and after hooks do nothing. The wrapped CallBack must be non-null, since every forwarded event
 * dereferences it.
 */
package com.dordedex.luson.breo.network;

import android.content.Context;

import com.dordedex.luson.breo.network.inner.IRequestCallBack;

/**
 * 描述:回调事件
 *
 */
public class DefaultRequestCallBack<T> implements IRequestCallBack<T> {
    /**
     * 回调对象
     */
    private final CallBack<T> callBack;

    public DefaultRequestCallBack(CallBack<T> callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onLoading(long count, long current) {
        callBack.onLoading(count, current);
    }

    @Override
    public void onSuccess(T t, int errorCode, String errorMsg) {
        callBack.onSuccess(t, errorCode, errorMsg);
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        callBack.onFailed(errorCode, errorMsg);
    }

    @Override
    public CallBack<T> getCallBack() {
        return callBack;
    }

    @Override
    public void before(Context context) {

    }

    @Override
    public void after(Context context) {

    }

}
