// Stand-in for Qiniu PLDroidMediaStreaming's MicrophoneStreamingSetting.
package com.qiniu.pili.droid.streaming;

public class MicrophoneStreamingSetting {
    private boolean bluetoothSCOEnabled;

    public MicrophoneStreamingSetting setBluetoothSCOEnabled(boolean enabled) {
        // Stored only; no Bluetooth SCO routing happens.
        bluetoothSCOEnabled = enabled;
        return this;
    }
}
