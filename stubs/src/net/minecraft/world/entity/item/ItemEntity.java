// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A stack of items lying in the world. */
public class ItemEntity extends Entity {
    private static final EntityType<ItemEntity> TYPE =
            new EntityType<>((type, level) -> new ItemEntity(level, 0.0, 0.0, 0.0, ItemStack.EMPTY),
                    MobCategory.MISC, 0.25F, 0.25F, "entity.minecraft.item");

    private ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(TYPE, level);
        this.item = item;
        setPos(x, y, z);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }

    /**
     * Nothing sets it here, so hasPickUpDelay is always false; the game's item entity has setters
     * for this delay.
     */
    private int pickupDelay;

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0) pickupDelay--;
    }
}
