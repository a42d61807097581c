/*
 * Checks where the wagon and ship items of both peoples may be used; each item is paired with its
 * entity type as {item, entity type} and run through the same steps. Wagons are used by a block
 * click through Sites.use, first on a water block and then on ground. Ships are used through
 * Item.use with the player looking straight down, first over grass and then over a two-deep pond.
 * vehicles() finds entities of the given type within 8 blocks of the ground spot, which also
 * covers the pond 4 blocks away.
 */
package com.soldelio.jrhfantasy.entity.elf.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.entity.elf.Sites;
import com.soldelio.jrhfantasy.registry.ModEntities;
import com.soldelio.jrhfantasy.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The elven and dwarven vehicles: wagons are set down on solid land only, ships launched on water only. */
class VehicleItemTest {

    @Test
    void wagonsAreSetDownOnLandOnly() {
        ServerLevel level = HostFixture.overworld();
        // Each row pairs an item with the entity type it should spawn; the elements are cast back
        // below.
        for (Object[] pair : new Object[][] {{ModItems.ELVEN_WAGON, ModEntities.ELVEN_WAGON}, {ModItems.DWARVEN_WAGON, ModEntities.DWARVEN_WAGON}}) {
            EntityType<?> type = (EntityType<?>) pair[1];
            BlockPos ground = Sites.fresh(level, 6);
            BlockPos pond = ground.offset(4, 0, 0);
            // A one-deep pond replaces the ground block 4 along +x.
            level.setBlock(pond, Blocks.WATER.defaultBlockState(), 3);
            ItemStack stack = new ItemStack((Item) pair[0]);

            Sites.use(HostFixture.player(), stack, pond);
            // The single-item stack still holds 1 after the click on water.
            assertEquals(1, stack.getCount(), "a click on water leaves the wagon unused");
            assertTrue(vehicles(level, ground, type).isEmpty());

            Sites.use(HostFixture.player(), stack, ground);
            List<? extends Entity> placed = vehicles(level, ground, type);
            assertEquals(1, placed.size());
            // The wagon stands in the block above the clicked ground, and the one item is used up.
            assertEquals(ground.above(), placed.get(0).blockPosition());
            assertEquals(0, stack.getCount());
        }
    }

    @Test
    void shipsAreLaunchedOnWaterOnly() {
        ServerLevel level = HostFixture.overworld();
        ServerPlayer player = HostFixture.player();
        for (Object[] pair : new Object[][] {{ModItems.ELVEN_SHIP, ModEntities.ELVEN_SHIP}, {ModItems.DWARVEN_SHIP, ModEntities.DWARVEN_SHIP}}) {
            EntityType<?> type = (EntityType<?>) pair[1];
            BlockPos ground = Sites.fresh(level, 6);
            BlockPos pond = ground.offset(4, 0, 0);
            // Water in the pond block and in the block under it.
            for (int y = 0; y < 2; y++) level.setBlock(pond.below(y), Blocks.WATER.defaultBlockState(), 3);
            ItemStack stack = new ItemStack((Item) pair[0]);
            // The stack goes into the main hand because Item.use is called with MAIN_HAND below.
            player.setItemInHand(InteractionHand.MAIN_HAND, stack);

            // Looking straight down at grass: nothing.
            player.snapTo(ground.getX() + 0.5, ground.getY() + 1, ground.getZ() + 0.5, 0.0F, 90.0F);
            stack.getItem().use(level, player, InteractionHand.MAIN_HAND);
            assertTrue(vehicles(level, ground, type).isEmpty());

            player.snapTo(pond.getX() + 0.5, pond.getY() + 1, pond.getZ() + 0.5, 0.0F, 90.0F);
            stack.getItem().use(level, player, InteractionHand.MAIN_HAND);
            List<? extends Entity> ships = vehicles(level, ground, type);
            assertEquals(1, ships.size());
            // Only the ship's x is tied to the pond. Its y must lie strictly between the bottom
            // and top of the pond's upper water block, so it sits in the surface block.
            assertEquals(pond.getX(), ships.get(0).blockPosition().getX());
            assertTrue(ships.get(0).getY() > pond.getY() && ships.get(0).getY() < pond.getY() + 1, "floats on the surface");
        }
    }

    private static List<? extends Entity> vehicles(ServerLevel level, BlockPos at, EntityType<?> type) {
        // AABB(at) is the single block's box, and inflate(8) grows it by 8 on every side; only
        // entities of exactly the given type are kept.
        return level.getEntitiesOfClass(Entity.class, new AABB(at).inflate(8), e -> e.getType() == type);
    }
}
