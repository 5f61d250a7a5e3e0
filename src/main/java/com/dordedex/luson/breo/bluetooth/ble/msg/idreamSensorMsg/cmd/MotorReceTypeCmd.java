/*
 * Encodes and decodes the iDream5S kneading motor command 0x59: motor_work, motor_dir and a
 * reserved byte after the head, in the same order in both directions.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.BaseIdreamCmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Kneading motor command. The screens use motor_dir as run (1) / stop (0), so it goes second,
 * where the classic iDream 5 frame carries its run flag; the device's own order is not known.
 */
public class MotorReceTypeCmd extends BaseIdreamCmdMsg {

    // motor work, 1 byte (the screens always send 0)
    public byte motor_work;

    // 0 stop, 1 clockwise, 2 eastern; 1 byte
    public byte motor_dir;

    // reserved, 1 byte
    public byte reserve =  0x00;

    public MotorReceTypeCmd() {
        // 0x59 is this command's id within the frame.
        super((byte)0x59);
    }

    /**
     * Reads the header first, then the three bytes in the same order writeFields sends them.
     */
    @Override
    protected void readFields(DataInputStream in) throws IOException {
        readHeader(in);

        this.motor_work = EndianUtil.readByte(in);
        // Read as the second body byte, the same position writeFields uses for motor_dir, so a
        // received frame maps back exactly the way a sent one was built.
        this.motor_dir = EndianUtil.readByte(in);
        this.reserve = EndianUtil.readByte(in);
    }

    @Override
    protected void writeFields(DataOutputStream out) throws IOException {
        // The 3 counts motor_work, motor_dir and reserve, one byte each.
        writeHeader(out, (byte)3);
        // A run request from the screens (motor_work 0, motor_dir 1, reserve 0) goes out as 00 01
        // 00 after the head; stop is 00 00 00.
        EndianUtil.writeByte(out, this.motor_work);
        EndianUtil.writeByte(out, this.motor_dir);
        EndianUtil.writeByte(out, this.reserve);

    }

    @Override
    public String toString() {
        return "MotorReceTypeCmd{" +
                "motor_work=" + motor_work +
                ", motor_dir=" + motor_dir +
                ", reserve=" + reserve +
                "} " + super.toString();
    }
}
