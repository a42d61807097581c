// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.nbt;

public record IntArrayTag(int[] value) implements Tag {
    @Override
    public Tag copy() {
        return new IntArrayTag(value.clone());
    }
}
