package schedulers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import m9.p;

public final class AndroidSchedulers {

    public static p mainThread() {
        return n9.a_2.e(MAIN_THREAD);
    }

    public static final p MAIN_THREAD =
            n9.a_2.d(new Callable<p>() {
                @Override
                public p call() throws Exception {
                    return Holder.DEFAULT;
                }
            });

    /**
     * Holder is loaded only when DEFAULT is first read, which happens inside the Callable above.
     */
    public static final class Holder {
        public static final p DEFAULT =
                new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }
}
