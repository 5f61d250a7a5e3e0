/*
 * Finds the device's contact phone numbers that are not yet in a local buffer, sends only those to
 * a server lookup, and reports how many new friends come back. The constructor starts a dedicated
 * handler thread and keeps the listener that turns the lookup result into friends. Calling a(int,
 * Callback) schedules message 1 on that thread five seconds later. handleMessage then runs the
 * sync on a fresh thread and passes the count to the stored callback in arg1, with the stored
 * message code in what. The buffered phones, the buffered new friends and the request time are all
 * kept in SPHelper.
 */
package cn.smssdk.a;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.smssdk.net.f;
import cn.smssdk.utils.SMSLog;
import cn.smssdk.utils.SPHelper;

import com.mob.tools.MobHandlerThread;

import java.util.ArrayList;
import java.util.HashMap;

public class b implements Handler.Callback {
    private Handler a;
    private cn.smssdk.contact.b b_3;
    private f d;
    private a e;
    private SPHelper c;
    private Handler.Callback g;
    private int f_2;
    public b(Context context, a listener){
        MobHandlerThread handlerThread = new MobHandlerThread();
        handlerThread.start();
        a = new Handler(handlerThread.getLooper(), this);
        b_3 = cn.smssdk.contact.b.a(context);
        c = SPHelper.getInstance(context);
        d = f.a(context);
        this.e = listener;
    }
    /** 同步联系人，并把新的朋友返回，同步请求必须放在线程里 */
    public int a() throws Throwable {
        String[] allPhones = b_3.b();
        String[] localPhones;
        try {
            localPhones = c.getBufferedContactPhones();
        } catch (Throwable t) {
            SMSLog.getInstance().w(t);
            localPhones = new String[0];
        }
        ArrayList<String> list = new ArrayList<String>();
        // Set difference by linear scan: a phone that matches any buffered entry jumps straight to
        // the next phone through the labelled continue. For example, allPhones {A, B, C} and
        // localPhones {B} give list {A, C}. Null entries are skipped, and a new number listed
        // twice is added twice.
        outer:
        for (String key : allPhones) {
            if (key != null) {
                boolean flag = true;
                for (String key2 : localPhones) {
                    if (key.equals(key2)) {
                        flag = false;
                        continue outer;
                    }
                }
                if (flag) {
                    list.add(key);
                }
            }
        }
        if (list.size() > 0) {

            String[] phones = new String[list.size()];
            for (int i = 0; i < phones.length; i++) {
                phones[i] = list.get(i);
            }
            // Only the unbuffered numbers reach the lookup. If the lookup or the listener throws,
            // the exception leaves a() before anything is stored.
            ArrayList<HashMap<String, Object>> contactsMap = d.a(phones);
            ArrayList<HashMap<String, Object>> newFriends = e.a(contactsMap);
            try {
                // Stored only once the lookup has succeeded, so a failed sync sends them again.
                c.setBufferedContactPhones(allPhones);
                c.setBufferedNewFriends(newFriends);
                c.setRequestNewFriendsTime();
            } catch (Throwable t) {
                SMSLog.getInstance().w(t);
            }
            return newFriends.size();
        }
        // With nothing new, the buffer is still replaced by the full current list, so numbers
        // removed from the device drop out of it.
        try {
            c.setBufferedContactPhones(allPhones);
        } catch (Throwable t) {
            SMSLog.getInstance().w(t);
        }
        return 0;
    }


    /** 设置下次同步的时间 */
    public void a(int messageWhat, Handler.Callback cb) {
        // Removing the pending message debounces the call: each call within five seconds restarts
        // the delay, and only the latest message code and callback are used.
        a.removeMessages(1);
        this.f_2 = messageWhat;
        this.g = cb;
        a.sendEmptyMessageDelayed(1, 5000);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The sync runs on its own thread, so the handler thread is not blocked by the network
        // lookup. A failure is only logged, and the callback is then not called at all.
        new Thread() {
            @Override
            public void run() {
                try {
                    int count = b.this.a();
                    if (b.this.g != null) {
                        Message msg = new Message();
                        msg.what = b.this.f_2;
                        msg.arg1 = count;
                        b.this.g.handleMessage(msg);
                    }
                } catch (Throwable t) {
                    SMSLog.getInstance().w(t);
                }
            }
        }.start();
        return false;
    }

}
