/*
 * Stand-in for Icepick 3 (not served): saves and restores the @State fields of an object, its
 * superclasses' included, into a Bundle by reflection. Keys are "<class>.<field>".
 */
package icepick;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Field;

public class Icepick {

    public static void saveInstanceState(Object target, Bundle state) {
        if (state == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.isAnnotationPresent(State.class)) {
                    continue;
                }
                try {
                    // Reflection here reads and writes private @State fields too, whereas Icepick
                    // works through helper classes generated at build time and rejects private
                    // @State fields.
                    field.setAccessible(true);
                    put(state, key(c, field), field.get(target));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public static void restoreInstanceState(Object target, Bundle state) {
        if (state == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String key = key(c, field);
                if (!field.isAnnotationPresent(State.class) || !state.containsKey(key)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, state.get(key));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static String key(Class<?> c, Field field) {
        return c.getName() + "." + field.getName();
    }

    private static void put(Bundle state, String key, Object value) {
        if (value == null) {
            state.putString(key, null);
        } else if (value instanceof Boolean) {
            state.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            state.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            state.putLong(key, (Long) value);
        } else if (value instanceof String) {
            state.putString(key, (String) value);
        } else if (value instanceof Parcelable) {
            state.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            state.putSerializable(key, (Serializable) value);
        } else {
            throw new IllegalArgumentException("unsupported @State type: " + key);
        }
    }
}
