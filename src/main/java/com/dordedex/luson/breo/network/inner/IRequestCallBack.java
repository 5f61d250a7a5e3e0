package com.dordedex.luson.breo.network.inner;

import android.content.Context;

import com.dordedex.luson.breo.network.CallBack;

/**
 * ARequest calls before, then exactly one of onSuccess or onFailed, then after. onLoading is
 * called only by download.
 */
public interface IRequestCallBack<T> {
    /**
     * 请求完毕
     *
     * @param t         返回数据
     * @param errorCode 错误码
     * @param message   网络返回消息
     */
    void onSuccess(T t, int errorCode, String message);

    /**
     * 请求失败
     *
     * @param errorCode 错误码
     * @param message   网络返回消息
     */
    void onFailed(int errorCode, String message);

    /**
     * 在请求之前回调
     */
    void before(Context context);

    /**
     * 在请求之后回调
     */
    void after(Context context);

    /**
     * 回调
     *
     * @return 获取返回
     */
    CallBack<T> getCallBack();

    /**
     * 下载过程中进度
     *
     * @param count   服务器文件大小
     * @param current 已下载大小
     */
    void onLoading(long count, long current);
}
