package ir.talbetro.boom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The host's part of running the app under Robolectric: starts the launcher activity with its
 * launcher intent, lets the main looper run in real time, and starts each activity and service the
 * app starts (Robolectric records them and does not start them itself). It does none of the app's work.
 * Frames come as on a device: Robolectric's Choreographer is paused, so a frame runs only when the run
 * loop moves the clock, and an animation that repeats until the user acts does not stall the looper.
 */
public class RobolectricHost {
    private final Application app;
    private final List<Activity> activities = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();
    /** How to destroy each service the hosts started, in the order they started. */
    private static final List<Runnable> destroys = new ArrayList<>();

    public RobolectricHost(Application app) {
        this.app = app;
        // Robolectric destroys no service between tests: those of earlier tests would keep their sockets
        // (a stale game socket service's pings take the user's connection at the stand-in).
        // Destroyed last first, as the system would, they let go of them; what they post runs now.
        for (int i = destroys.size() - 1; i >= 0; i--) {
            try {
                destroys.get(i).run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        destroys.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowChoreographer.setPaused(true);
        // The soft keyboard (SoftKeyboardDisplay) resizes the window as it opens or closes.
        InputMethodManager input = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(input).setSoftInputVisibilityHandler(visible -> {
            if (current() != null) {
                current().getWindow().getDecorView().requestLayout();
            }
        });
    }

    /** Starts the manifest's MAIN/LAUNCHER activity. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    public Activity start(Intent intent) {
        try {
            ComponentName component = intent.getComponent();
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            activities.add(controller.get());
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the main looper run for the given real time, starting what the app starts on the way;
     * returns the activities started meanwhile.
     */
    public List<Activity> run(long millis) {
        List<Activity> started = new ArrayList<>();
        ShadowApplication shadowApp = shadowOf(app);
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            onMainThread(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)));
            Intent intent;
            while ((intent = shadowApp.getNextStartedService()) != null) {
                Intent service = intent;
                onMainThread(() -> startService(service));
            }
            while ((intent = shadowApp.getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    Intent activity = intent;
                    onMainThread(() -> started.add(start(activity)));
                }
            }
        }
        return started;
    }

    /** As on a device: what the main thread throws goes to the app's uncaught-exception handler. */
    private static void onMainThread(Runnable work) {
        try {
            work.run();
        } catch (RuntimeException e) {
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            if (handler == null) {
                throw e;
            }
            e.printStackTrace();
            handler.uncaughtException(Thread.currentThread(), e);
        }
    }

    private void startService(Intent intent) {
        try {
            if (intent.getComponent() == null) {
                return;
            }
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            for (Service service : services) {
                if (service.getClass() == type) {
                    service.onStartCommand(intent, 0, 1);
                    return;
                }
            }
            ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
            services.add(controller.get());
            destroys.add(controller::destroy);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes the screen the controller runs down as the system does before a turn or a process end (its state
     * saved), and returns the screen made anew from that state.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T madeAnew(ActivityController<T> screen) {
        Bundle state = new Bundle();
        screen.pause().saveInstanceState(state).stop().destroy();
        return Robolectric.buildActivity((Class<T>) screen.get().getClass(), screen.get().getIntent()).setup(state).get();
    }

    /** Launches the app and runs until the given screen shows and has settled; fails if it does not show. */
    public <T extends Activity> T launchUntil(Class<T> screen) {
        launch();
        T shown = runUntil(screen, 40_000);
        if (shown == null) {
            throw new AssertionError("the " + screen.getSimpleName() + " screen did not open");
        }
        run(500);
        return shown;
    }

    /** Runs until the current screen is of the given class (then returns it), or the time is up (then null). */
    public <T extends Activity> T runUntil(Class<T> screen, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            run(100);
            if (screen.isInstance(current())) {
                return screen.cast(current());
            }
        }
        return null;
    }

    /** Runs until the value is there (then returns it); fails if it is not within the time. */
    public <T> T until(Supplier<T> value, long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; run(100)) {
            T v = value.get();
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("not reached in time");
    }

    /** The activity started last that is not finishing. */
    public Activity current() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** The texts of the visible TextViews (buttons included) of the activity's window and its showing dialogs. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (DialogFragment dialog : dialogs(activity)) {
            collect(dialog.getDialog().getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The visible TextView under the view whose text is the given one, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible TextView with the text, in the activity's showing dialogs first, then in its window; or null. */
    public static View find(Activity activity, String text) {
        View view = null;
        for (DialogFragment dialog : dialogs(activity)) {
            view = view != null ? view : find(dialog.getDialog().getWindow().getDecorView(), text);
        }
        return view != null ? view : find(activity.getWindow().getDecorView(), text);
    }

    /** The dialog fragments the activity shows. */
    public static List<DialogFragment> dialogs(Activity activity) {
        List<DialogFragment> dialogs = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                        && ((DialogFragment) fragment).getDialog().isShowing()) {
                    dialogs.add((DialogFragment) fragment);
                }
            }
        }
        return dialogs;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
