/*
 * Bundles several wowo2 commands under code 0xFF. packBody and unpackBody hand the stream to each
 * stored message in insertion order and write or read no head of their own.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.BaseWowo2CmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MutiCmd extends BaseWowo2CmdMsg {


    /**
     * Unpacking fills the messages already stored and creates none, so they must be added first in
     * the expected order. An empty list packs and reads nothing.
     */
    private List<BaseWowo2CmdMsg> baseWowo2CmdMsgs = new ArrayList<>();

    public MutiCmd() {
        super((byte) 0xFF);
    }

    @Override
    protected void unpackBody(DataInputStream ds) throws IOException {
        for (BaseWowo2CmdMsg msg : baseWowo2CmdMsgs) {
            msg.unpacksSensor(ds);
        }
    }

    @Override
    protected void packBody(DataOutputStream ds) throws IOException {
        for (BaseWowo2CmdMsg msg : baseWowo2CmdMsgs) {
            msg.packsSensor(ds);
        }
    }

    public void addCmdMsg(BaseWowo2CmdMsg baseWowo2CmdMsg) {
        // Stores clone() of the argument, not the argument itself.
        baseWowo2CmdMsgs.add((BaseWowo2CmdMsg) baseWowo2CmdMsg.clone());
    }

    @Override
    public String toString() {
        return "MutiCmd{" +
                "baseWowo2CmdMsgs=" + baseWowo2CmdMsgs +
                "} " + super.toString();
    }
}
