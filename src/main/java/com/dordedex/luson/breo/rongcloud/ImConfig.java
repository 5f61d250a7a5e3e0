/*
 * Integer message type codes grouped by range: the 1000s for friend requests and replies, the
 * 1100s for verification settings, and the 1200s for step and sleep alerts.
 */
package com.dordedex.luson.breo.rongcloud;

public class ImConfig {
    public static final int ADD_FRIEND_AUTH = 1000;// 请求加好友需要验证
    public static final int ADD_FRIEND_NO_AUTH = 1001;// 请求加好友不需要验证
    public static final int DEL_FRIEND = 1002;// 删除好友
    public static final int AGREE_ADD_FRIEND_AUTH = 1003;// 同意加好友
    /**
     * Differs from AGREE_ADD_FRIEND_AUTH only in whether verification was required.
     */
    public static final int AGREE_ADD_FRIEND_NO_AUTH = 1004;// 同意加好友
    public static final int DES_AGREE_ADD_FRIEND = 1005;// 拒绝加好友

    public static final int CHANGE_YES_AUTH = 1100;// 设置需要验证
    public static final int CHANGE_NO_AUTH = 1101;// 设置不需要验证
    public static final int ASK_AUTH = 1102;// 是否需要验证

    public static final int ALERT_STEP = 1200;// 达到设置步数提示
    public static final int ALERT_SLEEP = 1201;// 是否该睡觉了


}
