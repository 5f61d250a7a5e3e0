/*
 * Checks BluetoothLeService's GATT path against an iDream5S MassageDevice. A receiver records the
 * service's connected and data-available broadcasts, and their count is what each step waits on.
 * Messages go in as the app sends them, by a broadcast carrying either a serializable command or
 * its packed bytes. A device notification has to come out as a parsed command.
 */
package com.dordedex.luson.breo.bluetooth.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dordedex.luson.breo.AppTestCase;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.AirModeTypeACmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.AirModeTypeBCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.AirReceTypeCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.MutiCmd;
import com.dordedex.luson.breo.bluetooth.ble.msg.idreamSensorMsg.cmd.TempReceTypeCmd;
import com.dordedex.luson.breo.host.MassageDevice;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The GATT link of BluetoothLeService: a message sent by broadcast reaches the device, and the
 * device's notification comes back parsed.
 */
public class BleLinkTest extends AppTestCase {

    @Test
    public void aMessageReachesTheDeviceInChunksAndItsReportComesBackParsed() {
        Context app = RuntimeEnvironment.getApplication();
        MassageDevice dream = MassageDevice.create(MassageDevice.Type.IDREAM5S);
        final List<Intent> heard = new ArrayList<>();
        IntentFilter filter = new IntentFilter(BluetoothLeService.ACTION_GATT_CONNECTED);
        filter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);
        // The instance is created directly and is also served to any bindService for this class.
        // initialize() must come before connect().
        BluetoothLeService service = serveBinding(BluetoothLeService.class);
        service.initialize();
        service.connect(dream.address());
        // The first broadcast heard is the connected one.
        waitUntil("the GATT link", () -> heard.size() == 1);

        MutiCmd all = new MutiCmd();
        all.baseIdreamCmdMsgs.add(new AirReceTypeCmd());
        all.baseIdreamCmdMsgs.add(new AirModeTypeACmd());
        all.baseIdreamCmdMsgs.add(new AirModeTypeBCmd());
        // The test has no reference to the service here; the broadcast action and the extra key
        // are the whole interface being tested.
        app.sendBroadcast(new Intent("com.dordedex.ble.sendData").putExtra("sendData.key", all));
        waitUntil("the message", () -> dream.received().size() == 1);
        // The device's record must equal the whole packed message, all three commands in one
        // frame.
        assertEquals(MassageDevice.hex(all.packsPackage()), dream.receivedHex().get(0));
        // The fallback: the same frame as a byte array under the same key.
        app.sendBroadcast(new Intent("com.dordedex.ble.sendData").putExtra("sendData.key", all.packsPackage()));
        waitUntil("the byte frame", () -> dream.received().size() == 2);
        assertEquals(MassageDevice.hex(all.packsPackage()), dream.receivedHex().get(1));

        // A report with command 0x51 and the fields 2A 01 00, the same as MsgParserTest's
        // TempReceTypeCmd frame.
        dream.send(0x51, 0x2A, 0x01, 0x00);
        // The second broadcast heard is the data-available one with the parsed report.
        waitUntil("the report", () -> heard.size() == 2);
        TempReceTypeCmd report = (TempReceTypeCmd) heard.get(1).getSerializableExtra(BluetoothLeService.EXTRA_DATA);
        assertEquals(0x2A, report.set_temp);
    }
}
