/*
 * Encodes and decodes the iDream5S heating command 0x51: set_temp, heat_work and a reserved byte
 * after the head, in the same order in both directions.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.BaseIdreamCmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Heating command: set temperature, start (1) / stop (0) and a reserved byte.
 */
public class TempReceTypeCmd extends BaseIdreamCmdMsg {

    // set temperature, 1 byte
    public byte set_temp;

    // heating 0x01 start, 0x00 stop, 1 byte
    public byte heat_work;

    // reserved, 1 byte
    public byte reserve =  0x00;

    public TempReceTypeCmd() {
        // 0x51 is this command's id within the frame.
        super((byte)0x51);
    }

    /**
     * Reads the header first, then the three bytes in the same order writeFields sends them.
     */
    @Override
    protected void readFields(DataInputStream in) throws IOException {
        readHeader(in);

        // set_temp is a signed Java byte, so a device value above 127 reads back as negative; &
        // 0xFF gives its unsigned value.
        this.set_temp = EndianUtil.readByte(in);
        this.heat_work = EndianUtil.readByte(in);
        this.reserve = EndianUtil.readByte(in);
    }

    @Override
    protected void writeFields(DataOutputStream out) throws IOException {
        // The 3 counts set_temp, heat_work and reserve, one byte each.
        writeHeader(out, (byte)3);
        // set_temp 40 with heat_work 0x01 goes out as 28 01 00 after the head; stopping sends
        // heat_work 0x00 in the middle byte.
        EndianUtil.writeByte(out, this.set_temp);
        EndianUtil.writeByte(out, this.heat_work);
        EndianUtil.writeByte(out, this.reserve);

    }

    @Override
    public String toString() {
        return "TempReceTypeCmd{" +
                "set_temp=" + set_temp +
                ", heat_work=" + heat_work +
                ", reserve=" + reserve +
                "} " + super.toString();
    }
}
