// Stand-in for the garment (a bra half "HRB..." or the panties "TS ZNNK"): a Bluetooth LE device on Robolectric's
// Bluetooth shadows that advertises, serves FF20/FF21 (notify) and FF30/FF31 (write), records writes and answers them.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Garment {

    static final UUID FF20 = UUID.fromString("0000FF20-0000-1000-8000-00805F9B34FB");
    static final UUID FF21 = UUID.fromString("0000FF21-0000-1000-8000-00805F9B34FB");
    static final UUID FF30 = UUID.fromString("0000FF30-0000-1000-8000-00805F9B34FB");
    static final UUID FF31 = UUID.fromString("0000FF31-0000-1000-8000-00805F9B34FB");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    public final BluetoothDevice device;
    /** in range it advertises every second and takes the connections the phone asks for */
    public boolean inRange = true;

    /** the left half's step counts by day (0 today, up to 6 days back) and hour */
    public final int[][] steps = new int[7][24];
    // the readings its status frames carry (see frameLeft / frameRight)
    public int realStep, bloodCheck, bloodHigh, bloodLow, heartRate, ppg, ecg, workState, water;
    public float battery = 4.1f, temp;

    private final List<byte[]> written = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic ff21;
    private boolean linked;

    /** Switches the phone's Bluetooth on and three garments that advertise: left and right bra half, panties. */
    public static Garment[] switchOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return new Garment[]{new Garment("C0:1B:00:00:00:01", "HRB-L1"), new Garment("C0:1B:00:00:00:02", "HRB-R1"),
                new Garment("C0:1B:00:00:00:03", "TS ZNNK")};
    }

    /** The phone's Bluetooth switch, with the broadcast the system sends. */
    public static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
    }

    public Garment(String mac, String name) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        shadow.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt g) {
                serve(g);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (inRange) {
                    for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
                        cb.onLeScan(device, -50, new byte[0]);
                    }
                }
                handler.postDelayed(this, 1000);
            }
        });
    }

    public String mac() {
        return device.getAddress();
    }

    /** Everything the phone wrote to FF31, in order. */
    public List<byte[]> written() {
        return written;
    }

    public boolean connected() {
        return linked && !shadowOf(gatt).isClosed();
    }

    /** Link loss (out of range, switched off). */
    public void drop() {
        linked = false;
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** One FF21 notification. */
    public void notify(byte[] packet) {
        ff21.setValue(packet);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ff21);
    }

    /** A status frame as the two notifications the screens put together: 20 bytes, then the rest. */
    public void send(byte[] frame) {
        notify(Arrays.copyOfRange(frame, 0, 20));
        notify(Arrays.copyOfRange(frame, 20, frame.length));
    }

    /** The bra's left-half status frame (LeftData.parserFromDevice), 30 bytes, with the current hour's steps. */
    public byte[] frameLeft() {
        return frameLeft(0, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    /** The left-half status frame with the steps of the day (days back) and hour given. */
    public byte[] frameLeft(int day, int hour) {
        Calendar now = Calendar.getInstance();
        int step = steps[day][hour];
        return new byte[]{0x73, (byte) day, (byte) hour, (byte) (step >> 8), (byte) step, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE), (byte) now.get(Calendar.SECOND),
                (byte) Math.round(battery * 10), (byte) (realStep >> 8), (byte) realStep, (byte) bloodCheck,
                (byte) bloodHigh, (byte) bloodLow, (byte) heartRate, (byte) (ppg >> 8), (byte) ppg, (byte) (ecg >> 8),
                (byte) ecg, (byte) workState};
    }

    /** The bra's right-half status frame (RightData.parserFromDevice), 23 bytes; temp in 1/256 degrees. */
    public byte[] frameRight() {
        int t = Math.round(temp * 256);
        return new byte[]{0x62, 0x68, 0x56, 0x77, 0x32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                (byte) Math.round(battery * 10), (byte) water, 0, (byte) t, (byte) (t >> 8)};
    }

    /** A new connection: the GATT table, and the link comes up a moment later when in range. */
    private void serve(final BluetoothGatt g) {
        gatt = g;
        linked = false;
        BluetoothGattService notifyService = new BluetoothGattService(FF20, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        ff21 = new BluetoothGattCharacteristic(FF21, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        ff21.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        notifyService.addCharacteristic(ff21);
        BluetoothGattService writeService = new BluetoothGattService(FF30, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        writeService.addCharacteristic(new BluetoothGattCharacteristic(FF31, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) { // the phone sets the bytes, then writes them
                written.add(value.clone());
                answer(value);
                return super.setValue(value);
            }
        });
        shadowOf(g).addDiscoverableService(notifyService);
        shadowOf(g).addDiscoverableService(writeService);
        shadowOf(g).allowCharacteristicNotification(ff21);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (inRange && g == gatt && !shadowOf(g).isClosed()) {
                    linked = true;
                    shadowOf(g).getGattCallback().onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
                }
            }
        });
    }

    /** Commands to the left half (35 2B ..) and the right half (76 83 ..) are answered with its status frame;
     *  the hourly step query (35 2B 30 day hour) with the frame of the day and hour asked. */
    private void answer(final byte[] command) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected() || command.length < 2) {
                    return;
                }
                if (command[0] == 0x35 && command[1] == 0x2B) {
                    send(command.length == 5 && command[2] == 0x30 ? frameLeft(command[3], command[4]) : frameLeft());
                } else if (command[0] == 0x76 && command[1] == (byte) 0x83) {
                    send(frameRight());
                }
            }
        });
    }
}
