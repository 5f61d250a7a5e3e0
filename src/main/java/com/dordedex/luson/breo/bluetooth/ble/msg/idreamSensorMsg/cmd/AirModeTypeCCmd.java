/*
 * Encodes and decodes the iDream5S command 0x61, whose body after the head is air_d_value followed
 * by two reserved bytes; BaseIdreamCmdMsg calls readFields and writeFields when a frame is read or
 * built.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.BaseIdreamCmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Air zone D command: one value byte and two reserved bytes.
 */
public class AirModeTypeCCmd extends BaseIdreamCmdMsg {

    //风性  1个字节
    public byte air_d_value;


    /**
     * The reserve bytes default to 0x00, so only air_d_value needs setting before sending.
     */
    public byte reserve1 =  0x00;
    public byte reserve2 =  0x00;

    public AirModeTypeCCmd() {
        // 0x61 is this command's id within the frame; the DEVICE byte comes from BaseIdreamCmdMsg.
        super((byte)0x61);
    }

    /**
     * Reads the header first, then the three bytes in the same order writeFields sends them.
     */
    @Override
    protected void readFields(DataInputStream in) throws IOException {
        readHeader(in);

        this.air_d_value = EndianUtil.readByte(in);
        this.reserve1 = EndianUtil.readByte(in);
        this.reserve2 = EndianUtil.readByte(in);
    }

    @Override
    protected void writeFields(DataOutputStream out) throws IOException {
        // The 3 counts air_d_value, reserve1 and reserve2, one byte each.
        writeHeader(out, (byte)3);
        // Written in field order, which readFields must follow exactly; with air_d_value 2 and
        // both reserves left at 0, the bytes after the head are 02 00 00.
        EndianUtil.writeByte(out, this.air_d_value);
        EndianUtil.writeByte(out, this.reserve1);
        EndianUtil.writeByte(out, this.reserve2);

    }

    @Override
    public String toString() {
        return "AirModeTypeCCmd{" +
                "air_d_value=" + air_d_value +
                ", reserve1=" + reserve1 +
                ", reserve2=" + reserve2 +
                "} " + super.toString();
    }
}
