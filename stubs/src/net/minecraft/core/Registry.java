// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** Entries by id, in registration order (ids are the registration index). */
public interface Registry<T> extends HolderGetter<T>, Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    Holder.Reference<T> register(ResourceKey<T> key, T value);

    T getValue(Identifier id);

    T getValue(ResourceKey<T> key);

    Identifier getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    Optional<Holder.Reference<T>> get(Identifier id);

    int getId(T value);

    T byId(int id);

    int size();

    Set<Identifier> keySet();

    Set<ResourceKey<T>> registryKeySet();

    Stream<T> stream();

    Stream<Holder.Reference<T>> listElements();

    Holder<T> wrapAsHolder(T value);

    /** Puts the given entries into the tag (a tag is a plain set of holders). */
    void bindTag(TagKey<T> tag, Iterable<T> values);

    Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag);

    default boolean containsKey(Identifier id) {
        return keySet().contains(id);
    }

    default boolean containsKey(ResourceKey<T> key) {
        return registryKeySet().contains(key);
    }

    default Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(getValue(id));
    }

    default Optional<T> getOptional(ResourceKey<T> key) {
        return Optional.ofNullable(getValue(key));
    }

    default Optional<Holder.Reference<T>> getAny() {
        return listElements().findFirst();
    }

    /** Entries written as their ids; an id the registry does not hold reads as an error. */
    default com.mojang.serialization.Codec<T> byNameCodec() {
        return Identifier.CODEC.comapFlatMap(id -> containsKey(id) ? com.mojang.serialization.DataResult.success(getValue(id))
                : com.mojang.serialization.DataResult.error(() -> "Unknown registry key in " + key().identifier() + ": " + id), this::getKey);
    }

    @SuppressWarnings("unchecked")
    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.register(key, value);
        return value;
    }

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }

    static <T> T register(Registry<? super T> registry, String id, T value) {
        return registerUnchecked(registry, Identifier.parse(id), value);
    }

    @SuppressWarnings("unchecked")
    private static <T> T registerUnchecked(Registry<? super T> registry, Identifier id, T value) {
        Registry<Object> r = (Registry<Object>) registry;
        r.register(ResourceKey.create(r.key(), id), value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return registry.register(key, value);
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return registry.register(ResourceKey.create(registry.key(), id), value);
    }
}
