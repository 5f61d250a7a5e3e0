/*
 * An event that carries a type code and an optional payload, which the receiver casts according to
 * the type. Both fields are set only in the constructors.
 */
package com.dordedex.luson.breo.bean;

/**
 * EventBus message from the WOWO2 child pages to the host screen, which turns it into a device
 * command. type: 0 open the DIY page, 1 air mode (Byte), 2 WorkModeCmd, 3 DiyAirDataCmd,
 * 4 air mode (Byte) plus start, 5 heat button on, 6 heat button off. msg is null where the type
 * needs none.
 */
public class Wowo2SendMsg {
    private int type;
    private Object msg;

    /**
     * msg stays null, as for types 0, 5 and 6.
     */
    public Wowo2SendMsg(int type) {
        this.type = type;
    }

    public Wowo2SendMsg(int type, Object msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public Object getMsg() {
        return msg;
    }
}
