/*
 * Provides a main-thread RxJava scheduler, backed by a Handler on the main Looper, that is passed
 * through the RxAndroidPlugins hooks.
 */
package schedulers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;

public final class AndroidSchedulers {

    /**
     * The onMainThreadScheduler hook is applied on each call, so a hook installed later still
     * takes effect.
     */
    public static Scheduler mainThread() {
        return RxAndroidPlugins.onMainThreadScheduler(MAIN_THREAD);
    }

    public static final Scheduler MAIN_THREAD =
            RxAndroidPlugins.initMainThreadScheduler(new Callable<Scheduler>() {
                @Override
                public Scheduler call() throws Exception {
                    return Holder.DEFAULT;
                }
            });

    /**
     * DEFAULT is built when Holder is first initialised, from the callable passed to
     * initMainThreadScheduler.
     */
    public static final class Holder {
        public static final Scheduler DEFAULT =
                new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }
}
