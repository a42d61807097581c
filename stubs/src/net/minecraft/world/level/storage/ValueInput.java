// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage;

public class ValueInput {
    /** The tag read from. */
    private final net.minecraft.nbt.CompoundTag tag;
    public ValueInput(net.minecraft.nbt.CompoundTag tag) {
        this.tag = tag;
    }
    public net.minecraft.nbt.CompoundTag tag() {
        return tag;
    }
    public boolean isEmpty() {
        return tag.isEmpty();
    }
    public java.util.Optional<Integer> getInt(String key) {
        return tag.getInt(key);
    }
    public int getIntOr(String key, int fallback) {
        return tag.getIntOr(key, fallback);
    }
    public java.util.Optional<Long> getLong(String key) {
        return tag.getLong(key);
    }
    public long getLongOr(String key, long fallback) {
        return tag.getLongOr(key, fallback);
    }
    public float getFloatOr(String key, float fallback) {
        return tag.getFloatOr(key, fallback);
    }
    public boolean getBooleanOr(String key, boolean fallback) {
        return tag.getBooleanOr(key, fallback);
    }
    public java.util.Optional<String> getString(String key) {
        return tag.getString(key);
    }
    public String getStringOr(String key, String fallback) {
        return tag.getStringOr(key, fallback);
    }
    /** Reads the value through its codec; empty when absent or unreadable. */
    public <T> java.util.Optional<T> read(String key, com.mojang.serialization.Codec<T> codec) {
        net.minecraft.nbt.Tag t = tag.get(key);
        return t == null ? java.util.Optional.empty() : codec.parse(net.minecraft.nbt.NbtOps.INSTANCE, t).result();
    }
}
