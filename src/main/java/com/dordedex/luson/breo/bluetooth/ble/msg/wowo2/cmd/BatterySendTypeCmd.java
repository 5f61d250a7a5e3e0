/*
 * Battery message (code 0x58) with a five-byte body of alarm, charge, voltage and two reserved
 * bytes. packBody and unpackBody walk those fields in the same fixed order after the head.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.BaseWowo2CmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BatterySendTypeCmd extends BaseWowo2CmdMsg {

    /**
     * Each field maps to one body byte by its position, so reordering the fields in either method
     * shifts every value that follows.
     */
    public byte batteryAlarm;
    public byte batteryCharge;

    public byte batteryVoltage;
    public byte reserve1;
    public byte reserve2;

    public BatterySendTypeCmd() {
        super(BATTERY_SEND_TYPE_CMD);
    }

    @Override
    protected void unpackBody(DataInputStream ds) throws IOException {
        unpackHead(ds);

        this.batteryAlarm = EndianUtil.readByte(ds);
        this.batteryCharge = EndianUtil.readByte(ds);
        this.batteryVoltage = EndianUtil.readByte(ds);
        this.reserve1 = EndianUtil.readByte(ds);
        this.reserve2 = EndianUtil.readByte(ds);
    }

    @Override
    protected void packBody(DataOutputStream ds) throws IOException {
        // 0x05 equals the five bytes written below.
        packHead(ds, (byte) 0x05);

        EndianUtil.writeByte(ds, this.batteryAlarm);
        EndianUtil.writeByte(ds, this.batteryCharge);
        EndianUtil.writeByte(ds, this.batteryVoltage);
        EndianUtil.writeByte(ds, this.reserve1);
        EndianUtil.writeByte(ds, this.reserve2);
    }

    @Override
    public String toString() {
        // Bytes print as signed decimals, so a raw 0xC8 appears as -56.
        return "BatterySendTypeCmd{" +
                "batteryAlarm=" + batteryAlarm +
                ", batteryCharge=" + batteryCharge +
                ", batteryVoltage=" + batteryVoltage +
                ", reserve1=" + reserve1 +
                ", reserve2=" + reserve2 +
                "} " + super.toString();
    }
}
