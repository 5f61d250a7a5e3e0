/*
 * Encodes and decodes the iDream5S command 0x52: three bytes after the head, air_mode, air_level
 * and press_work, in the same order in both directions.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.BaseIdreamCmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Air pressure command: mode, level and start flag.
 */
public class AirReceTypeCmd extends BaseIdreamCmdMsg {

    // air pressure mode, 1 byte
    public byte air_mode;

    // air pressure level, 1 byte
    public byte air_level;

    // 0x01 starts the air pressure, 1 byte
    public byte press_work;

    public AirReceTypeCmd() {
        // 0x52 identifies this command among the iDream5S frames.
        super((byte)0x52);
    }

    /**
     * Reads the header first, then the three bytes in the same order writeFields sends them.
     */
    @Override
    protected void readFields(DataInputStream in) throws IOException {
        readHeader(in);

        // No range check is made; any byte value is stored as read and sent back as given.
        this.air_mode = EndianUtil.readByte(in);
        this.air_level = EndianUtil.readByte(in);
        this.press_work = EndianUtil.readByte(in);
    }

    @Override
    protected void writeFields(DataOutputStream out) throws IOException {
        // The 3 counts air_mode, air_level and press_work, one byte each.
        writeHeader(out, (byte)3);
        // The order here and in readFields must match; mode 1 at level 3 with press_work 0x01 goes
        // out as 01 03 01 after the head.
        EndianUtil.writeByte(out, this.air_mode);
        EndianUtil.writeByte(out, this.air_level);
        EndianUtil.writeByte(out, this.press_work);

    }

    @Override
    public String toString() {
        return "AirReceTypeCmd{" +
                "air_mode=" + air_mode +
                ", air_level=" + air_level +
                ", press_work=" + press_work +
                "} " + super.toString();
    }
}
