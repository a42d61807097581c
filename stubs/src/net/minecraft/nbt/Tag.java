// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.nbt;

/** One NBT value. */
public interface Tag {
    Tag copy();

    /** The value as a string when it is a string or a number, or empty. */
    default java.util.Optional<String> asString() {
        return java.util.Optional.empty();
    }
}
