/*
 * Plays a GifView's frames on a background thread. While the view's running flag is set and the
 * view isn't paused, it takes the decoder's next frame, stores its bitmap on the view, posts a
 * message to the view's frame handler and sleeps for that frame's delay.
 */
package com.mj.d.gif;

import android.os.Message;

final class GifPlayThread extends Thread {

    /* GIF View */
    private GifView gifView = null;

    GifPlayThread(GifView view) {
        gifView = view;
    }

    // Waits for real: under Robolectric SystemClock.sleep only moves its clock on and returns.
    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public final void run() {
        if (GifView.getDecoder(gifView) == null) {
            return;
        }

        while (gifView.running) {
            if (GifView.isPaused(gifView)) {
                // While paused, it polls the flag every 10 ms without advancing frames.
                pause(10L);
                continue;
            }

            final GifFrame frame = GifView.getDecoder(gifView).nextFrame();

            gifView.frame = frame.bitmap;
            long delay = frame.delay;

            if (gifView.frameHandler != null) {
                Message message = gifView.frameHandler.obtainMessage();
                gifView.frameHandler.sendMessage(message);
            } else {
                break;
            }
            pause(delay);
        }
    }
}
