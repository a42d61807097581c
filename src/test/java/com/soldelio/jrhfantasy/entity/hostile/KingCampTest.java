/*
 * Tests goblin and gnoll kings on the shared server, each test at its own coordinates. Every test
 * runs inside try/finally, and clear() then wipes the blocks and all non-player entities around
 * that test's centre. The camp test ticks a hobgoblin and CAMP_FOUND_FOLLOWERS goblins directly
 * until the camp saved in CampSavedData is complete, then checks every layout block. Other tests
 * check where followers are sent while a camp is built and after it stands, the DensityCap
 * king-to-follower limit, kings raised by level ticks, and the gnoll's meat-for-coin bargain.
 */
package com.soldelio.jrhfantasy.entity.hostile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.Mobs;
import com.soldelio.jrhfantasy.registry.ModEntities;
import com.soldelio.jrhfantasy.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Goblin and gnoll kings: the spawners' scans, the camp a king founds and builds, the density cap, the gnoll's bargain. */
class KingCampTest {

    @BeforeAll
    static void start() {
        // Must run before any test so level() has a server to take the overworld from.
        HostFixture.server();
    }

    private static ServerLevel level() {
        return HostFixture.overworld();
    }

    private static <T extends Mob> T put(EntityType<T> type, double x, double y, double z) {
        return Mobs.put(type, new Vec3(x, y, z));
    }

    /**
     * Fills a (2·half+1)-wide square one block below the centre. With half 12, that is 25 by 25
     * blocks at y 63. Flag 3 is the usual neighbour update plus a client update.
     */
    private static void ground(BlockPos centre, int half, net.minecraft.world.level.block.state.BlockState state) {
        for (int dx = -half; dx <= half; dx++)
            for (int dz = -half; dz <= half; dz++)
                level().setBlock(centre.offset(dx, -1, dz), state, 3);
    }

    /**
     * Clears the ground layer and four layers above it, then discards entities within half+16
     * blocks. Players are kept because the shared player is reused by other tests. With half 12,
     * the entity sweep reaches 28 blocks.
     */
    private static void clear(BlockPos centre, int half) {
        ground(centre, half, Blocks.AIR.defaultBlockState());
        for (int dx = -half; dx <= half; dx++)
            for (int dz = -half; dz <= half; dz++)
                for (int dy = 0; dy <= 3; dy++)
                    level().setBlock(centre.offset(dx, dy, dz), Blocks.AIR.defaultBlockState(), 3);
        level().getEntitiesOfClass(Entity.class, new AABB(centre).inflate(half + 16), e -> !(e instanceof ServerPlayer))
                .forEach(Entity::discard);
    }

    @Test
    void aHobgoblinAmongFiveGoblinsFoundsACampAndBuildsItToTheEnd() {
        BlockPos centre = new BlockPos(7000, 64, 7000);
        ground(centre, 12, Blocks.GRASS_BLOCK.defaultBlockState());
        try {
            HobgoblinEntity hob = put(ModEntities.HOBGOBLIN, centre.getX() + 0.5, 64, centre.getZ() + 0.5);
            List<GoblinEntity> goblins = new ArrayList<>();
            // The goblins stand 6 blocks east in a column, 2 blocks apart in z, starting 4.5
            // blocks north: z−4.5, z−2.5, and so on.
            for (int i = 0; i < KingCamp.CAMP_FOUND_FOLLOWERS; i++)
                goblins.add(put(ModEntities.GOBLIN, centre.getX() + 6.5, 64, centre.getZ() - 4.5 + 2 * i));

            // Allows 40 ticks to found the camp, one BUILD_INTERVAL for each layout placement, and
            // 40 spare. For a layout of 20 placements at an interval of 10, that is 40 + 200 + 40
            // = 280 ticks.
            int budget = 40 + CampBuild.layout(CampFaction.GOBLIN).size() * CampBuild.BUILD_INTERVAL + 40;
            CampSavedData.Camp camp = null;
            // Ends early once the camp is complete. The camp is re-read each tick only after an
            // anchor exists, since getCamp is looked up by the anchor.
            for (int t = 0; t < budget && (camp == null || !camp.complete); t++) {
                // Only these mobs are ticked, not the level, so nothing else in the world acts
                // during the build.
                hob.tick();
                goblins.forEach(Entity::tick);
                if (hob.getCampAnchor() != null) camp = CampSavedData.get(level()).getCamp(hob.getCampAnchor());
            }

            BlockPos anchor = hob.getCampAnchor();
            assertNotNull(anchor, "the camp was founded");
            assertNotNull(camp);
            assertTrue(camp.complete, "the camp was finished, progress " + camp.progress);
            assertFalse(KingCamp.isBuilding(level(), hob));
            // Only the block type at anchor plus offset is compared, not the full block state.
            for (CampBuild.Placement p : CampBuild.layout(CampFaction.GOBLIN))
                assertTrue(level().getBlockState(anchor.offset(p.dx(), p.dy(), p.dz())).is(p.state().getBlock()),
                        "layout block at " + p);
            assertTrue(level().getBlockState(anchor).is(Blocks.CAMPFIRE));
            assertTrue(hob.isPersistenceRequired(), "a king never despawns");
            assertTrue(goblins.stream().allMatch(Mob::isPersistenceRequired), "followers by the king stay");
        } finally {
            clear(centre, 12);
        }
    }

    @Test
    void followersAreLeashedToTheCampAndKeepOffItsFootprintWhileItIsBuilt() {
        BlockPos centre = new BlockPos(7000, 64, 7600);
        try {
            HobgoblinEntity hob = put(ModEntities.HOBGOBLIN, centre.getX() + 0.5, 64, centre.getZ() + 0.5);
            // Setting the anchor by hand skips founding, and isBuilding reports true straight
            // away.
            hob.setCampAnchor(centre);
            assertTrue(KingCamp.isBuilding(level(), hob));

            // Standing on the footprint while the camp goes up: walked out to the ring, 4.5 blocks off.
            GoblinEntity inside = put(ModEntities.GOBLIN, centre.getX() + 1.5, 64, centre.getZ() + 0.5);
            inside.tick();
            // The goblin stood at +1.5 east and is sent to the block 5 east of the anchor, on the
            // same y.
            assertEquals(centre.offset(5, 0, 0), inside.getNavigation().getTargetPos());

            // Once the camp stands, a follower strayed past the 24-block leash is walked back to the anchor.
            CampSavedData.get(level()).getOrCreate(centre, CampFaction.GOBLIN).complete = true;
            // At 30.5 blocks east, this goblin is past the 24-block leash.
            GoblinEntity stray = put(ModEntities.GOBLIN, centre.getX() + 30.5, 64, centre.getZ() + 0.5);
            stray.tick();
            assertEquals(centre, stray.getNavigation().getTargetPos());
        } finally {
            // Half 32 clears blocks out to the stray, and entities out to 48 blocks.
            clear(centre, 32);
        }
    }

    @Test
    void aRegionHoldsOneKingPerSixFollowers() {
        BlockPos centre = new BlockPos(7000, 64, 8200);
        try {
            double x = centre.getX() + 0.5, z = centre.getZ() + 0.5;
            // FOLLOWERS_PER_KING goblins, one block apart along x.
            for (int i = 0; i < DensityCap.FOLLOWERS_PER_KING; i++) put(ModEntities.GOBLIN, x + i, 64, z);
            assertFalse(DensityCap.kingRegionFull(level(), x, z, GoblinEntity.class, HobgoblinEntity.class), "no king yet");
            put(ModEntities.HOBGOBLIN, x, 64, z + 3);
            // One king with exactly FOLLOWERS_PER_KING followers counts as full. One more
            // follower, placed below, makes the region not full again.
            assertTrue(DensityCap.kingRegionFull(level(), x, z, GoblinEntity.class, HobgoblinEntity.class));
            put(ModEntities.GOBLIN, x, 64, z - 3);
            assertFalse(DensityCap.kingRegionFull(level(), x, z, GoblinEntity.class, HobgoblinEntity.class));
        } finally {
            clear(centre, 16);
        }
    }

    @Test
    void levelTicksRaiseAKingOutOfAGoblinClumpAndAGnollClump() {
        BlockPos goblinsAt = new BlockPos(7600, 64, 7000);
        BlockPos gnollsAt = new BlockPos(7600, 64, 7600);
        try {
            // Three of each kind, 2 blocks apart, in two clumps 600 blocks apart in z.
            for (int i = 0; i < 3; i++) {
                put(ModEntities.GOBLIN, goblinsAt.getX() + 0.5 + 2 * i, 64, goblinsAt.getZ() + 0.5);
                put(ModEntities.GNOLL, gnollsAt.getX() + 0.5 + 2 * i, 64, gnollsAt.getZ() + 0.5);
            }
            // Each scan (every 100 level ticks) rolls 50 % per clump; 30 scans leave a miss at ~1e-9.
            for (int t = 0; t < 3000 && (kingsNear(HobgoblinEntity.class, goblinsAt) == 0
                    || kingsNear(GnollKingEntity.class, gnollsAt) == 0); t++) {
                level().tick();
            }
            // Exactly one king per clump: a later scan must not raise a second king beside the
            // first.
            assertEquals(1, kingsNear(HobgoblinEntity.class, goblinsAt));
            assertEquals(1, kingsNear(GnollKingEntity.class, gnollsAt));
            assertTrue(level().getEntitiesOfClass(HobgoblinEntity.class, new AABB(goblinsAt).inflate(16)).get(0).isPersistenceRequired());
        } finally {
            clear(goblinsAt, 16);
            clear(gnollsAt, 16);
        }
    }

    /**
     * The isAlive filter leaves out kings that have died but are still in the level.
     */
    private static int kingsNear(Class<? extends Mob> kingClass, BlockPos at) {
        return level().getEntitiesOfClass(kingClass, new AABB(at).inflate(16), Entity::isAlive).size();
    }

    @Test
    void aGnollHandedMeatPaysACoinAndSparesThatPlayer() {
        BlockPos at = new BlockPos(7000, 64, 8800);
        ServerPlayer player = HostFixture.player();
        try {
            GnollEntity gnoll = put(ModEntities.GNOLL, at.getX() + 0.5, 64, at.getZ() + 0.5);
            // The player holds three cooked beef, so a trade that takes one leaves two.
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COOKED_BEEF, 3));

            // The interaction must report that it used the action.
            assertTrue(gnoll.interact(player, InteractionHand.MAIN_HAND, gnoll.position()).consumesAction());

            assertEquals(2, player.getMainHandItem().getCount());
            List<ItemEntity> coins = level().getEntitiesOfClass(ItemEntity.class, new AABB(at).inflate(4),
                    i -> i.getItem().is(ModItems.ELECTRUM_COIN));
            // Exactly one coin entity with a count of 1 lies within 4 blocks.
            assertEquals(1, coins.size());
            assertEquals(1, coins.get(0).getItem().getCount());
            // The truce is tied to this particular player.
            assertTrue(gnoll.underTruce(player));

            // Anything else is no bargain.
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BREAD));
            gnoll.interact(player, InteractionHand.MAIN_HAND, gnoll.position());
            // Still one item entity within 4 blocks, the earlier coin: the bread produced neither
            // a coin nor a drop.
            assertEquals(1, level().getEntitiesOfClass(ItemEntity.class, new AABB(at).inflate(4)).size());
        } finally {
            // Empties the shared player's hand so later tests start unarmed.
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            clear(at, 4);
        }
    }
}
