package cn.smssdk.a;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the SMS SDK's contact-friends listener (internal type): given the registered users
 * found among the address book, it returns the ones that count as new friends.
 */
public interface a {

    ArrayList<HashMap<String, Object>> a(ArrayList<HashMap<String, Object>> contacts) throws Throwable;
}
