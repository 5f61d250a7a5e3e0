/*
 * Firmware-update command whose body is three reserved bytes, zero unless set. writeFields and
 * readFields mirror each other: header first, then reserve1, reserve2 and reserve3 in that order,
 * so a written message reads back with the same values.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.BaseIdreamCmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class APPUpdatafirmworkCmd extends BaseIdreamCmdMsg {




    //这个 是否要  有版本信息     ???

    public byte reserve1 =  0x00;
    public byte reserve2 =  0x00;
    public byte reserve3 =  0x00;



    public APPUpdatafirmworkCmd() {
        // 0x5B goes to the base class constructor, and each command class here passes a different
        // value.
        super((byte)0x5B);

    }

    @Override
    protected void readFields(DataInputStream in) throws IOException {
        readHeader(in);

        this.reserve1 = EndianUtil.readByte(in);
        this.reserve2 = EndianUtil.readByte(in);
        this.reserve3 = EndianUtil.readByte(in);
    }

    @Override
    protected void writeFields(DataOutputStream out) throws IOException {
        // The 3 equals the count of body bytes written below.
        writeHeader(out, (byte)3);
        EndianUtil.writeByte(out, this.reserve1);
        EndianUtil.writeByte(out, this.reserve2);
        EndianUtil.writeByte(out, this.reserve3);

    }

    @Override
    public String toString() {
        return "APPUpdatafirmworkCmd{" +
                "bootloaderLittleVersion=" + reserve1 +
                ", deviceType2=" + reserve2 +
                ", reserve3=" + reserve3 +
                "} " + super.toString();
    }


}
