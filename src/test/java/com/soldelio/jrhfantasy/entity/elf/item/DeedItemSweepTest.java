/*
 * Uses each deed item found in the item registry on fresh flat ground and checks that blocks
 * appear near the clicked spot. deeds() feeds the parameterized test and is itself checked by a
 * sweep-size test. It starts the shared test server first, because JUnit calls it before any test
 * runs. Each case adds a three-high rune-stone pillar (except for the town centre deed) and, for
 * the engineering bay, a dwarf architect. It uses the deed once, uses it again if nothing stands
 * yet, then ticks the server until blocks show or the tick budget runs out. A separate test checks
 * the great wall tower's ladders.
 */
package com.soldelio.jrhfantasy.entity.elf.item;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.entity.elf.Sites;
import com.soldelio.jrhfantasy.registry.ModBlocks;
import com.soldelio.jrhfantasy.registry.ModEntities;
import com.soldelio.jrhfantasy.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Every registered elven and dwarven deed, used by the player on flat ground beside a rune-stone
 * town, raises its building (dwarven deeds through their timed build, so after a few ticks).
 * Decorative deeds preview on the first use and build on the second.
 */
class DeedItemSweepTest {
    /**
     * Keeps items whose class lives in a package ending in entity.elf.item or entity.dwarf.item
     * and whose simple name ends in DeedItem, leaving out ElvenDeedItem itself. It returns their
     * registry paths, such as "castle_deed".
     */
    static List<String> deeds() {
        HostFixture.server();
        return BuiltInRegistries.ITEM.stream()
                .filter(i -> i.getClass().getPackageName().matches(".*\\.entity\\.(elf|dwarf)\\.item"))
                .filter(i -> i.getClass().getSimpleName().endsWith("DeedItem") && i.getClass() != ElvenDeedItem.class)
                .map(i -> BuiltInRegistries.ITEM.getKey(i).getPath())
                .toList();
    }

    @Test
    void sweepCoversBothPeoples() {
        List<String> ids = deeds();
        // Fails if the filters match fewer than 45 deeds; the message lists the ids found, so a
        // shrunken sweep shows what is missing.
        assertTrue(ids.size() >= 45, "deeds found: " + ids);
        // Spot-checks three ids by name, so the castle, theater and outpost are known to be in the
        // sweep.
        assertTrue(ids.contains("castle_deed") && ids.contains("theater_deed") && ids.contains("outpost_deed"));
    }

    @ParameterizedTest
    @MethodSource("deeds")
    void deedRaisesItsBuilding(String id) {
        ServerLevel level = HostFixture.overworld();
        ServerPlayer player = HostFixture.player();
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("jrhfantasy", id));
        // The castle deed gets a larger value for Sites.fresh (140) than every other deed (72).
        int r = id.equals("castle_deed") ? 140 : 72;
        BlockPos clicked = Sites.fresh(level, r);
        // A town to stand in: three rune stones behind the player.
        if (!id.equals("town_center_deed")) {
            // The pillar sits at (-60, +1, -30) from the click. Its x offset of 60 is beyond the
            // 56 used below when looking for the building, so the pillar itself is never taken for
            // one.
            BlockPos pillar = clicked.offset(-60, 1, -30);
            // Three rune stones stacked upward; flag 3 updates neighbours and sends the change to
            // clients.
            for (int y = 0; y < 3; y++) level.setBlock(pillar.above(y), ModBlocks.RUNE_STONE.defaultBlockState(), 3);
        }
        // The engineering bay needs a living Architect near.
        if (id.equals("engineering_bay_deed")) {
            Entity architect = ModEntities.ARCHITECT_DWARF.create(level, EntitySpawnReason.MOB_SUMMONED);
            // Placed at (-40.5, +1, -20.5) from the click, which is the centre of the block 41 and
            // 21 back, with yaw and pitch 0.
            architect.snapTo(clicked.getX() - 40.5, clicked.getY() + 1, clicked.getZ() - 20.5, 0.0F, 0.0F);
            level.addFreshEntity(architect);
        }
        // Two deeds, so a decorative deed still has one left for its building use after the
        // preview use.
        ItemStack stack = new ItemStack(item, 2);
        InteractionResult first = Sites.use(player, stack, clicked);
        // Only FAIL counts as a refusal; any other result passes this check.
        assertNotEquals(InteractionResult.FAIL, first, id + " refused a clear, flat site in a town");
        // The building is looked for short of the town's pillar 60 out; the castle's timed build reaches it later.
        int seen = 56;
        // The castle gets up to 120 server ticks, every other deed 5.
        int ticks = id.equals("castle_deed") ? 120 : 5;
        // The second use happens only when the first left nothing standing, as after a preview; a
        // deed that built at once is not used again.
        if (!Sites.built(level, clicked, seen)) Sites.use(player, stack, clicked);
        // Ticking stops as soon as blocks appear, so a quick build costs no extra ticks.
        for (int t = 0; t < ticks && !Sites.built(level, clicked, seen); t++) HostFixture.server().tickServer();
        assertTrue(Sites.built(level, clicked, seen), id + " placed no blocks");
    }

    @Test
    void wallTowerLadderLeansOnTheWallAndClimbsThroughTheMidFloor() {
        ServerLevel level = HostFixture.overworld();
        ServerPlayer player = HostFixture.player();
        BlockPos clicked = Sites.fresh(level, 24);
        ItemStack stack = new ItemStack(ModItems.GREAT_WALL_TOWER_DEED, 2);
        Sites.use(player, stack, clicked);   // the preview
        Sites.use(player, stack, clicked);   // the build
        int ladders = 0;
        for (BlockPos p : BlockPos.betweenClosed(clicked.offset(-16, 1, -16), clicked.offset(16, 12, 16))) {
            BlockState s = level.getBlockState(p);
            if (!s.is(Blocks.LADDER)) continue;
            ladders++;
            // A ladder's HORIZONTAL_FACING points away from the block it hangs on, so the opposite
            // direction gives its support.
            BlockPos back = p.relative(s.getValue(BlockStateProperties.HORIZONTAL_FACING).getOpposite());
            assertTrue(level.getBlockState(back).isSolid(), "a ladder at " + p + " has nothing behind it");
            // Only the top rung of a run is checked: the block above it is not a ladder, so it
            // must be air.
            if (!level.getBlockState(p.above()).is(Blocks.LADDER)) {
                assertTrue(level.getBlockState(p.above()).isAir(), "the ladder ends under a solid floor at " + p.above());
            }
        }
        assertTrue(ladders > 0, "the tower has no ladder");
    }
}
