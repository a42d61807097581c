package com.soldelio.jrhfantasy.neoforge.compat;

/** Activation behaviour of a built-in pack. */
public enum PackActivationType {
    NORMAL, DEFAULT_ENABLED, ALWAYS_ENABLED;

    public boolean isEnabledByDefault() {
        // Only NORMAL returns false.
        return this == DEFAULT_ENABLED || this == ALWAYS_ENABLED;
    }
}
