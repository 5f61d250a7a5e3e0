package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the IM SDK's public-service multi-article message body. The app only tells it apart by its type, so it has no fields.
 */
public class PublicServiceMultiRichContentMessage extends MessageContent {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PublicServiceMultiRichContentMessage> CREATOR = new Creator<PublicServiceMultiRichContentMessage>() {
        @Override
        public PublicServiceMultiRichContentMessage createFromParcel(Parcel in) {
            return new PublicServiceMultiRichContentMessage();
        }

        @Override
        public PublicServiceMultiRichContentMessage[] newArray(int size) {
            return new PublicServiceMultiRichContentMessage[size];
        }
    };
}
