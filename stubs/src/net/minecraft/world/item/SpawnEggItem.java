// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
    public SpawnEggItem(Item.Properties properties) {
        super(properties);
    }

    /** The entity type the egg spawns, from its entity data. */
    public net.minecraft.world.entity.EntityType<?> getType(ItemStack stack) {
        net.minecraft.world.item.component.TypedEntityData<net.minecraft.world.entity.EntityType<?>> data =
                stack.get(net.minecraft.core.component.DataComponents.ENTITY_DATA);
        return data == null ? null : data.type();
    }
}
