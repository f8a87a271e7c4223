package com.wellatec.blelib.connect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * Scanning as the app drives it when the phone's Bluetooth goes off and on again.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectManagerTest {

    @Test
    public void scanStartsAgainAfterBluetoothOffAndOn() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        ShadowBluetoothLeScanner scans = shadowOf(scanner);
        ConnectManager.initialize(RuntimeEnvironment.getApplication());
        BleManager manager = ConnectManager.getInstance();
        manager.startScan();
        for (int i = 0; i < 100 && scans.getActiveScans().isEmpty(); i++) Thread.sleep(20);
        // Bluetooth off: the system ends the running scan, the app stops its own
        shadowOf(adapter).setEnabled(false);
        scanner.stopScan(scans.getScanCallbacks().iterator().next());
        manager.stopScan();
        Thread.sleep(300); // the manager's thread takes the stop while Bluetooth is off
        shadowOf(adapter).setEnabled(true);
        manager.startScan();
        for (int i = 0; i < 100 && scans.getActiveScans().isEmpty(); i++) Thread.sleep(20);
        assertEquals("no scan after Bluetooth on", 1, scans.getActiveScans().size());
    }
}
