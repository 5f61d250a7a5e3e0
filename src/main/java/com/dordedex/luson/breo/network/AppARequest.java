/*
 * Builds authenticated form posts for the server. postRequest prefixes the relative path with
 * NetConfig.HTTP_ROOT_ADDR and picks one of three private builders by RequestType. Each builder
 * fills an AjaxParams with an "auth" field holding JSON credentials, plus either a "body" field or
 * a "file_upload" file. It then hands the params to the inherited post together with the caller's
 * callback. Credentials come from the user stored by UserUtil and are read fresh on every request.
 */
package com.dordedex.luson.breo.network;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dordedex.luson.breo.R;
import com.dordedex.luson.breo.network.bean.UserUpBean;
import com.dordedex.luson.breo.network.inner.ARequest;
import com.dordedex.luson.breo.util.ToastUtils;
import com.dordedex.luson.breo.util.UserUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

public class AppARequest extends ARequest {
    /**
     * 用户名密码等校验信息
     */
    private static Map<String, String> getUserNameAndPassword(Context context) {
        // The map always holds the same three keys; when no user is stored, the values come from
        // an empty UserUpBean instead of failing.
        Map<String, String> keyValue = new HashMap<>();
        UserUpBean userUpBean = UserUtil.getInstance().getUserUpBean(context);
        if (userUpBean == null) {
            userUpBean = new UserUpBean();
        }
        keyValue.put("userName", userUpBean.getUserName());
        keyValue.put("password", userUpBean.getPassword());
        keyValue.put("accessToken", userUpBean.getAccessToken());
        return keyValue;
    }

    /**
     * 直接post数据
     */
    private static void postJson(Context context, String path, Object auth, Object modifyInfoBean, CallBack<?> iRequestCallBack) {
        AjaxParams ajaxParams = new AjaxParams();
        // Both objects go through fastjson, so a String body would arrive quoted: abc is sent as
        // "abc". Use postJsonString to send text unchanged.
        String authStr = JSON.toJSONString(auth);
        String modifyJson = JSON.toJSONString(modifyInfoBean);
        ajaxParams.put("auth", authStr);
        ajaxParams.put("body", modifyJson);
        post(context, path, ajaxParams, iRequestCallBack);
    }

    /**
     * 上传文件
     *
     * @throws FileNotFoundException
     */
    private static void postJsonAndFile(Context context, String path, Map<String, String> auth, File file, CallBack<?> iRequestCallBack) throws FileNotFoundException {
        AjaxParams ajaxParams = new AjaxParams();
        String authStr = JSON.toJSONString(auth);
        ajaxParams.put("auth", authStr);
        // Adding the File is the only step here that can raise the declared FileNotFoundException.
        ajaxParams.put("file_upload", file);
        post(context, path, ajaxParams, iRequestCallBack);
    }

    /**
     * 直接发送string
     */
    private static void postJsonString(Context context, String path, Object auth, String modifyInfoBean, CallBack<?> iRequestCallBack) {
        AjaxParams ajaxParams = new AjaxParams();
        String authStr = JSON.toJSONString(auth);
        ajaxParams.put("auth", authStr);
        // The body is sent verbatim with no JSON encoding, unlike postJson.
        ajaxParams.put("body", modifyInfoBean);
        post(context, path, ajaxParams, iRequestCallBack);
    }

    /**
     * 公共方法进行post请求
     *
     * @param context          上下文
     * @param relativePath     路径
     * @param modifyInfoBean   传递的数据
     * @param requestType      请求数据的类型
     *                         RequestType.AUTH:传递一个没值的AccessBody数据
     *                         RequestType.BODY:传递User数据
     *                         RequestType.FILE:传递File数据
     * @param <V>              传递的数据类型
     */
    public static <V, T> void postRequest(Context context, String relativePath, V modifyInfoBean, RequestType requestType, CallBack<T> iRequestCallBack) {
        String path = NetConfig.HTTP_ROOT_ADDR + relativePath;

        // A null or unmatched requestType falls through every branch, so nothing is sent and the
        // callback is never called.
        if (requestType == RequestType.AUTH) {
            // For AUTH the caller's object itself becomes the auth field and the body is an empty
            // Object, which fastjson writes as {}; stored credentials are not used.
            postJson(context, path, modifyInfoBean, new Object(), iRequestCallBack);
        } else if (requestType == RequestType.BODY) {
            postJson(context, path, getUserNameAndPassword(context), modifyInfoBean, iRequestCallBack);
        } else if (requestType == RequestType.FILE) {
            try {
                // A non-File argument fails here with ClassCastException. A missing file only
                // shows a toast, so no request goes out and the callback receives nothing.
                postJsonAndFile(context, path, getUserNameAndPassword(context), (File) modifyInfoBean, iRequestCallBack);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastUtils.show(context, context.getString(R.string.file_is_null), Toast.LENGTH_SHORT);
            }
        } else if (requestType == RequestType.STRING) {
            Map<String, String> userInfo = getUserNameAndPassword(context);
            if (modifyInfoBean instanceof String) {
                String modifyInfoString = (String) modifyInfoBean;
                postJsonString(context, path, userInfo, modifyInfoString, iRequestCallBack);
            } else {
                // Unchecked, so it reaches the caller directly rather than any callback.
                throw new RuntimeException("传入的类型不是String类型");
            }

        }
    }

    /**
     * 请求的类型
     */
    public enum RequestType {
        AUTH, // 用户名密码的对象
        BODY,
        FILE, // 传递一个文件
        STRING
    }
}
