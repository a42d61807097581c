package com.soldelio.jrhfantasy.beast.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.beast.registry.ModBlocks;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityTypes;
import org.junit.jupiter.api.Test;

/** The coloured dragon heads: floor and wall blocks carried by the vanilla skull block entity, and their items. */
class DragonHeadTest {

    @Test
    void everyDragonHeadIsASkullBlockWithItsItem() {
        HostFixture.server();
        assertTrue(ModBlocks.SKULL_ACCEPTS_OUR_HEADS);
        assertEquals(6, ModBlocks.all().size());
        for (Block b : ModBlocks.all()) {
            assertTrue(BlockEntityTypes.SKULL.isValid(b.defaultBlockState()), b + " is not carried by the skull block entity");
        }
        for (String colour : new String[] {"red", "green", "blue"}) {
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("jrhfantasy", colour + "_dragon_head"));
            Block floor = BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("jrhfantasy", colour + "_dragon_head"));
            assertInstanceOf(DragonHeadBlock.class, floor);
            assertInstanceOf(DragonWallHeadBlock.class,
                    BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("jrhfantasy", colour + "_dragon_wall_head")));
            assertSame(floor, ((BlockItem) item).getBlock());
        }
    }
}
