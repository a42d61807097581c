/*
 * Checks the dragon head blocks against the game's registries and the vanilla skull block entity
 * type, then hangs a red head on a wall through the item's own use path. The first test starts the
 * shared server before reading any registry. It requires every block from ModBlocks.all() to be
 * accepted by the skull block entity type. For each of three colours it checks the floor block
 * class, the wall block class and which block the item places. The second test builds a
 * cobblestone block, clicks its east face with the head in hand, inspects the result and removes
 * both blocks again.
 */
package com.soldelio.jrhfantasy.beast.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.beast.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallSkullBlock;
import net.minecraft.world.level.block.entity.SkullBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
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
        // Called only so the shared server, and with it the registries, exists before the lookups
        // below; the returned server is not needed.
        HostFixture.server();
        assertTrue(ModBlocks.SKULL_ACCEPTS_OUR_HEADS);
        // The count is pinned, so adding or removing a head block must update this number.
        assertEquals(6, ModBlocks.all().size());
        for (Block b : ModBlocks.all()) {
            // isValid asks whether the skull block entity type accepts this block state; a head
            // block it rejects would get no SkullBlockEntity when placed.
            assertTrue(BlockEntityTypes.SKULL.isValid(b.defaultBlockState()), b + " is not carried by the skull block entity");
        }
        for (String colour : new String[] {"red", "green", "blue"}) {
            // The item and the floor block share the id "<colour>_dragon_head", while the wall
            // block has its own "<colour>_dragon_wall_head" id and no item of its own is looked
            // up.
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("jrhfantasy", colour + "_dragon_head"));
            Block floor = BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("jrhfantasy", colour + "_dragon_head"));
            assertInstanceOf(DragonHeadBlock.class, floor);
            assertInstanceOf(DragonWallHeadBlock.class,
                    BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("jrhfantasy", colour + "_dragon_wall_head")));
            // The cast throws ClassCastException if the item is not a BlockItem; assertSame then
            // requires the item to carry the floor block, leaving the wall variant to be chosen at
            // placement.
            assertSame(floor, ((BlockItem) item).getBlock());
        }
    }

    @Test
    void aDragonHeadUsedOnAWallHangsThereWithItsSkullBlockEntity() {
        ServerLevel level = HostFixture.overworld();
        ServerPlayer player = new ServerPlayer(HostFixture.server(), level, "HeadHanger");
        BlockPos wall = new BlockPos(-9131, 70, 9173);
        // Flag 3 combines neighbour updates (1) with sending the change to clients (2).
        level.setBlock(wall, Blocks.COBBLESTONE.defaultBlockState(), 3);
        ItemStack head = new ItemStack(ModBlocks.RED_DRAGON_HEAD.asItem());
        player.setItemInHand(InteractionHand.MAIN_HAND, head);
        // The hit point is the block centre pushed half a block east, which lies on the east face
        // named by Direction.EAST; for x = -9131 the centre is -9130.5 and the hit lands at
        // -9130.0.
        BlockHitResult side = new BlockHitResult(Vec3.atCenterOf(wall).add(0.5, 0, 0), Direction.EAST, wall, false);
        // consumesAction is true only when the use did something, here placing the head, rather
        // than passing.
        assertTrue(head.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, side)).consumesAction());

        // Clicking the east face places into the neighbouring block on that side.
        BlockPos hung = wall.east();
        assertSame(ModBlocks.RED_DRAGON_WALL_HEAD, level.getBlockState(hung).getBlock());
        // A wall head faces away from the block it hangs on, so clicking the east face gives
        // FACING east.
        assertEquals(Direction.EAST, level.getBlockState(hung).getValue(WallSkullBlock.FACING));
        assertInstanceOf(SkullBlockEntity.class, level.getBlockEntity(hung));
        // Both blocks are cleared because the overworld is shared with other tests.
        level.setBlock(hung, Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(wall, Blocks.AIR.defaultBlockState(), 3);
    }
}
