package examples;

import android.os.Looper;

import com.google.firebase.components.Component;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.List;

import analytics.EventRecord;
import analytics.SessionEventStore;
import components.TracingComponentRegistrar;
import schedulers.AndroidSchedulers;
import stacktrace.StackTraceTrimmer;
import stacktrace.ThrowableInfo;

/**
 * Example, run on demand with {@code mvn test -Dtest=SmallPackagesExample}: the small packages used together.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallPackagesExample {

    @Test
    public void useThem() {
        // analytics: a session's counters, kept and found again by name and category.
        SessionEventStore store = new SessionEventStore(false);
        EventRecord opened = new EventRecord("open", "editor", 1);
        opened.increment();
        store.save(opened);
        System.out.println(store.getSessionId() + ": open.editor x" + store.find("open", "editor").getCount());

        // stacktrace: a deep cause chain, each trace cut to 5 frames.
        ThrowableInfo info = ThrowableInfo.fromThrowable(new IllegalStateException("outer", deep(40)),
                new StackTraceTrimmer(5));
        System.out.println(info.type + " " + info.stackTrace.length + " frames, cause " + info.cause.type);

        // schedulers: work posted to the main thread runs when its Looper does.
        AndroidSchedulers.mainThread().scheduleDirect(() -> System.out.println("ran on " + Thread.currentThread().getName()));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // components: a named component's factory runs inside a trace section.
        List<Component<?>> traced = new TracingComponentRegistrar().processRegistrar(
                () -> Collections.singletonList(Component.builder(String.class).name("greeting").factory(c -> "hello").build()));
        System.out.println(traced.get(0).getName() + " -> " + traced.get(0).getFactory().create(null));
    }

    private static Throwable deep(int depth) {
        return depth == 0 ? new RuntimeException("root") : deep(depth - 1);
    }
}
