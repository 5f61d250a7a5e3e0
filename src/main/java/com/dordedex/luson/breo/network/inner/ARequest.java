/*
 * Wraps the FinalHttp client for two kinds of call: a form POST whose JSON reply is unpacked into
 * the caller's type, and a file download to a local path. Each call wraps the caller's CallBack in
 * an IRequestCallBack adapter, DialogRequestCallBack for posts and DownRequestCallback for
 * downloads. The adapter is driven in the order before, then onSuccess or onFailed, then after.
 * Post failures that carry no server code, such as no network or an unparsable reply, use
 * Integer.MAX_VALUE as the code. post is protected, so it is reached from subclasses or the same
 * package.
 */
package com.dordedex.luson.breo.network.inner;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.network.CallBack;
import com.dordedex.luson.breo.network.DialogRequestCallBack;
import com.dordedex.luson.breo.network.DownRequestCallback;
import com.dordedex.luson.breo.network.NetConfig;
import com.dordedex.luson.breo.network.bean.ResponseBean;
import com.dordedex.luson.breo.util.NetworkUtils;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import timber.log.Timber;

public abstract class ARequest {

    private static final String TAG = "ARequest";
    /**
     * 网络请求超时
     */
    public static final int TIMEOUT = 5000;

    /**
     * @param requestUrl 网络请求url
     * @param params     请求参数
     */
    protected static synchronized <T> void post(final Context context, String requestUrl,
                                                AjaxParams params, final CallBack<T> callBack) {

        Timber.d("post : \nrequestUrl : " + requestUrl);

        // The adapter is built before the network check, so both branches report through the same
        // before/onFailed/after sequence.
        final IRequestCallBack<T> requestCallBack = new DialogRequestCallBack<>(callBack);
        if (NetworkUtils.isNetworkAvailable(context)) {
            FinalHttp finalHttp = new FinalHttp();
            // Each post builds its own FinalHttp, so this timeout applies to this request only and
            // no client state is shared between calls.
            finalHttp.configTimeout(TIMEOUT);
            finalHttp.post(requestUrl, params, new AjaxCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();
                    // before runs from the client's start callback, not when post is called.
                    requestCallBack.before(context);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    Timber.d("onFailure: " + strMsg);
                    String errorMsg = strMsg;

                    // The network is checked again at failure time, so a connection lost
                    // mid-request shows the localized no-network text instead of the client's raw
                    // message.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        errorMsg = context.getString(R.string.network_not_available);
                    }

                    requestCallBack.onFailed(Integer.MAX_VALUE, errorMsg);
                    requestCallBack.after(context);
                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    Timber.d("onSuccess");

                    try {
                        // The reply is parsed in two stages. First it becomes the ResponseBean
                        // envelope holding errcode, errmsg and body. Then, only on the success
                        // code, the body string is parsed into the type the caller's CallBack
                        // declares.
                        ResponseBean bean = JSON.parseObject(t, ResponseBean.class);
                        if (bean == null) {
                            // An empty reply carries no envelope and fails like an unparsable one.
                            throw new JSONException("empty reply");
                        }
                        // Looked up before the branch so a failure can show a localized
                        // description. A code with no entry gives null, and the server's errmsg is
                        // used instead.
                        NetConfig.ErrorCode errorCode = NetConfig.ErrorCode.getErrorCode(bean.getErrcode());

                        if (bean.getErrcode() == NetConfig.ErrorCode.ERROR_CODE_SUCCESS.getCode()) {
                            // A JSONException from this body parse lands in the same catch as one
                            // from the envelope.
                            T result = JSON.parseObject(bean.getBody(), requestCallBack.getCallBack().getRequestType());
                            requestCallBack.onSuccess(result, bean.getErrcode(), bean.getErrmsg());
                        } else {
                            requestCallBack.onFailed(bean.getErrcode(),
                                    errorCode != null ? context.getString(errorCode.getDescripe()) : bean.getErrmsg());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The raw reply text itself becomes the failure message.
                        requestCallBack.onFailed(Integer.MAX_VALUE, t);
                    }
                    // Only JSONException is caught, so any other exception from the try block
                    // propagates and this after call is skipped.
                    requestCallBack.after(context);
                }

                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                }
            });
        } else {
            // With no network, no request is made, but the adapter still gets the full
            // before/onFailed/after sequence at once, on the calling thread.
            requestCallBack.before(context);
            requestCallBack.onFailed(Integer.MAX_VALUE, context.getString(R.string.network_not_available));
            requestCallBack.after(context);
        }
    }

    /**
     * 下载文件
     *
     * @param fileUrl        文件url
     * @param nativeFilePath 文件地址
     */
    public static <T> HttpHandler download(final Context context, String fileUrl, String nativeFilePath, final CallBack<File> callBack) {
        Timber.d("download: fileUrl:" + fileUrl + "\nnativeFilePath:" + nativeFilePath);
        final IRequestCallBack<File> requestCallBack = new DownRequestCallback<>(callBack);
        FinalHttp finalHttp = new FinalHttp();
        // Unlike post, no timeout is set and no network check is made. The HttpHandler for the
        // transfer is returned to the caller.
        return finalHttp.download(fileUrl, nativeFilePath, true, new AjaxCallBack<File>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Download failures keep the client's own errorNo rather than Integer.MAX_VALUE.
                requestCallBack.onFailed(errorNo, strMsg);
                requestCallBack.after(context);
            }

            @Override
            public void onSuccess(File t) {
                // Success is reported with code 0 and an empty message.
                requestCallBack.onSuccess(t, 0, "");
                requestCallBack.after(context);
            }

            @Override
            public void onStart() {
                requestCallBack.before(context);
            }

            @Override
            public void onLoading(long count, long current) {
                // Sizes pass through untouched, so the adapter can derive progress, e.g. current
                // 512 of count 2048 is 25%.
                requestCallBack.onLoading(count, current);
            }
        });

    }
}
