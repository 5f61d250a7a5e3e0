/*
 * Temperature command (code 0x51) with a three-byte body of set temperature, heating on/off flag
 * and a reserved byte, packed and unpacked in that order after the head.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.BaseWowo2CmdMsg;
import com.dordedex.luson.breo.util.HexUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TempReceTypeCmd extends BaseWowo2CmdMsg {


    public final static byte HEART_WORK_OFF = 0x00;
    public final static byte HEART_WORK_ON = 0x01;

    // BYTE1	设置温度
    // BYTE2	加热启动和停止
    // 0x01 加热启动；0x00 加热停止
    // BYTE3	保留
    public byte setTemp;
    /**
     * Starts as HEART_WORK_OFF, so a fresh command packs heating stopped until it is set to
     * HEART_WORK_ON.
     */
    public byte heatWork = HEART_WORK_OFF;
    public byte reserve;

    public TempReceTypeCmd() {
        super(TEMP_SET_CMD);
    }

    @Override
    protected void unpackBody(DataInputStream ds) throws IOException {
        unpackHead(ds);

        this.setTemp = EndianUtil.readByte(ds);
        this.heatWork = EndianUtil.readByte(ds);
        this.reserve = EndianUtil.readByte(ds);
    }

    @Override
    protected void packBody(DataOutputStream ds) throws IOException {
        // 0x03 matches the three body bytes written below.
        packHead(ds, (byte) 0x03);

        EndianUtil.writeByte(ds, this.setTemp);
        EndianUtil.writeByte(ds, this.heatWork);
        EndianUtil.writeByte(ds, this.reserve);
    }

    @Override
    public String toString() {
        // Prints each byte through HexUtil.toHex16 instead of as a signed decimal like the other
        // wowo2 commands.
        return "TempReceTypeCmd{" +
                "setTemp=" + HexUtil.toHex16(setTemp) +
                ", heatWork=" + HexUtil.toHex16(heatWork) +
                ", reserve=" + HexUtil.toHex16(reserve) +
                "} " + super.toString();
    }
}
