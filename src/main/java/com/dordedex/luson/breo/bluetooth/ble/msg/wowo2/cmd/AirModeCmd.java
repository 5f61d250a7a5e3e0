/*
 * Air mode command (code 0x06) that carries a single mode byte. packBody writes the head and then
 * that byte, and unpackBody reads the head and then the byte back in the same order.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.BaseWowo2CmdMsg;
import com.dordedex.luson.breo.util.HexUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AirModeCmd extends BaseWowo2CmdMsg {

    //按摩模式参数
    // 模式 1  Mode1
    public static final byte AIR_MODE_1 = 0x00;
    // 模式 2  Mode2
    public static final byte AIR_MODE_2 = 0x10;
    // 模式 3  Mode3
    public static final byte AIR_MODE_3 = 0x20;
    // 模式 4  Mode4
    public static final byte AIR_MODE_4 = 0x30;
    // 模式 5  Mode5
    public static final byte AIR_MODE_5 = 0x40;

    public static final byte AIR_MODE_DIY = (byte) 0xA0;

    //按摩强度参数
    //低档
    public static final byte STRENGTH_LOW = 0x00;
    //中档
    public static final byte STRENGTH_MID = 0x01;
    //高档
    public static final byte STRENGTH_HIGH = 0x02;

    /**
     * Holds one of the AIR_MODE constants. Left unset it stays 0x00, which equals AIR_MODE_1, so
     * an unconfigured command packs mode 1.
     */
    public byte mode;

    public AirModeCmd() {
        super(AIR_MODE_CMD);
    }

    @Override
    protected void unpackBody(DataInputStream ds) throws IOException {
        unpackHead(ds);

        this.mode = EndianUtil.readByte(ds);
    }

    @Override
    protected void packBody(DataOutputStream ds) throws IOException {
        // The 0x01 passed to packHead matches the one body byte written next, so change both
        // together if the body grows.
        packHead(ds, (byte) 0x01);

        EndianUtil.writeByte(ds, this.mode);
    }

    @Override
    public String toString() {
        return "AirModeCmd{" +
                "mode=" + HexUtil.toHex16(mode) +
                "} " + super.toString();
    }
}
