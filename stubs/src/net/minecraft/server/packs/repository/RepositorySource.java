// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

/** Finds packs and hands each one to the consumer. */
@FunctionalInterface
public interface RepositorySource {
    void loadPacks(Consumer<Pack> consumer);
}
