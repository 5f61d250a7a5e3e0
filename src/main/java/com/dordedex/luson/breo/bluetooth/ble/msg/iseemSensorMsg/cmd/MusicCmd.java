/*
 * Three-byte music message under command MUSIC (0x53): a command byte, a detail byte for that
 * command, and a trailing reserved byte. The header declares length 3, and readBody reads the
 * three bytes back in the same order after the header.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.cmd;

import com.dordedex.luson.breo.bluetooth.ble.msg.EndianUtil;
import com.dordedex.luson.breo.bluetooth.ble.msg.iseemSensorMsg.BaseIseemCmdMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 音乐指令
 */
public class MusicCmd extends BaseIseemCmdMsg{

    public MusicCmd()
    {
        super(MUSIC);
    }

    @Override
    protected void readBody(DataInputStream dis) throws IOException {
        readHeader(dis);
        set_music_command   = EndianUtil.readByte(dis);
        set_detail_by_command    = EndianUtil.readByte(dis);
        tmp = EndianUtil.readByte(dis);
    }

    @Override
    protected void writeBody(DataOutputStream dos) throws IOException {
        // The reserved tmp byte is still counted in the length 3 and is always written, defaulting
        // to 0, so the body size stays fixed even when tmp carries no data.
        writeHeader(dos,(byte)3);
        EndianUtil.writeByte(dos,set_music_command);
        EndianUtil.writeByte(dos,set_detail_by_command);
        EndianUtil.writeByte(dos,tmp);
    }

    public byte set_music_command;// 设置音乐信息
    public byte set_detail_by_command;//设置一个字节的详细命令
    public byte tmp = 0;// 预留字段

    @Override
    public String toString() {
        return "MusicCmd{" +
                " set_music_command=" + set_music_command +
                " set_detail_by_command=" + set_detail_by_command +
                " tmp=" + tmp +
                "}" +  super.toString();
    }
}
