/*
 * Ties every iDream5S command to its device byte and routes BaseSensorMsg's body hooks to
 * readFields and writeFields, whose defaults handle a command with no fields after the head.
 */
package com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg;

import com.dordedex.luson.breo.bluetooth.ble.msg.base.BaseSensorMsg;
import com.dordedex.luson.breo.protocal.ProtocolTool;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base for the iDream5S commands: device byte 0x41 (65), each subclass passes its command byte.
 * Subclasses override readFields/writeFields, or readBody/writeBody when they need the whole body.
 */
public abstract class BaseIdreamCmdMsg extends BaseSensorMsg {

    public BaseIdreamCmdMsg(byte cmd) {
        // The DEVICE constant is narrowed to a byte because the frame carries one byte for it.
        super((byte) ProtocolTool.DEVICE_IDREAM5S, cmd);
    }

    @Override
    protected void readBody(DataInputStream in) throws IOException {
        readFields(in);
    }

    @Override
    protected void writeBody(DataOutputStream out) throws IOException {
        writeFields(out);
    }

    /**
     * Default: the head alone.
     */
    protected void readFields(DataInputStream in) throws IOException {
        readHeader(in);
    }

    protected void writeFields(DataOutputStream out) throws IOException {
        // The 0 is the field count, matching the empty body that the default readFields expects.
        writeHeader(out, (byte) 0);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
