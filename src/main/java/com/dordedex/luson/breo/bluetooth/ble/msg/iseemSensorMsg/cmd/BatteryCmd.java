/*
 * Battery message under command BATTERY (0x58) with a one-byte body: reading takes the header and
 * then the battery byte, and writing declares length 1 and emits it.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.BaseIseemCmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 设备返回给手机，表示当前的电量
 */
public class BatteryCmd extends BaseIseemCmdMsg{

    public BatteryCmd()
    {
        super(BATTERY);
    }

    @Override
    protected void readBody(DataInputStream dis) throws IOException {
        readHeader(dis);
        battery = EndianUtil.readByte(dis);
    }

    @Override
    protected void writeBody(DataOutputStream dos) throws IOException {
        writeHeader(dos,(byte)1);
        EndianUtil.writeByte(dos,battery);
    }

    /**
     * A raw signed byte with no scaling or range check here, so a wire value above 127 arrives
     * negative; for example, 200 reads as -56.
     */
    public byte battery;

    @Override
    public String toString() {
        return "BatteryCmd{" +
                " battery=" + battery +
                "}" +  super.toString();
    }
}
