/*
 * Holds one string; the parcel carries just that string, and CREATOR rebuilds the body through
 * obtain.
 */
package io.rong.imlib.location.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the IM SDK's notice that a user started sharing their location live in a
 * conversation; sent by {@link io.rong.imlib.RongIMClient#startRealTimeLocation}.
 */
public class RealTimeLocationStartMessage extends MessageContent {
    private String content;

    public static RealTimeLocationStartMessage obtain(String content) {
        RealTimeLocationStartMessage message = new RealTimeLocationStartMessage();
        message.content = content;
        return message;
    }

    public String getContent() {
        return content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    public static final Creator<RealTimeLocationStartMessage> CREATOR = new Creator<RealTimeLocationStartMessage>() {
        @Override
        public RealTimeLocationStartMessage createFromParcel(Parcel in) {
            return obtain(in.readString());
        }

        @Override
        public RealTimeLocationStartMessage[] newArray(int size) {
            return new RealTimeLocationStartMessage[size];
        }
    };
}
