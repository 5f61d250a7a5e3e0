/*
 * Parcels operator then extension, and CREATOR reads them back in that order through obtain.
 */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the IM SDK's discussion notice (member added, renamed...): who did it and what.
 */
public class DiscussionNotificationMessage extends MessageContent {
    private String operator;
    private String extension;

    public static DiscussionNotificationMessage obtain(String operator, String extension) {
        DiscussionNotificationMessage message = new DiscussionNotificationMessage();
        message.operator = operator;
        message.extension = extension;
        return message;
    }

    public String getOperator() {
        return operator;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(operator);
        dest.writeString(extension);
    }

    public static final Creator<DiscussionNotificationMessage> CREATOR = new Creator<DiscussionNotificationMessage>() {
        @Override
        public DiscussionNotificationMessage createFromParcel(Parcel in) {
            return obtain(in.readString(), in.readString());
        }

        @Override
        public DiscussionNotificationMessage[] newArray(int size) {
            return new DiscussionNotificationMessage[size];
        }
    };
}
