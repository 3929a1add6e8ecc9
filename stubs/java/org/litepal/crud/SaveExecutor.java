// Stand-in for the LitePal ORM (org.litepal.android:core): the pending save that saveAsync() returns.
package org.litepal.crud;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.SaveCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SaveExecutor {

    /** One worker thread, so async saves run in the order they were asked for. */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    private SaveCallback callback;
    private boolean done;
    private boolean result;

    SaveExecutor(final DataSupport model) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                boolean saved = model.save();
                synchronized (SaveExecutor.this) {
                    done = true;
                    result = saved;
                    if (callback != null) {
                        deliver();
                    }
                }
            }
        });
    }

    public synchronized void listen(SaveCallback callback) {
        this.callback = callback;
        if (done) {
            deliver();
        }
    }

    private void deliver() {
        final SaveCallback c = callback;
        final boolean r = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                c.onFinish(r);
            }
        });
    }
}
