package io.rong.imlib.model;

import android.os.Parcelable;

/**
 * Stand-in for the IM SDK's message body base class: every message kind extends it, and it is a
 * Parcelable so a body can travel in an Intent extra.
 */
public abstract class MessageContent implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
