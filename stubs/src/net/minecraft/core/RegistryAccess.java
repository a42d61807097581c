// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/** Every registry by key: the built-in ones plus the data registries a server loads. */
public interface RegistryAccess extends HolderGetter.Provider {
    <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key);

    Stream<Registry<?>> registries();

    @Override
    default <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry " + key));
    }

    /** The built-in registries, then the given ones (which win on the same key). */
    static RegistryAccess of(Iterable<? extends Registry<?>> extra) {
        Map<ResourceKey<?>, Registry<?>> map = new LinkedHashMap<>();
        BuiltInRegistries.REGISTRY.forEach(r -> map.put(r.key(), r));
        extra.forEach(r -> map.put(r.key(), r));
        return new RegistryAccess() {
            @SuppressWarnings("unchecked")
            public <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
                return Optional.ofNullable((Registry<T>) map.get(key));
            }

            public Stream<Registry<?>> registries() {
                return map.values().stream();
            }
        };
    }
}
