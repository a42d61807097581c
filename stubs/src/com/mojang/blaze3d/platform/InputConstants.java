// Stand-in for the host's class, written from the mod's calls.
package com.mojang.blaze3d.platform;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InputConstants {
    /** Keyboard keys currently held, by key code. */
    private static final Set<Integer> KEYS_DOWN = ConcurrentHashMap.newKeySet();

    public static boolean isKeyDown(int key) {
        return KEYS_DOWN.contains(key);
    }

    /** The input side reports a key press or release. */
    public static void setKeyDown(int key, boolean down) {
        if (down) KEYS_DOWN.add(key);
        else KEYS_DOWN.remove(key);
    }

    /** A key or mouse button: its kind and code. */
    public static final class Key {
        private final Type type;
        private final int value;

        public Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }
    }

    public enum Type {
        KEYBOARD,
        MOUSE
    }
}
