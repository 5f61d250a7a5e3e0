/*
 * Second air-mode command with the same three-byte layout as the A variant, but its wind-type
 * value sits in air_c_value and it passes 0x60 to the base class. Write sends the header, then the
 * value, reserve1 and reserve2, and read consumes them in that order.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.BaseIdreamCmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AirModeTypeBCmd extends BaseIdreamCmdMsg {

    //风性  1个字节
    public byte air_c_value;


    public byte reserve1 =  0x00;
    public byte reserve2 =  0x00;







    public AirModeTypeBCmd() {
        super((byte)0x60);
    }

    @Override
    protected void readFields(DataInputStream in) throws IOException {
        readHeader(in);

        // The first body byte is the wind-type value, and the two reserved bytes that follow
        // overwrite the zero defaults.
        this.air_c_value = EndianUtil.readByte(in);
        this.reserve1 = EndianUtil.readByte(in);
        this.reserve2 = EndianUtil.readByte(in);
    }

    @Override
    protected void writeFields(DataOutputStream out) throws IOException {
        // 3 matches the three single bytes written below.
        writeHeader(out, (byte)3);
        EndianUtil.writeByte(out, this.air_c_value);
        EndianUtil.writeByte(out, this.reserve1);
        EndianUtil.writeByte(out, this.reserve2);

    }

    @Override
    public String toString() {
        return "AirModeTypeBCmd{" +
                "air_c_value=" + air_c_value +
                ", bootloaderLittleVersion=" + reserve1 +
                ", deviceType2=" + reserve2 +
                "} " + super.toString();
    }


}
