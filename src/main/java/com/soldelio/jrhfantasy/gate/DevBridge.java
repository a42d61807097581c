package com.soldelio.jrhfantasy.gate;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;

/**
 * Reflective bridge to optional developer-only classes. When a class is absent, the call is a
 * no-op; other reflection failures are reported through {@link DevLog}.
 */
public final class DevBridge {
    private DevBridge() { }

    /** Invokes a {@code public static void install()} hook, if it is present. */
    public static void install(String className) {
        try {
            // Class.forName also initialises the class, so its static initialisers run here.
            Class<?> c = Class.forName(className);
            // install must be public, static and take no arguments. Anything else is logged and
            // skipped. Exceptions thrown inside install arrive wrapped as
            // InvocationTargetException and are only logged.
            c.getMethod("install").invoke(null);
        } catch (ClassNotFoundException stripped) {
            // Class not present: intentionally a no-op.
        } catch (ReflectiveOperationException e) {
            DevLog.println("[jrhfantasy] DevBridge could not install " + className + ": " + e);
        }
    }

    /**
     * Registers the dev commands by calling {@code com.soldelio.jrhfantasy.dev.DevCommands.register},
     * resolved by name; does nothing when that class is absent.
     */
    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        try {
            Class<?> c = Class.forName("com.soldelio.jrhfantasy.dev.DevCommands");
            // getMethod matches parameter types exactly, so register must be public static and
            // take exactly CommandDispatcher.
            c.getMethod("register", CommandDispatcher.class).invoke(null, dispatcher);
        } catch (ClassNotFoundException stripped) {
            // Class not present: intentionally a no-op.
        } catch (ReflectiveOperationException e) {
            DevLog.println("[jrhfantasy] DevBridge could not register the dev commands: " + e);
        }
    }
}
