/*
 * Checks the classic Bluetooth serial link end to end against a MassageDevice. BluetoothTool's
 * service connects to the device and reports reads to a main-looper Handler. One frame written
 * through ProtocolTool must reach the device. Then bytes the device sends in a single write must
 * come back as separate, whole frames.
 */
package com.dordedex.luson.breo.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.host.MassageDevice;
import com.dordedex.luson.breo.protocal.ProtocolTool;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The classic serial link: frames both ways between the app and a device.
 */
public class ClassicLinkTest extends AppTestCase {

    @Test
    public void aFrameTheAppWritesReachesTheDeviceAndTheDevicesFramesArriveWhole() throws Exception {
        MassageDevice dream = MassageDevice.create(MassageDevice.Type.IDREAM5);
        final List<String> reads = new ArrayList<>();
        BluetoothTool.setUpBluetoothService(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only messages with what 1 are counted, and they carry the frame bytes in obj.
                if (msg.what == 1) {
                    reads.add(MassageDevice.hex((byte[]) msg.obj));
                }
            }
        });
        BluetoothTool.bluetoothService.connect(dream.bluetoothDevice(), false, BluetoothAdapter.getDefaultAdapter());
        // The test waits for state 30 before writing; a write that goes out earlier cannot be
        // expected to reach the device.
        waitUntil("the link", () -> BluetoothTool.bluetoothService.getState() == 30);

        // 0x45 becomes the third byte of the frame. The value is static, so it stays set for any
        // code that runs later in this JVM.
        ProtocolTool.setDEVICE(0x45);
        ProtocolTool.blueWrite(0x02, 0xFF, 0x56, new int[]{0x4E});
        waitUntil("the frame", () -> dream.received().size() == 1);
        // The 0x4E field travels escaped as 5E 4D. The checksum F3 is ~(01+45+02+20+FF+56+01+4E) &
        // 0xFF, which is ~0x20C & 0xFF.
        assertEquals("4E 01 45 02 20 FF 56 01 5E 4D F3 4E", dream.receivedHex().get(0));

        byte[] report = dream.frame(0x58, 0x5E);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // A 00 and a lone 4E come before two copies of the report, all in one write. The reader
        // has to skip the leading bytes and split the rest into exactly two frames equal to the
        // report.
        stream.write(new byte[]{0x00, 0x4E});
        stream.write(report);
        stream.write(report);
        dream.send(stream.toByteArray());
        waitUntil("the device's frames", () -> reads.size() == 2);
        assertEquals(MassageDevice.hex(report), reads.get(0));
        assertEquals(MassageDevice.hex(report), reads.get(1));
    }
}
