package io.rong.voipkit.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the IM SDK's voice-call ended message body. The app only tells it apart by its type, so it has no fields.
 */
public class VoIPFinishMessage extends MessageContent {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<VoIPFinishMessage> CREATOR = new Creator<VoIPFinishMessage>() {
        @Override
        public VoIPFinishMessage createFromParcel(Parcel in) {
            return new VoIPFinishMessage();
        }

        @Override
        public VoIPFinishMessage[] newArray(int size) {
            return new VoIPFinishMessage[size];
        }
    };
}
