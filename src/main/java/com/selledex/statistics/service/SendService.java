package com.selledex.statistics.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selledex.statistics.StatisticsSDK;

/**
 * Sends the stored events in batches when started; StatisticsSDK stops it after the last batch.
 */
public class SendService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        StatisticsSDK.sendAllByBatch();
        // The system does not restart the service after killing it, so stored events wait for the
        // next start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
