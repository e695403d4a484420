/*
 * Clears process-wide state so a relaunch inside one Robolectric test behaves like a new process.
 * reset() first puts the lifecycle library's process owner back to its starting state. It then
 * loads each listed class and nulls every static field whose type is that class. Any failed lookup
 * or access becomes an IllegalStateException, so a renamed class or field fails the test at once
 * instead of leaving old state behind.
 */
package com.lz.localgameyydq;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ProcessLifecycleOwner;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app keeps process-wide singletons; each Robolectric test is a fresh process, so they are
 * dropped before it starts.
 */
public class Singletons {
    /**
     * Each entry is passed to Class.forName, so it must be a binary class name that resolves on
     * the test classpath. Loading a class here also runs its static initialiser if it has not run
     * yet.
     */
    private static final String[] CLASSES = {
            "com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil",
            "com.lz.localgameyydq.utils.db.DbService",
            "com.lz.localgameyydq.utils.HTTPUtils.HttpUtil",
            "com.lz.localgameyydq.utils.AppManager",
            "com.lz.localgameyydq.utils.DialogUtil",
            "com.lz.localgameyydq.utils.CollectionUtils",
            "com.lz.localgameyydq.utils.LitteGameUtils.SoundPoolUtil",
            "com.lz.lzadutis.utils.AdUtils.AdPlayUtil",
            "com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil",
    };

    public static void reset() {
        resetProcessLifecycle();
        for (String name : CLASSES) {
            try {
                Class<?> cls = Class.forName(name);
                for (Field field : cls.getDeclaredFields()) {
                    // Only static fields declared with exactly this class as their type are
                    // nulled. Statics of any other type, a subtype included, keep their values.
                    if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            } catch (ClassNotFoundException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The lifecycle library keeps its process owner and its set-up flag in statics. */
    private static void resetProcessLifecycle() {
        try {
            // The flag is replaced with a fresh false AtomicBoolean so the dispatcher's set-up can
            // run again on the next start.
            Field initialized = Class.forName("android.arch.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
            initialized.setAccessible(true);
            initialized.set(null, new AtomicBoolean(false));
            // The owner object itself is kept. Its registry and both counters are replaced, and
            // pause and stop are marked as already sent, so the next activity start drives it from
            // a fresh state.
            LifecycleOwner owner = ProcessLifecycleOwner.get();
            set(owner, "mRegistry", new LifecycleRegistry(owner));
            set(owner, "mStartedCounter", 0);
            set(owner, "mResumedCounter", 0);
            set(owner, "mPauseSent", true);
            set(owner, "mStopSent", true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Looks the field up on the runtime class only, so a field declared in a superclass raises
     * NoSuchFieldException; the caller turns that into an IllegalStateException.
     */
    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
