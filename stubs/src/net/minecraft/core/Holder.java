// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A registry entry (or a bare value), its key and the tags it is in. */
public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    boolean is(TagKey<T> tag);

    Stream<TagKey<T>> tags();

    default boolean isBound() {
        return value() != null;
    }

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(key::equals).orElse(false);
    }

    default boolean is(Identifier id) {
        return unwrapKey().map(k -> k.identifier().equals(id)).orElse(false);
    }

    default String getRegisteredName() {
        return unwrapKey().map(k -> k.identifier().toString()).orElse("[unregistered]");
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
        public boolean is(TagKey<T> tag) { return false; }
        public Stream<TagKey<T>> tags() { return Stream.empty(); }
    }

    /** The holder a registry keeps for each entry; equal by key. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private T value;
        final Set<TagKey<T>> tags = ConcurrentHashMap.newKeySet();

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        /**
         * An unbound reference gives null here, where the host throws IllegalStateException.
         */
        public T value() {
            return value;
        }

        public void bindValue(T value) {
            this.value = value;
        }

        public void bindTag(TagKey<T> tag) {
            tags.add(tag);
        }

        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        public Stream<TagKey<T>> tags() {
            return tags.stream();
        }

        @Override
        public boolean equals(Object o) {
            // Equal when both hold the same key object; the host's references keep identity
            // equality.
            return o instanceof Reference<?> r && r.key == key;
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
