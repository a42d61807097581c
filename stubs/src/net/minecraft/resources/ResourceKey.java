// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.resources;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;

/** An id in a given registry; keys are interned, so == and equals agree. */
public final class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();

    private final Identifier registryName;
    private final Identifier identifier;

    private ResourceKey(Identifier registryName, Identifier identifier) {
        this.registryName = registryName;
        this.identifier = identifier;
    }

    /** The registry may hold a wider element type than T (a key to a Feature in the Feature<?> registry). */
    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<? extends T>> registry, Identifier id) {
        return (ResourceKey<T>) KEYS.computeIfAbsent(registry.identifier + " / " + id,
                k -> new ResourceKey<>(registry.identifier, id));
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier id) {
        Identifier root = Identifier.withDefaultNamespace("root");
        return (ResourceKey<Registry<T>>) KEYS.computeIfAbsent(root + " / " + id,
                k -> new ResourceKey<>(root, id));
    }

    public Identifier identifier() {
        return identifier;
    }

    public Identifier registry() {
        return registryName;
    }

    public boolean isFor(ResourceKey<? extends Registry<?>> registry) {
        return registryName.equals(registry.identifier());
    }

    @SuppressWarnings("unchecked")
    public <E> Optional<ResourceKey<E>> cast(ResourceKey<? extends Registry<E>> registry) {
        return isFor(registry) ? Optional.of((ResourceKey<E>) this) : Optional.empty();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + identifier + "]";
    }
}
