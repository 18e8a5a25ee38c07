/*
 * Runs as a started service that logs its start and its destruction. It returns START_NOT_STICKY
 * so the system does not recreate it after killing it, and it stops itself when the app's task is
 * removed.
 */
package com.app.nizi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class ClearService extends Service {
    String logTag = "*>ClearService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(logTag, "Service Started");

        intent.getExtras();

        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(logTag, "Service Destroyed");
    }
}
