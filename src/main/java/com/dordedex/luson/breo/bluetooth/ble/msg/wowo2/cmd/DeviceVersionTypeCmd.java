/*
 * Version report (code 0x01) holding eight single-byte fields: device type, hardware version,
 * bootloader major and minor, a second device type and hardware version, and control software
 * major and minor. unpackBody reads them in that order after the head and packBody writes them in
 * the same order, so the field order in both methods is the wire layout.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.wowo2.BaseWowo2CmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DeviceVersionTypeCmd extends BaseWowo2CmdMsg {

    //硬件编号
    public byte deviceType;
    //硬件版本号
    public byte hardVersion;
    //BootLoader 版本
    public byte bootloaderBigVersion;
    /**
     * Minor bootloader version, the fourth body byte.
     */
    public byte bootloaderLittleVersion;
    /**
     * The second device type and hardware version pair sits at body bytes five and six, between
     * the bootloader and control-software versions; only its position ties it to the device data.
     */
    public byte deviceType2;
    public byte hardVersion2;


    //	USE-Control	程序大版本号
    public byte controlSoftBigVersion;

    //	USE-Control	程序小版本号
    public byte controlSoftLittleVersion;

    public DeviceVersionTypeCmd() {
        super(DEVICE_VERSION_CMD);
    }

    @Override
    protected void unpackBody(DataInputStream ds) throws IOException {
        unpackHead(ds);

        this.deviceType = EndianUtil.readByte(ds);
        this.hardVersion = EndianUtil.readByte(ds);
        this.bootloaderBigVersion = EndianUtil.readByte(ds);
        this.bootloaderLittleVersion = EndianUtil.readByte(ds);
        this.deviceType2 = EndianUtil.readByte(ds);
        this.hardVersion2 = EndianUtil.readByte(ds);
        this.controlSoftBigVersion = EndianUtil.readByte(ds);
        this.controlSoftLittleVersion = EndianUtil.readByte(ds);
    }

    @Override
    protected void packBody(DataOutputStream ds) throws IOException {
        // 0x08 equals the eight bytes written below, so adding or removing a field means changing
        // this count too.
        packHead(ds, (byte) 0x08);

        EndianUtil.writeByte(ds, this.deviceType);
        EndianUtil.writeByte(ds, this.hardVersion);
        EndianUtil.writeByte(ds, this.bootloaderBigVersion);
        EndianUtil.writeByte(ds, this.bootloaderLittleVersion);
        EndianUtil.writeByte(ds, this.deviceType2);
        EndianUtil.writeByte(ds, this.hardVersion2);
        EndianUtil.writeByte(ds, this.controlSoftBigVersion);
        EndianUtil.writeByte(ds, this.controlSoftLittleVersion);
    }

    @Override
    public String toString() {
        // Every value prints as a signed decimal, so a version byte of 0x80 shows as -128.
        return "DeviceVersionTypeCmd{" +
                "deviceType=" + deviceType +
                ", hardVersion=" + hardVersion +
                ", bootloaderBigVersion=" + bootloaderBigVersion +
                ", bootloaderLittleVersion=" + bootloaderLittleVersion +
                ", deviceType2=" + deviceType2 +
                ", hardVersion2=" + hardVersion2 +
                ", controlSoftBigVersion=" + controlSoftBigVersion +
                ", controlSoftLittleVersion=" + controlSoftLittleVersion +
                "} " + super.toString();
    }
}
