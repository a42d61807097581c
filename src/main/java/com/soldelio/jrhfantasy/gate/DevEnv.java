package com.soldelio.jrhfantasy.gate;

import java.util.function.UnaryOperator;

/**
 * Dev-only environment values: common code asking any key gets the answer when the optional
 * {@code com.soldelio.jrhfantasy.dev.DevEnvSource} class is on the classpath. Without that class every
 * lookup answers null.
 *
 * <p>The supplier class is looked up by name, so this class loads whether or not it is present.
 *
 * <p>Error policy: a failure to reach a present source is logged, while absence stays quiet.
 */
public final class DevEnv {
    private DevEnv() {}

    /**
     * Resolved once when the class initialises; every later get reuses this result, so a source
     * that appears afterwards is never picked up.
     */
    private static final UnaryOperator<String> SOURCE = resolve();

    /** The resolved value for a key, or null. */
    public static String get(String key) {
        return SOURCE == null ? null : SOURCE.apply(key);
    }

    @SuppressWarnings("unchecked")
    private static UnaryOperator<String> resolve() {
        try {
            // The field must be public and static, since it is read with get(null); its value is
            // used as a UnaryOperator of strings.
            return (UnaryOperator<String>) Class.forName("com.soldelio.jrhfantasy.dev.DevEnvSource")
                .getField("SOURCE").get(null);
        } catch (ClassNotFoundException absent) {
            return null; // no backing class: every lookup answers null
        } catch (ReflectiveOperationException e) {
            DevLog.println("[jrhfantasy] DevEnv could not reach DevEnvSource: " + e);
            return null;
        }
    }
}
