// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item.component;

public record TypedEntityData<IdType>(IdType type, net.minecraft.nbt.CompoundTag tag) {
    public static <IdType> TypedEntityData<IdType> of(IdType type, net.minecraft.nbt.CompoundTag tag) {
        return new TypedEntityData<>(type, tag);
    }
}
