package com.soldelio.jrhfantasy.neoforge.compat;

/** Main entrypoint shape. */
@FunctionalInterface
public interface ModInitializer {
    /**
     * Implementations place their setup here; no arguments are passed.
     */
    void onInitialize();
}
