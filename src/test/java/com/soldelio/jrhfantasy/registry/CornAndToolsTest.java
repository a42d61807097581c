/*
 * Covers corn and two sets of item components on the shared host. The first test plants seeds
 * through Item.useOn and fills a 15 by 15 farmland bed with new corn. It runs server ticks until
 * any crop ages, then spawns the centre crop's drops and looks for seeds among them. The second
 * test reads the deepslate pickaxe's TOOL component rule by rule. It also checks which items carry
 * a DAMAGE_RESISTANT component that covers the in_fire damage type.
 */
package com.soldelio.jrhfantasy.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Corn is planted from its seeds on farmland only, grows and leaves seeds; the deepslate pickaxe and the indestructible items. */
class CornAndToolsTest {

    /**
     * The seeds go into the main hand first because UseOnContext takes its item from the player's
     * hand. The hit is on the top face of the ground block, so a planted crop lands one block
     * above it, and the result is returned so callers can check consumesAction.
     */
    private static InteractionResult plant(ServerPlayer player, BlockPos ground, ItemStack seeds) {
        player.setItemInHand(InteractionHand.MAIN_HAND, seeds);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false);
        return seeds.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    @Test
    void cornSeedsPlantOnFarmlandOnlyAndTheCropGrowsAndLeavesSeeds() {
        ServerLevel level = HostFixture.overworld();
        ServerPlayer player = new ServerPlayer(HostFixture.server(), level, "Farmer");
        BlockPos farmland = new BlockPos(-33000, 64, -47000), dirt = farmland.east(2);
        // Flag 3 makes setBlock both update neighbours and send the change to clients.
        level.setBlock(farmland, Blocks.FARMLAND.defaultBlockState(), 3);
        level.setBlock(dirt, Blocks.DIRT.defaultBlockState(), 3);

        ItemStack seeds = new ItemStack(ModItems.CORN_SEEDS, 4);
        // On dirt the use is refused and nothing is placed above it.
        assertFalse(plant(player, dirt, seeds).consumesAction());
        assertTrue(level.getBlockState(dirt.above()).isAir());
        assertTrue(plant(player, farmland, seeds).consumesAction());
        BlockPos crop = farmland.above();
        assertTrue(level.getBlockState(crop).is(ModBlocks.CORN));
        assertEquals(0, level.getBlockState(crop).getValue(CropBlock.AGE));
        // Only the successful planting used a seed: 4 minus 1 leaves 3, which shows the refused
        // attempt on dirt cost nothing.
        assertEquals(3, seeds.getCount());
        // plantableOn is the rule behind the two attempts above: farmland is accepted and grass is
        // not.
        assertTrue(CornSeedsItem.plantableOn(Blocks.FARMLAND.defaultBlockState()));
        assertFalse(CornSeedsItem.plantableOn(Blocks.GRASS_BLOCK.defaultBlockState()));

        // A bed of corn around it (15 x 15); random ticks alone (3 per section and tick) grow the crops.
        for (BlockPos p : BlockPos.betweenClosed(farmland.offset(-7, 0, -7), farmland.offset(7, 0, 7))) {
            // The centre already holds the corn planted by hand, so it is left as it is.
            if (p.equals(farmland)) continue;
            level.setBlock(p, Blocks.FARMLAND.defaultBlockState(), 3);
            level.setBlock(p.above(), ModBlocks.CORN.defaultBlockState(), 3);
        }
        // The loop stops as soon as any crop in the bed has aged, and after 3000 ticks at most.
        // Filling the whole bed rather than growing one crop raises the chance that some crop ages
        // in time.
        for (int t = 0; t < 3000 && !anyGrown(level, crop); t++) HostFixture.server().tickServer();
        assertTrue(anyGrown(level, crop), "no corn grew");

        // The centre crop may still be at age 0; the check below only needs seeds among its drops.
        // Passing null for the block entity is allowed because a crop has none.
        Block.dropResources(level.getBlockState(crop), level, crop, null);
        // inflate(1) widens the box by one block on each side to catch items that scatter as they
        // spawn.
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(crop).inflate(1));
        assertTrue(drops.stream().anyMatch(d -> d.getItem().is(ModItems.CORN_SEEDS)), "drops " + drops);
        // The drops are discarded so they do not linger into later tests.
        drops.forEach(ItemEntity::discard);
    }

    /**
     * Scans the 15 by 15 square at the centre's height. Every position must still hold a crop
     * block, because getValue throws for a state that lacks AGE.
     */
    private static boolean anyGrown(ServerLevel level, BlockPos centre) {
        for (BlockPos p : BlockPos.betweenClosed(centre.offset(-7, 0, -7), centre.offset(7, 0, 7))) {
            if (level.getBlockState(p).getValue(CropBlock.AGE) > 0) return true;
        }
        return false;
    }

    @Test
    void deepslatePickaxeMinesItsTagFastAndTheLichItemsResistDestruction() {
        HostFixture.server();
        ItemStack pick = new ItemStack(ModItems.DEEPSLATE_PICKAXE);
        Tool tool = pick.get(DataComponents.TOOL);
        // The pickaxe has exactly one rule: speed 70 with correct drops for its block set, which
        // holds deepslate and cobbled deepslate but not obsidian.
        assertEquals(1, tool.rules().size());
        Tool.Rule rule = tool.rules().get(0);
        assertEquals(70f, rule.speed().orElseThrow());
        assertTrue(rule.correctForDrops().orElseThrow());
        assertTrue(rule.blocks().contains(BuiltInRegistries.BLOCK.wrapAsHolder(Blocks.DEEPSLATE)));
        assertTrue(rule.blocks().contains(BuiltInRegistries.BLOCK.wrapAsHolder(Blocks.COBBLED_DEEPSLATE)));
        assertFalse(rule.blocks().contains(BuiltInRegistries.BLOCK.wrapAsHolder(Blocks.OBSIDIAN)));
        // Blocks outside the rule are mined at the default speed of 1.
        assertEquals(1f, tool.defaultMiningSpeed());
        assertEquals(1, pick.getMaxStackSize());

        // Damage types live in the server's dynamic registry, so the lookup goes through the
        // running server's registry access.
        var types = HostFixture.server().registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE);
        var fire = types.get(Identifier.withDefaultNamespace("in_fire")).orElseThrow();
        // Each of the three items must list in_fire among the damage types it resists.
        for (var item : List.of(ModItems.MAGIC_CARPET, ModItems.PHYLACTERY, ModItems.LICHS_HEART)) {
            assertTrue(new ItemStack(item).get(DataComponents.DAMAGE_RESISTANT).types().contains(fire), item.toString());
        }
        // Corn and a vanilla apple carry no such component, so get returns null for them.
        assertNull(new ItemStack(ModItems.CORN).get(DataComponents.DAMAGE_RESISTANT));
        assertNull(new ItemStack(Items.APPLE).get(DataComponents.DAMAGE_RESISTANT));
    }
}
