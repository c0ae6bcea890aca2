/*
 * Receives the result broadcast that DataDownloader sends and maps its "success" extra to one of
 * two listener calls. A missing extra counts as failure, and a broadcast that arrives before a
 * listener is set is dropped.
 */
package service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hears the shop data's "com.photo.frame.PROCESS_RESPONSE" broadcast and tells its listener how it went. */
public class ProcessReceiver extends BroadcastReceiver {
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) return;
        if (intent.getBooleanExtra("success", false)) {
            listener.onProcessed();
        } else {
            listener.onFailed();
        }
    }

    public interface Listener {
        void onProcessed();

        void onFailed();
    }
}
