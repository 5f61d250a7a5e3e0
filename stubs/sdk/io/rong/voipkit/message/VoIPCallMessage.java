package io.rong.voipkit.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the IM SDK's voice-call invitation message body. The app only tells it apart by its type, so it has no fields.
 */
public class VoIPCallMessage extends MessageContent {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<VoIPCallMessage> CREATOR = new Creator<VoIPCallMessage>() {
        @Override
        public VoIPCallMessage createFromParcel(Parcel in) {
            return new VoIPCallMessage();
        }

        @Override
        public VoIPCallMessage[] newArray(int size) {
            return new VoIPCallMessage[size];
        }
    };
}
