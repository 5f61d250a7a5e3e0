/*
 * Air-mode command carrying one wind-type byte and two reserved bytes that default to zero.
 * Writing sends the base header and then the three bytes, and reading takes the header and the
 * bytes in the same order, so the field order in both methods must stay in step.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.BaseIdreamCmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AirModeTypeACmd extends BaseIdreamCmdMsg {

    //风性  1个字节
    public byte air_b_value;


    public byte reserve1 =  0x00;
    public byte reserve2 =  0x00;







    public AirModeTypeACmd() {
        // 0x5D goes to the base class, while the B variant passes 0x60.
        super((byte)0x5D);
    }

    @Override
    protected void readFields(DataInputStream in) throws IOException {
        readHeader(in);

        this.air_b_value = EndianUtil.readByte(in);
        this.reserve1 = EndianUtil.readByte(in);
        this.reserve2 = EndianUtil.readByte(in);
    }

    @Override
    protected void writeFields(DataOutputStream out) throws IOException {
        // 3 is the number of body bytes that follow.
        writeHeader(out, (byte)3);
        EndianUtil.writeByte(out, this.air_b_value);
        EndianUtil.writeByte(out, this.reserve1);
        EndianUtil.writeByte(out, this.reserve2);

    }

    @Override
    public String toString() {
        return "AirModeTypeACmd{" +
                "air_b_value=" + air_b_value +
                ", bootloaderLittleVersion=" + reserve1 +
                ", deviceType2=" + reserve2 +
                "} " + super.toString();
    }
}
