/*
 * Serializable pair of an int type code and a payload; because the payload is typed Serializable,
 * the whole message can be serialized.
 */
package com.dordedex.luson.breo.rongcloud;

import java.io.Serializable;

public class OpenActivityMessage implements Serializable {

    private int type;
    private Serializable data;

    public Serializable getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public void setData(Serializable data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }
}
