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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The elven and dwarven wagon items set a wagon down on solid land, and do nothing on water. */
class WagonItemTest {

    @Test
    void wagonsAreSetDownOnLandOnly() {
        ServerLevel level = HostFixture.overworld();
        for (Object[] pair : new Object[][] {{ModItems.ELVEN_WAGON, ModEntities.ELVEN_WAGON}, {ModItems.DWARVEN_WAGON, ModEntities.DWARVEN_WAGON}}) {
            Item item = (Item) pair[0];
            EntityType<?> type = (EntityType<?>) pair[1];
            BlockPos ground = Sites.fresh(level, 6);
            BlockPos pond = ground.offset(4, 0, 0);
            level.setBlock(pond, Blocks.WATER.defaultBlockState(), 3);
            ItemStack stack = new ItemStack(item);

            Sites.use(HostFixture.player(), stack, pond);
            assertEquals(1, stack.getCount(), "a click on water leaves the wagon unused");
            assertTrue(wagons(level, ground, type).isEmpty());

            Sites.use(HostFixture.player(), stack, ground);
            List<? extends Entity> placed = wagons(level, ground, type);
            assertEquals(1, placed.size());
            assertEquals(ground.above(), placed.get(0).blockPosition());
            assertEquals(0, stack.getCount());
        }
    }

    private static List<? extends Entity> wagons(ServerLevel level, BlockPos at, EntityType<?> type) {
        return level.getEntitiesOfClass(Entity.class, new AABB(at).inflate(8), e -> e.getType() == type);
    }
}
