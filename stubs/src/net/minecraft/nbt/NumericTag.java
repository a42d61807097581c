// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.nbt;

import java.util.Optional;

/** An NBT number (byte, int, long, float or double). */
public record NumericTag(Number value) implements Tag {
    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public Optional<String> asString() {
        return Optional.of(String.valueOf(value));
    }
}
