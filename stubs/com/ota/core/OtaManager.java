/*
 * Stand-in for the reader maker's OTA engine (com.ota.core): writes the image file in 20-byte
 * pieces to the first characteristic of the OTA service, one piece per write completion, and
 * reports the share written as progress.
 */
package com.ota.core;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

public class OtaManager {

    private static final int PIECE = 20;

    private OtaCallback callback;
    private BluetoothGattCharacteristic characteristic;
    private byte[] image;
    private int sent;
    private long startTime;

    public OtaConstants.OtaResult start(String fileName, OtaCallback callback) {
        BluetoothGattService service = callback.gatt == null ? null : callback.gatt.getService(OtaConstants.OTA_SERVICE_UUID);
        if (service == null || service.getCharacteristics().isEmpty()) {
            return OtaConstants.OtaResult.OTA_RESULT_FAILURE;
        }
        try {
            File file = new File(fileName);
            image = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            try {
                int n = 0;
                while (n < image.length) {
                    n += in.read(image, n, image.length - n);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return OtaConstants.OtaResult.OTA_RESULT_FAILURE;
        }
        this.callback = callback;
        characteristic = service.getCharacteristics().get(0);
        sent = 0;
        startTime = System.currentTimeMillis();
        writeNext();
        return OtaConstants.OtaResult.OTA_RESULT_SUCCESS;
    }

    private synchronized void writeNext() {
        if (callback == null || sent >= image.length) {
            return;
        }
        int end = Math.min(sent + PIECE, image.length);
        characteristic.setValue(Arrays.copyOfRange(image, sent, end));
        sent = end;
        callback.gatt.writeCharacteristic(characteristic);
    }

    public void onWriteDone() {
        writeNext();
    }

    /** The reader's OTA replies carry nothing this engine needs. */
    public void onDataReceived(byte[] data) {
    }

    /** info[0] percent written, info[1] bytes per second, info[2] seconds so far. */
    public OtaConstants.OtaResult readProgress(int[] info) {
        if (callback == null) {
            return OtaConstants.OtaResult.OTA_RESULT_FAILURE;
        }
        long seconds = Math.max(1, (System.currentTimeMillis() - startTime) / 1000);
        info[0] = image.length == 0 ? 100 : sent * 100 / image.length;
        info[1] = (int) (sent / seconds);
        info[2] = (int) seconds;
        return OtaConstants.OtaResult.OTA_RESULT_SUCCESS;
    }

    public void stop() {
        callback = null;
    }
}
