// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** The plain registry: maps ids to entries, entries to ids, and tags to sets of entries. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byIndex = new ArrayList<>();
    /** Each tag's members, in binding order; the lists are live, so a handed-out tag sees later bindings. */
    private final Map<TagKey<T>, List<Holder<T>>> tags = new ConcurrentHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public synchronized Holder.Reference<T> register(ResourceKey<T> k, T value) {
        // Only a repeated id is rejected; the host also rejects a value registered twice and any
        // registration after the registry is frozen.
        if (byId.containsKey(k.identifier())) {
            throw new IllegalStateException("Duplicate registration " + k.identifier() + " in " + key.identifier());
        }
        Holder.Reference<T> ref = new Holder.Reference<>(k, value);
        byId.put(k.identifier(), ref);
        byValue.put(value, ref);
        byIndex.add(ref);
        return ref;
    }

    @Override
    public synchronized T getValue(Identifier id) {
        Holder.Reference<T> r = byId.get(id);
        return r == null ? null : r.value();
    }

    @Override
    public T getValue(ResourceKey<T> k) {
        return k == null ? null : getValue(k.identifier());
    }

    @Override
    public synchronized Identifier getKey(T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r == null ? null : r.key().identifier();
    }

    @Override
    public synchronized Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public synchronized Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> k) {
        return get(k.identifier());
    }

    @Override
    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        List<Holder<T>> s = tags.get(tag);
        return s == null ? Optional.empty() : Optional.of(new HolderSet.Named<>(tag, java.util.Collections.unmodifiableList(s)));
    }

    /** The tag, created empty when nothing is bound to it yet (its members come with the data). */
    public HolderSet.Named<T> getOrCreateTag(TagKey<T> tag) {
        return new HolderSet.Named<>(tag, java.util.Collections.unmodifiableList(
                tags.computeIfAbsent(tag, t -> new java.util.concurrent.CopyOnWriteArrayList<>())));
    }

    @Override
    public synchronized int getId(T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r == null ? -1 : byIndex.indexOf(r);
    }

    @Override
    public synchronized T byId(int id) {
        return id >= 0 && id < byIndex.size() ? byIndex.get(id).value() : null;
    }

    @Override
    public synchronized int size() {
        return byIndex.size();
    }

    @Override
    public synchronized Set<Identifier> keySet() {
        return new LinkedHashSet<>(byId.keySet());
    }

    @Override
    public synchronized Set<ResourceKey<T>> registryKeySet() {
        return byIndex.stream().map(Holder.Reference::key).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override
    public synchronized Stream<T> stream() {
        return new ArrayList<>(byIndex).stream().map(Holder.Reference::value);
    }

    @Override
    public synchronized Stream<Holder.Reference<T>> listElements() {
        return new ArrayList<>(byIndex).stream();
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    @Override
    public synchronized Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r != null ? r : Holder.direct(value);
    }

    @Override
    public synchronized void bindTag(TagKey<T> tag, Iterable<T> values) {
        List<Holder<T>> set = tags.computeIfAbsent(tag, t -> new java.util.concurrent.CopyOnWriteArrayList<>());
        for (T v : values) {
            Holder.Reference<T> r = byValue.get(v);
            if (r != null && !set.contains(r)) {
                r.bindTag(tag);
                set.add(r);
            }
        }
    }

    @Override
    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        return List.copyOf(tags.getOrDefault(tag, List.of()));
    }

    @Override
    public String toString() {
        return "Registry[" + key.identifier() + "]";
    }
}
