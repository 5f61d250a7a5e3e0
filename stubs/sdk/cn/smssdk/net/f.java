package cn.smssdk.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import cn.smssdk.SMSSDK;

/**
 * Stand-in for the SMS SDK's user lookup (internal type): which of the given phones belong to
 * users of the service. Here, that is a phone verified through SMSSDK in this process.
 */
public class f {

    private f() {
    }

    public static f a(Context context) {
        return new f();
    }

    /**
     * @return one map per registered phone, with "phone"
     */
    public ArrayList<HashMap<String, Object>> a(String[] phones) {
        ArrayList<HashMap<String, Object>> users = new ArrayList<>();
        for (String phone : phones) {
            if (SMSSDK.isVerified(phone)) {
                HashMap<String, Object> user = new HashMap<>();
                user.put("phone", phone);
                users.add(user);
            }
        }
        return users;
    }
}
