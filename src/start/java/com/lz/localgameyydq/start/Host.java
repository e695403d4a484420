package com.lz.localgameyydq.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the Android host's part under Robolectric, which starts nothing by itself: it creates
 * the activities the app starts (one task, singleTask and CLEAR_TOP honoured), pauses and resumes
 * the ones below, and hands a finished activity's result back to the one that asked for it.
 * Intents for other apps (browser, share sheet) are only recorded. It keeps real time where the
 * app's classes are instrumented to read the host's clock.
 */
@DoNotInstrument
public class Host {
    private static class Entry {
        ActivityController<? extends Activity> controller;
        int requestCode = -1;
    }

    private final List<Entry> stack = new ArrayList<>();
    public final List<Intent> outside = new ArrayList<>();
    /** Every activity the host has created, in order (also those already closed). */
    public final List<Activity> launched = new ArrayList<>();
    /**
     * When set, the app's clock moves by the time the host waits (its pauses), not by the time its
     * own work takes, so delays and animations run as on a phone on a quiet or a busy machine.
     */
    public boolean clockFollowsWaits;
    private final Map<Integer, Long> lastTaps = new HashMap<>();

    /** A phone's touch screen starts in touch mode: a view that turns clickable takes no focus (nor scrolls its page to itself). */
    public Host() {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    public <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        if (!stack.isEmpty()) {
            controller(stack.size() - 1).pause().stop();
        }
        Entry entry = new Entry();
        entry.controller = Robolectric.buildActivity(cls, intent);
        stack.add(entry);
        launched.add(entry.controller.get());
        entry.controller.setup();
        return (T) entry.controller.get();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The user leaves the app (home key): the activity in front is paused and stopped (the ones below already are). */
    public void toBackground() {
        controller(stack.size() - 1).pause().stop();
        step();
    }

    /** The user comes back to the app: the activity in front is restarted, started and resumed. */
    public void toForeground() {
        controller(stack.size() - 1).restart().resume();
        step();
    }

    /** The back key, pressed and released on the window in front (a showing dialog, else the top activity). */
    public void back() {
        Window.Callback front = dialog() != null ? dialog() : top();
        front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        step();
    }

    private ActivityController<? extends Activity> controller(int i) {
        return stack.get(i).controller;
    }

    /**
     * Runs the main looper and the host's work until the condition holds (at most ten seconds).
     * A condition that meets a null, such as a view not shown yet, does not hold yet.
     */
    public void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            step();
            NullPointerException notYet = null;
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (NullPointerException e) {
                notYet = e;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what, notYet);
            }
            sleep(10);
        }
    }

    /** Runs the main looper and the host's work while it pauses for the given time, in pauses of 10 ms. */
    public void settle(long millis) {
        for (long waited = 0; waited < millis; waited += 10) {
            step();
            sleep(10);
        }
        step();
    }

    /** Pauses for the given real time; the app's clock moves by the same time where it follows the host's waits. */
    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (clockFollowsWaits) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        }
    }

    /** One round: idle the main looper, start what was started, close what was finished. */
    public void step() {
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = startNext() || closeFinished();
        }
    }

    private boolean startNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return false;
        }
        int requestCode = -1;
        if (top() != null) {
            ShadowActivity.IntentForResult forResult = shadowOf(top()).peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent == intent) {
                shadowOf(top()).getNextStartedActivityForResult();
                requestCode = forResult.requestCode;
            }
        }
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            outside.add(intent);
            return true;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int existing = -1;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).controller.get().getClass() == cls) {
                existing = i;
                break;
            }
        }
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        if (existing >= 0 && (clearTop || launchMode(cls) == ActivityInfo.LAUNCH_SINGLE_TASK)) {
            for (int i = stack.size() - 1; i > existing; i--) {
                stack.get(i).controller.get().finish();
                stack.remove(i).controller.pause().stop().destroy();
            }
            ActivityController<? extends Activity> controller = controller(existing);
            if (controller.get().isFinishing()) {
                return true;
            }
            controller.newIntent(intent);
            controller.restart().resume();
            return true;
        }
        launch(cls, intent);
        stack.get(stack.size() - 1).requestCode = requestCode;
        return true;
    }

    private static int launchMode(Class<?> cls) {
        try {
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), cls), 0);
            return info.launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    private boolean closeFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            Activity activity = entry.controller.get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (!activity.isDestroyed()) {
                entry.controller.pause().stop().destroy();
            }
            if (wasTop && !stack.isEmpty()) {
                ActivityController<? extends Activity> below = controller(stack.size() - 1);
                below.restart();
                if (entry.requestCode >= 0) {
                    shadowOf(below.get()).callOnActivityResult(entry.requestCode,
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                below.resume();
            }
            return true;
        }
        return false;
    }

    /** The dialog in front, if one is showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The window in front: the dialog if one is showing, else the top activity's. */
    public View front() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** The visible texts under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** A visible view in the front window, named by its id name or by its whole visible text. */
    public View find(String name) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        View found = find(front(), id, name);
        if (found == null && dialog() != null) {
            found = find(top().getWindow().getDecorView(), id, name);
        }
        return found;
    }

    private static View find(View view, int id, String text) {
        if (!view.isShown()) {
            return null;
        }
        if ((id != 0 && view.getId() == id)
                || (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a view as a finger would: the view itself or its nearest clickable parent. */
    public void tap(String name) {
        press(name);
        step();
    }

    /** Taps the view as a finger does, without letting the app run on. */
    public void press(String name) {
        View view = find(name);
        if (view == null) {
            throw new AssertionError("nothing visible named " + name + " on " + texts(front()));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // a finger does not tap the same view twice within 0.6 s (the app ignores such taps)
        Long last = lastTaps.get(view.getId());
        if (last != null && last + 600 > System.currentTimeMillis()) {
            sleep(last + 600 - System.currentTimeMillis());
        }
        lastTaps.put(view.getId(), System.currentTimeMillis());
        view.performClick();
    }
}
