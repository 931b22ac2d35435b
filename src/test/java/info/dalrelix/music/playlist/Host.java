package info.dalrelix.music.playlist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import info.dalrelix.music.playlist.activity.MainActivity;
import info.dalrelix.music.playlist.data.network.YoutubeSpiceService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.YoutubeStandIn;

/**
 * The host's part, shared by the start and the tests: the stand-in server, the server settings,
 * the bound spice service, MainActivity, and waiting for the main looper.
 */
public final class Host {

    /**
     * One server per JVM, reused by every test.
     */
    private static YoutubeStandIn server;

    public static YoutubeStandIn server() {
        if (server == null) {
            server = YoutubeStandIn.start();
        }
        // Rewritten on each call, so a test that changed Config gets the server's addresses back.
        Config.apiBaseUrl = server.apiBase();
        Config.siteBaseUrl = server.siteBase();
        // Routes plain HTTP through the server as a proxy, so absolute links also reach it.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /**
     * Binds the spice service as Android would, then starts MainActivity.
     */
    public static ActivityController<MainActivity> launch() {
        server();
        // Before the activity is built, so its onCreate sees fresh statics.
        resetStatics();
        Application app = RuntimeEnvironment.getApplication();
        YoutubeSpiceService service = Robolectric.setupService(YoutubeSpiceService.class);
        // Without this, bindService would not connect to the spice service under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YoutubeSpiceService.class),
                service.onBind(new Intent(app, YoutubeSpiceService.class)));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the startup work the activity posted run.
        idle();
        return controller;
    }

    /**
     * A new process would start with these empty: the event bus (whose subscribers from earlier
     * tests would still get events) and MainActivity's caches.
     */
    private static void resetStatics() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            // A static field takes a null target; the next EventBus.getDefault() then makes a new
            // bus.
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        MainActivity.currentApiKey = null;
        MainActivity.currentRequest = null;
    }

    /**
     * Runs what the main looper has due, letting 50 ms of its clock pass (animations, delays).
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Runs the main looper until the condition holds; fails after 20 seconds.
     */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        // Wall-clock time, not the looper's; each round advances the looper only 50 ms.
        long deadline = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                // A real pause lets background network threads make progress.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Rethrown unwrapped so the timeout message stays as it is.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
