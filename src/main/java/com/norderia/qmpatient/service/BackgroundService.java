/*
 * Service that allows no binding; onBind returning null means it can only be started.
 */
package com.norderia.qmpatient.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台服务,启动页启动
 */
public class BackgroundService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
