package com.lz.localgameyydq;

import java.lang.reflect.Field;

/**
 * The app keeps process-wide singletons; each Robolectric test is a fresh process, so they are
 * dropped before it starts.
 */
public class Singletons {
    private static final String[] CLASSES = {
            "com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil",
            "com.lz.localgameyydq.utils.db.DbService",
            "com.lz.localgameyydq.utils.HTTPUtils.HttpUtil",
    };

    public static void reset() {
        for (String name : CLASSES) {
            try {
                Class<?> cls = Class.forName(name);
                for (Field field : cls.getDeclaredFields()) {
                    if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            } catch (ClassNotFoundException e) {
                // not built yet
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
