package io.rong.voipkit.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the IM SDK's voice-call accepted message body. The app only tells it apart by its type, so it has no fields.
 */
public class VoIPAcceptMessage extends MessageContent {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<VoIPAcceptMessage> CREATOR = new Creator<VoIPAcceptMessage>() {
        @Override
        public VoIPAcceptMessage createFromParcel(Parcel in) {
            return new VoIPAcceptMessage();
        }

        @Override
        public VoIPAcceptMessage[] newArray(int size) {
            return new VoIPAcceptMessage[size];
        }
    };
}
