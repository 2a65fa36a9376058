package com.json.config;

import android.os.HandlerThread;

/**
 * The background thread that StatsHandler's work (DataSender.send) runs on; started once.
 */
final class StatsUploader extends HandlerThread {
    private static StatsUploader instance;

    private StatsUploader() {
        super("StatsUploader");
    }

    /**
     * Synchronized so only one thread is created. It is started before the instance is handed out.
     */
    static synchronized StatsUploader getInstance() {
        if (instance == null) {
            instance = new StatsUploader();
            instance.start();
        }
        return instance;
    }
}
