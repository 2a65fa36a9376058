package com.json.config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.BlockingQueue;

/**
 * Runs the module's work on the uploader thread (StatsUploader), off the UI thread.
 */
final class StatsHandler extends Handler {
    // arg1 1 = quick send; obj is the BlockingQueue<Boolean> that gets DataSender.send's result.
    static final int SEND = 2;
    // The module starts: installs the crash handler and sends what earlier sessions left.
    static final int START = 3;

    /**
     * Created lazily on the uploader thread's looper, so all messages run there in the order they
     * were sent.
     */
    private static StatsHandler instance;

    private StatsHandler(Looper looper) {
        super(looper);
    }

    static synchronized StatsHandler getInstance() {
        if (instance == null)
            instance = new StatsHandler(StatsUploader.getInstance().getLooper());
        return instance;
    }

    /**
     * obj is passed through unchanged; for SEND it must be the result queue.
     */
    void sendMessage(int what, int arg1, int arg2, Object obj) {
        sendMessage(obtainMessage(what, arg1, arg2, obj));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case SEND:
            ((BlockingQueue<Boolean>) msg.obj).offer(DataSender.send(msg.arg1 == 1));
            break;
        case START:
            // Called for its side effect of installing the crash handler; the send that follows is
            // not quick.
            CrashHandler.getInstance();
            DataSender.send(false);
            break;
        }
    }
}
