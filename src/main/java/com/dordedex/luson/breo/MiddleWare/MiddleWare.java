/*
 * Delivers a message object to every listener registered under that object's exact runtime class,
 * in a single process-wide instance. Listeners are kept per message class and keyed by a
 * caller-chosen string, so registering again with the same class and key replaces the earlier
 * listener. getInstance builds the instance lazily with double-checked locking. A notify only
 * reaches listeners registered before it runs.
 */
package com.dordedex.luson.breo.MiddleWare;

import android.support.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

public class MiddleWare {
    /**
     * Volatile so a thread passing the unlocked null check sees a fully built instance.
     */
    private static volatile MiddleWare middleWare;

    /**
     * Outer key is the message class and inner key the caller's string; both maps are concurrent
     * so register, unregister and notify may run on different threads.
     */
    private ConcurrentHashMap<Class, ConcurrentHashMap<String, MiddleWareListener>> onReciveMsgListeners = new ConcurrentHashMap<Class, ConcurrentHashMap<String, MiddleWareListener>>();


    private MiddleWare() {
    }

    public static MiddleWare getInstance() {
        if (middleWare == null) {
            synchronized (MiddleWare.class) {
                if (middleWare == null) {
                    middleWare = new MiddleWare();
                }
            }
        }
        return middleWare;
    }


    public void notifyForAll(Object msg) {
        // Lookup uses the exact class, so a listener registered for a superclass or interface is
        // not called for a subclass message; a null msg throws NullPointerException here.
        ConcurrentHashMap<String, MiddleWareListener> listenerMap = onReciveMsgListeners.get(msg.getClass());
        if (listenerMap != null) {
            for (MiddleWareListener listener : listenerMap.values()) {
                listener.onCall(msg);
            }
        }
    }

    public void registerListener(@NonNull Class<?> clazz, @NonNull String key, @NonNull MiddleWareListener listener) {
        ConcurrentHashMap<String, MiddleWareListener> listenerMap = onReciveMsgListeners.get(clazz);
        if (listenerMap == null) {
            listenerMap = new ConcurrentHashMap<String, MiddleWareListener>();
            // A map another thread put first is kept, so no listener in it is lost.
            ConcurrentHashMap<String, MiddleWareListener> first = onReciveMsgListeners.putIfAbsent(clazz, listenerMap);
            if (first != null) {
                listenerMap = first;
            }
        }
        // Replaces any listener already stored under this key for the class.
        listenerMap.put(key, listener);
    }


    public void unRegisterListener(@NonNull Class<?> clazz, @NonNull String key) {
        ConcurrentHashMap<String, MiddleWareListener> listenerMap = onReciveMsgListeners.get(clazz);
        if (listenerMap != null) {
            // The inner map stays in place even when it becomes empty.
            listenerMap.remove(key);
        }
    }


    public interface MiddleWareListener<T> {
        void onCall(T message);
    }
}
