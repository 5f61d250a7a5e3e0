/*
 * Bundles several command messages into one: writing packs each child in list order and reading
 * unpacks into those same children, so the list's contents and order must be set before either
 * call.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.BaseIdreamCmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 多条信息，直接连续解析多条来发送
 */
public class MutiCmd extends BaseIdreamCmdMsg {
    public MutiCmd() {
        // The command code is -1, and the wrapper reads and writes no header of its own, only its
        // children.
        super((byte) -1);
    }

    @Override
    protected void readBody(DataInputStream dis) throws IOException {
        for (BaseIdreamCmdMsg m : baseIdreamCmdMsgs) {
            m.unpacksSensor(dis);
        }
    }

    @Override
    protected void writeBody(DataOutputStream dos) throws IOException {
        for (BaseIdreamCmdMsg m : baseIdreamCmdMsgs) {
            m.packsSensor(dos);
        }
    }

    /**
     * An empty list reads and writes no bytes.
     */
    public List<BaseIdreamCmdMsg> baseIdreamCmdMsgs = new ArrayList<>();

}
