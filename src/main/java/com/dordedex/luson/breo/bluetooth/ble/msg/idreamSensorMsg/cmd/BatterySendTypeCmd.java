/*
 * Decodes and encodes the iDream5S battery report, command 0x58: alarm, charge and voltage bytes
 * followed by two reserved bytes.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.BaseIdreamCmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Battery report sent by the device, five bytes in the layout of the WOWO2 command of the same
 * name and id.
 */
public class BatterySendTypeCmd extends BaseIdreamCmdMsg {

    /**
     * All five fields hold raw bytes; Java bytes are signed, so a device value above 127, such as
     * 0xC8, reads as -56 and needs & 0xFF to get its unsigned value.
     */
    public byte batteryAlarm;
    public byte batteryCharge;
    public byte batteryVoltage;
    public byte reserve1;
    public byte reserve2;

    public BatterySendTypeCmd() {
        // 0x58 is the command id that marks this report in the frame.
        super((byte)0x58);
    }

    /**
     * Reads the header first, then the five bytes in the same order writeFields sends them.
     */
    @Override
    protected void readFields(DataInputStream in) throws IOException {
        readHeader(in);

        // Read order fixes each field's meaning: the first body byte is batteryAlarm, the second
        // batteryCharge, the third batteryVoltage, and the last two fill the reserve fields.
        this.batteryAlarm = EndianUtil.readByte(in);
        this.batteryCharge = EndianUtil.readByte(in);
        this.batteryVoltage = EndianUtil.readByte(in);
        this.reserve1 = EndianUtil.readByte(in);
        this.reserve2 = EndianUtil.readByte(in);
    }

    @Override
    protected void writeFields(DataOutputStream out) throws IOException {
        // The 5 counts the five one-byte fields written below.
        writeHeader(out, (byte)5);
        EndianUtil.writeByte(out, this.batteryAlarm);
        EndianUtil.writeByte(out, this.batteryCharge);
        EndianUtil.writeByte(out, this.batteryVoltage);
        EndianUtil.writeByte(out, this.reserve1);
        EndianUtil.writeByte(out, this.reserve2);
    }

    @Override
    public String toString() {
        return "BatterySendTypeCmd{" +
                "batteryAlarm=" + batteryAlarm +
                ", batteryCharge=" + batteryCharge +
                ", batteryVoltage=" + batteryVoltage +
                ", reserve1=" + reserve1 +
                ", reserve2=" + reserve2 +
                "} " + super.toString();
    }
}
