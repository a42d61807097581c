// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.commands;

import java.util.Optional;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;

/** The registries that command arguments look entries up in. */
public class CommandBuildContext implements HolderGetter.Provider {
    private final RegistryAccess registries;

    public CommandBuildContext(RegistryAccess registries) {
        this.registries = registries;
    }

    @Override
    public <T> Optional<? extends HolderGetter<T>> lookup(ResourceKey<? extends Registry<? extends T>> registry) {
        return registries.lookup(registry);
    }
}
