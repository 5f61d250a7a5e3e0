/*
 * Encodes and decodes the iDream5S command 0x57, which moves the kneading head; its body after the
 * head is set_lift_down, set_lift_up and a reserved byte.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.BaseIdreamCmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Kneading head lift: down or up (one of them 1), then a reserved byte.
 */
public class LiftReceTypeCmd extends BaseIdreamCmdMsg {

    // 1 moves down, 1 byte
    public byte set_lift_down;

    // 1 moves up, 1 byte
    public byte set_lift_up;

    // reserved, 1 byte
    public byte reserve =  0x00;

    public LiftReceTypeCmd() {
        // 0x57 is this command's id within the frame.
        super((byte)0x57);
    }

    /**
     * Reads the header first, then the three bytes in the same order writeFields sends them.
     */
    @Override
    protected void readFields(DataInputStream in) throws IOException {
        readHeader(in);

        // Each value is stored as read, without checking the two flags against each other.
        this.set_lift_down = EndianUtil.readByte(in);
        this.set_lift_up = EndianUtil.readByte(in);
        this.reserve = EndianUtil.readByte(in);
    }

    @Override
    protected void writeFields(DataOutputStream out) throws IOException {
        // The 3 counts set_lift_down, set_lift_up and reserve, one byte each.
        writeHeader(out, (byte)3);
        // Moving down goes out as 01 00 00 after the head and moving up as 00 01 00; readFields
        // must keep the same order.
        EndianUtil.writeByte(out, this.set_lift_down);
        EndianUtil.writeByte(out, this.set_lift_up);
        EndianUtil.writeByte(out, this.reserve);

    }

    @Override
    public String toString() {
        return "LiftReceTypeCmd{" +
                "set_lift_down=" + set_lift_down +
                ", set_lift_up=" + set_lift_up +
                ", reserve=" + reserve +
                "} " + super.toString();
    }
}
