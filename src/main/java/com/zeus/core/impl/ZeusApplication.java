/*
 * Starts ZeusSDK with the application as soon as the process is created, before any activity can
 * use the platform.
 */
package com.zeus.core.impl;

import android.app.Application;

/**
 * Named in the manifest: starts the platform before any activity runs.
 */
public class ZeusApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ZeusSDK.getInstance().init(this);
    }
}
