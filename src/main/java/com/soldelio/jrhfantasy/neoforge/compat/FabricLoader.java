package com.soldelio.jrhfantasy.neoforge.compat;

import java.nio.file.Path;
import java.util.Optional;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;

/** The parts of Fabric's loader the mod asks for, answered from NeoForge's mod list and paths. */
public final class FabricLoader {

    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    /** A new wrapper is created on each call; empty when no mod has that id. */
    public Optional<ModContainer> getModContainer(String id) {
        return ModList.get().getModContainerById(id).map(ModContainer::new);
    }
}
