/*
 * Holds communication listeners keyed by string and forwards them to a BluetoothLeService, so
 * listeners registered before any service exists are stored and pushed to it once setBackService
 * receives a non-null service. All callers share the service reference and the listener map
 * through the single instance from getInstance. Registration and removal update the map first,
 * then the service if one is set.
 */
package com.dordedex.luson.breo.bluetooth.ble;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dordedex.luson.breo.bluetooth.OnCommunicationListener;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

/**
 * 这个类是服务service和监听者之间的中间件
 * 保存监听器，并在service可用时将其注册到service
 */
public class MiddleWare {


    /**
     * Null until setBackService supplies a service, and set back to null by passing null; the
     * stored listeners are not unregistered when that happens.
     */
    private BluetoothLeService backService;
    private static MiddleWare middleWare;
    /**
     * Registering an existing key replaces its listener. Entries stay here until
     * unRegisterMsgListener removes them, so each later service is given every one of them again.
     */
    private ConcurrentHashMap<String, OnCommunicationListener> onReciveMsgListeners = new ConcurrentHashMap<>();
    private MiddleWare(){
    }

    /**
     * Creates the shared instance lazily; the second null check inside the lock stops two threads
     * that both passed the first check from creating two instances.
     */
    public static MiddleWare getInstance() {
        if (middleWare == null) {
            synchronized (MiddleWare.class) {
                if (middleWare == null)
                    middleWare = new MiddleWare();
            }
        }
        return middleWare;
    }

    /**
     * 将已保存的监听器注册到service，出现空指针时停止
     */
    private void notifyMsgServiceOklisteners() {
        for (Map.Entry<String, OnCommunicationListener> entry : onReciveMsgListeners.entrySet()) {
            try{
                backService.registerMsgListener(entry.getKey(), entry.getValue());
            }catch (NullPointerException e){
                Timber.d("Don't case OnlineService's or class extend OnlineService's NullPointException");
                e.printStackTrace();
                // A NullPointerException stops the replay, so entries after it are not registered
                // with this service but remain in the map.
                break;
            }
        }
    }


    public BluetoothLeService getBackService() {
        return backService;
    }

    /**
     * 注册监听事件
     * @param activityKeys  监听器的key，存在onReciveMsgListeners中
     * @param l
     */
    public void registerMsgListener(String activityKeys, @NonNull OnCommunicationListener l) {
        onReciveMsgListeners.put(activityKeys, l);
        if (backService != null) {
            try{
                backService.registerMsgListener(activityKeys, l);
            } catch (NullPointerException e){
                Timber.d("Don't case OnlineService's or class extend OnlineService's NullPointException");
                e.printStackTrace();
            }
        }
        Timber.d("注册service成功,key:%s", activityKeys);
    }


    /**
     * 向该类设置BluetoothLeService
     * @param service BluetoothLeService
     */
    public void setBackService(@Nullable BluetoothLeService service) {
        Timber.d("set OnlineService:%s",new Date(System.currentTimeMillis()));
        backService = service;
        if (backService != null){
            notifyMsgServiceOklisteners();
        }
    }

    /**
     * 反注册监听器
     */
    public void unRegisterMsgListener(String key) {
        onReciveMsgListeners.remove(key);
        if (getBackService() != null) {
            Timber.d("反注册：%s",key);
            try{
                backService.unregisterMsgListener(key);
            }catch (NullPointerException e){
                Timber.d("Don't case CommunicationLIstener's or class extend CommunicationLIstener's NullPointException");
                e.printStackTrace();
            }
        }
    }

}
