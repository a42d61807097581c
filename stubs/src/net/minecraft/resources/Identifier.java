// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.resources;

/** A namespaced id, "namespace:path"; compares and sorts by namespace, then path. */
public final class Identifier implements Comparable<Identifier> {
    public static final String DEFAULT_NAMESPACE = "minecraft";

    /** Written as the "namespace:path" string. */
    public static final com.mojang.serialization.Codec<Identifier> CODEC =
            com.mojang.serialization.Codec.STRING.xmap(Identifier::parse, Identifier::toString);

    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /**
     * Builds with no check of the characters, unlike the host's class, which throws for ones an id
     * may not hold.
     */
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier(DEFAULT_NAMESPACE, path);
    }

    /** "ns:path" or "path" (in the minecraft namespace). */
    public static Identifier parse(String id) {
        // Parses any string; the host's parse throws where this one, like fromNamespaceAndPath,
        // accepts bad characters.
        int i = id.indexOf(':');
        return i < 0 ? withDefaultNamespace(id) : new Identifier(id.substring(0, i), id.substring(i + 1));
    }

    /** Like parse, but null for a string that is not a valid id. */
    public static Identifier tryParse(String id) {
        if (id == null || !id.matches("([a-z0-9_.-]+:)?[a-z0-9_./-]+")) return null;
        return parse(id);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    public Identifier withPath(String newPath) {
        return new Identifier(namespace, newPath);
    }

    public Identifier withPrefix(String prefix) {
        return new Identifier(namespace, prefix + path);
    }

    public Identifier withSuffix(String suffix) {
        return new Identifier(namespace, path + suffix);
    }

    public String toLanguageKey(String type) {
        return type + "." + namespace + "." + path.replace('/', '.');
    }

    @Override
    public int compareTo(Identifier o) {
        int c = namespace.compareTo(o.namespace);
        return c != 0 ? c : path.compareTo(o.path);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier i && namespace.equals(i.namespace) && path.equals(i.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
