package com.soldelio.jrhfantasy.neoforge;

import com.soldelio.jrhfantasy.neoforge.compat.ModInitializer;

/** A test-only main entrypoint that counts its runs (listed in test-entrypoints.json). */
public class CountingEntrypoint implements ModInitializer {
    public static int runs;

    @Override
    public void onInitialize() {
        runs++;
    }
}
