/*
 * Timer command (code 0x40) with a three-byte body: an on/off flag, a time length byte and a
 * reserved byte. They are written and read back in that order after the head.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.BaseWowo2CmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DeviceTimeCmd extends BaseWowo2CmdMsg {

    // 打开  0x01
    // 关闭  0x00
    public static final byte ON = 0x01;
    public static final byte OFF = 0x00;

    /**
     * Defaults to OFF (0x00), so a fresh command packs the off state until it is set to ON.
     */
    public byte startOrClose = OFF;
    /**
     * One raw byte, so values above 127 read back negative as a Java byte; for example, 200
     * becomes -56.
     */
    public byte timeLengh;
    public byte reserve;

    public DeviceTimeCmd() {
        super(DEVICE_TIME_CMD);
    }

    @Override
    protected void unpackBody(DataInputStream ds) throws IOException {
        unpackHead(ds);

        this.startOrClose = EndianUtil.readByte(ds);
        this.timeLengh = EndianUtil.readByte(ds);
        this.reserve = EndianUtil.readByte(ds);
    }

    @Override
    protected void packBody(DataOutputStream ds) throws IOException {
        // 0x03 matches the three body bytes written below, so keep the two in step.
        packHead(ds, (byte) 0x03);

        EndianUtil.writeByte(ds, this.startOrClose);
        EndianUtil.writeByte(ds, this.timeLengh);
        EndianUtil.writeByte(ds, this.reserve);
    }

    @Override
    public String toString() {
        return "DeviceTimeCmd{" +
                "startOrClose=" + startOrClose +
                ", timeLengh=" + timeLengh +
                ", reserve=" + reserve +
                "} " + super.toString();
    }
}
