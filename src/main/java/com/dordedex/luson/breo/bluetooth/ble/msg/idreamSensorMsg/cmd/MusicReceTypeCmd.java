/*
 * Encodes and decodes the iDream5S music command 0x53: set_mp3_cmd, mp3_work and a reserved byte
 * after the head, read back in the order they are written.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.BaseIdreamCmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Music command: the music instruction, its work flag and a reserved byte.
 */
public class MusicReceTypeCmd extends BaseIdreamCmdMsg {

    // 1 play/pause, 5 next, 6 last, 7 volume up, 10 volume down, 11 TF card, 12 built-in music; 1 byte
    public byte set_mp3_cmd;

    // music on, 1 byte
    public byte mp3_work;

    // reserved, 1 byte
    public byte reserve =  0x00;

    public MusicReceTypeCmd() {
        // 0x53 is this command's id within the frame.
        super((byte)0x53);
    }

    /**
     * Reads the header first, then the three bytes in the same order writeFields sends them.
     */
    @Override
    protected void readFields(DataInputStream in) throws IOException {
        readHeader(in);

        // Any byte is accepted here; the codes listed on the field are not checked.
        this.set_mp3_cmd = EndianUtil.readByte(in);
        this.mp3_work = EndianUtil.readByte(in);
        this.reserve = EndianUtil.readByte(in);
    }

    @Override
    protected void writeFields(DataOutputStream out) throws IOException {
        // The 3 counts set_mp3_cmd, mp3_work and reserve, one byte each.
        writeHeader(out, (byte)3);
        // Volume up with mp3_work 1 goes out as 07 01 00 after the head, and volume down, code 10,
        // as 0A 01 00.
        EndianUtil.writeByte(out, this.set_mp3_cmd);
        EndianUtil.writeByte(out, this.mp3_work);
        EndianUtil.writeByte(out, this.reserve);

    }

    @Override
    public String toString() {
        return "MusicReceTypeCmd{" +
                "set_mp3_cmd=" + set_mp3_cmd +
                ", mp3_work=" + mp3_work +
                ", reserve=" + reserve +
                "} " + super.toString();
    }
}
