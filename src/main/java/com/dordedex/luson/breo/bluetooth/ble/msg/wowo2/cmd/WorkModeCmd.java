/*
 * Work mode command (code 0x09) with a one-byte body selecting boot, close, pause or start,
 * written and read after the head.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.BaseWowo2CmdMsg;
import com.dordedex.luson.breo.util.HexUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class WorkModeCmd extends BaseWowo2CmdMsg {

    /**
     * The codes are not in declaration order: boot is 0x00, close 0x01, pause 0x02 and start 0x03.
     */
    public static final byte CLOSE_CMD = 0x01;
    public static final byte START_CMD = 0x03;
    public static final byte BOOT_CMD = 0x00;
    public static final byte PAUSE_CMD = 0x02;

    /**
     * An unset mode is 0x00, which equals BOOT_CMD.
     */
    public byte mode;

    public WorkModeCmd() {
        super(WORK_MODE_CMD);
    }

    @Override
    protected void unpackBody(DataInputStream ds) throws IOException {
        unpackHead(ds);

        this.mode = EndianUtil.readByte(ds);
    }

    @Override
    protected void packBody(DataOutputStream ds) throws IOException {
        // 0x01 matches the single mode byte written next.
        packHead(ds, (byte) 0x01);

        EndianUtil.writeByte(ds, this.mode);
    }

    @Override
    public String toString() {
        return "WorkModeCmd{" +
                "mode=" + HexUtil.toHex16(mode) +
                "} " + super.toString();
    }
}
