package com.soldelio.jrhfantasy.entity.elf.debug;

import com.soldelio.jrhfantasy.neoforge.compat.FabricLoader;

/**
 * Dev tools are enabled only when the mod's version string contains {@code -dev}.
 */
public final class DevTools {

    /**
     * Evaluated once when the class loads. If the mod container is not found, dev tools stay off.
     */
    public static final boolean DEV_TOOLS = versionIsDev();

    private DevTools() {}

    private static boolean versionIsDev() {
        return FabricLoader.getInstance().getModContainer("jrhfantasy")
                .map(m -> m.getMetadata().getVersion().getFriendlyString().contains("-dev"))
                .orElse(false);
    }
}
