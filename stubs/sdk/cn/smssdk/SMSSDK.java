package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.mob.tools.MobHandlerThread;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the SMS verification SDK, kept in this process: there is no SMS gateway, so a
 * requested code is written to the log (tag "SMSSDK", "Verification code for +86 13800000000:
 * 1234") where the user reads it. Results reach the registered EventHandlers on the SDK's worker
 * thread, in request order.
 */
public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final String TAG = "SMSSDK";
    /** Countries served, as ISO code and calling code. */
    private static final String[][] COUNTRIES = {
            {"CN", "86"}, {"HK", "852"}, {"MO", "853"}, {"TW", "886"}, {"US", "1"}, {"GB", "44"},
            {"JP", "81"}, {"KR", "82"}, {"SG", "65"}, {"AU", "61"}, {"DE", "49"}, {"FR", "33"}
    };

    private static final List<EventHandler> handlers = new ArrayList<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Set<String> verifiedPhones = new HashSet<>();
    private static final SecureRandom random = new SecureRandom();
    private static Handler worker;

    /** The key and secret would identify the app to the SMS service; there is none here. */
    public static synchronized void initSDK(Context context, String appKey, String appSecret) {
        if (worker == null || !worker.getLooper().getThread().isAlive()) {
            MobHandlerThread thread = new MobHandlerThread();
            thread.start();
            worker = new Handler(thread.getLooper());
        }
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterAllEventHandler() {
        handlers.clear();
    }

    /**
     * Reports the served countries: a list of maps with "country" (ISO code), "name" and "zone"
     * (calling code, no "+").
     */
    public static void getSupportedCountries() {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        for (String[] country : COUNTRIES) {
            HashMap<String, Object> entry = new HashMap<>();
            entry.put("country", country[0]);
            entry.put("name", new Locale("", country[0]).getDisplayCountry(Locale.ENGLISH));
            entry.put("zone", country[1]);
            list.add(entry);
        }
        report(EVENT_GET_SUPPORTED_COUNTRIES, RESULT_COMPLETE, list);
    }

    /**
     * Makes a new 4-digit code for the phone, logs it and reports it sent (data: true).
     *
     * @param country calling code without "+"
     */
    public static void getVerificationCode(String country, String phone) {
        if (!isNumber(country) || !isNumber(phone)) {
            report(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error("Invalid phone number"));
            return;
        }
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        synchronized (SMSSDK.class) {
            codes.put(country + ":" + phone, code);
        }
        Log.i(TAG, "Verification code for +" + country + " " + phone + ": " + code);
        report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }

    /**
     * Accepts only the last code made for that phone, once. Data on success is a map with
     * "country" and "phone".
     */
    public static void submitVerificationCode(String country, String phone, String code) {
        String key = country + ":" + phone;
        boolean match;
        synchronized (SMSSDK.class) {
            match = code != null && code.equals(codes.get(key));
            if (match) {
                codes.remove(key);
                verifiedPhones.add(phone);
            }
        }
        if (!match) {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error("Wrong verification code"));
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("country", country);
        data.put("phone", phone);
        report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
    }

    /**
     * @return whether the phone has passed a verification in this process (used by the SDK's
     * contact-friends lookup)
     */
    public static synchronized boolean isVerified(String phone) {
        return verifiedPhones.contains(phone);
    }

    private static boolean isNumber(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    /** A failure as the service describes it: a Throwable whose message is JSON with "detail". */
    private static Throwable error(String detail) {
        JSONObject json = new JSONObject();
        try {
            json.put("detail", detail);
        } catch (JSONException e) {
            // a string value under a non-null name does not fail
        }
        return new Throwable(json.toString());
    }

    private static synchronized void report(final int event, final int result, final Object data) {
        final List<EventHandler> targets = new ArrayList<>(handlers);
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : targets) {
                    handler.afterEvent(event, result, data);
                }
            }
        };
        initSDK(null, null, null);
        if (!worker.post(delivery)) {
            // the worker was stopped: start a new one
            worker = null;
            initSDK(null, null, null);
            worker.post(delivery);
        }
    }
}
