// Stand-in for the app's obfuscated event bus a.a.a.c: hands everything on to greenrobot EventBus 2.4.0
// (EventBus.getDefault()), which calls the subscribers' public onEvent(...) methods.
package a.a.a;

import de.greenrobot.event.EventBus;

public final class c {

    private static final c DEFAULT = new c();

    private c() {
    }

    /** The default instance, backed by EventBus.getDefault(). */
    public static c a() {
        return DEFAULT;
    }

    /** Registers the subscriber. */
    public void a(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /** Unregisters the subscriber. */
    public void b(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /** Posts the event. */
    public void c(Object event) {
        EventBus.getDefault().post(event);
    }
}
