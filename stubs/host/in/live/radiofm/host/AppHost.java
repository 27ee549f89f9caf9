// Stand-in for the phone (host's part only): Robolectric plays Android; this does what the system would
// around the app: binds and starts its playback service, opens the launcher activity and each activity
// the app starts, and runs the main looper's clock while the app's threads work.
package in.live.radiofm.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import in.live.radiofm.media.service.MediaPlaybackService;
import in.live.radiofm.stub.RadioServer;
import in.live.radiofm.ui.activities.BottomNavigationActivity;

import java.time.Duration;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

public final class AppHost {

    private static RadioServer sServer;
    private static ServiceController<MediaPlaybackService> sService;
    private static final Map<Activity, ActivityController<? extends Activity>> sActivities = new IdentityHashMap<>();

    /** Told of each screen the host opens (the start prints them). */
    public static Consumer<Activity> sOnScreen = activity -> { };

    private AppHost() {
    }

    public static RadioServer startServer() {
        sServer = RadioServer.start();
        return sServer;
    }

    public static RadioServer server() {
        return sServer;
    }

    /** The app as its user opens it: the launcher activity, then the screen it leads to. */
    public static BottomNavigationActivity launch() {
        bindPlaybackService();
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity splash = build(launcher);
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return (BottomNavigationActivity) open(splash);
    }

    /** Android starts a bound service on demand; Robolectric leaves that to the host. */
    private static void bindPlaybackService() {
        sActivities.clear();
        ComponentName name = new ComponentName(app(), MediaPlaybackService.class);
        Intent bind = new Intent("android.media.browse.MediaBrowserService").setComponent(name);
        sService = Robolectric.buildService(MediaPlaybackService.class, bind).create();
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind, name, sService.get().onBind(bind));
    }

    public static MediaPlaybackService service() {
        return sService.get();
    }

    /** Opens the activity that {@code from} started last, as the system would, and returns it. */
    public static Activity open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // As Android does: pause the old one, show the new one, then stop (and destroy) the old one.
        ActivityController<? extends Activity> old = sActivities.get(from);
        if (old != null) {
            old.pause();
        }
        Activity opened = build(next);
        if (old != null) {
            old.stop();
            if (from.isFinishing()) {
                old.destroy();
                sActivities.remove(from);
            }
        }
        return opened;
    }

    private static Activity build(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            sActivities.put(controller.get(), controller);
            settle();
            sOnScreen.accept(controller.get());
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper's clock for a while, with real time for the app's threads. */
    public static void settle() {
        for (int i = 0; i < 60; i++) {
            step();
        }
    }

    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        deliverStartedServices();
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** startService() intents for the playback service reach its onStartCommand. */
    private static void deliverStartedServices() {
        Intent started;
        while (sService != null && (started = shadowOf(app()).getNextStartedService()) != null) {
            if (started.getComponent() != null
                    && MediaPlaybackService.class.getName().equals(started.getComponent().getClassName())) {
                sService.withIntent(started).startCommand(0, 1);
            }
        }
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
