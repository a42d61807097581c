// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage;

public class ValueOutput {
    /** The tag written into. */
    private final net.minecraft.nbt.CompoundTag tag;
    public ValueOutput(net.minecraft.nbt.CompoundTag tag) {
        this.tag = tag;
    }
    public net.minecraft.nbt.CompoundTag tag() {
        return tag;
    }
    public void putInt(String key, int value) {
        tag.putInt(key, value);
    }
    public void putLong(String key, long value) {
        tag.putLong(key, value);
    }
    public void putFloat(String key, float value) {
        tag.putFloat(key, value);
    }
    public void putBoolean(String key, boolean value) {
        tag.putBoolean(key, value);
    }
    public void putString(String key, String value) {
        tag.putString(key, value);
    }
    /** Writes the value through its codec; a value the codec refuses is left out. */
    public <T> void store(String key, com.mojang.serialization.Codec<T> codec, T value) {
        codec.encodeStart(net.minecraft.nbt.NbtOps.INSTANCE, value).result().ifPresent(t -> tag.put(key, t));
    }
}
