/*
 * Runs /fantasytp and /stormcastle through the fixture's dispatcher with the shared player, then
 * reads the castle back from the fantasy level's CastleRegistry, taking the last entry as the one
 * just built. Each test moves the player, so the player's level and position are saved first and
 * restored in finally. The castle base sits at the level's effective base Y, 552 here, and block
 * offsets from that base locate the sconces and cornices.
 */
package com.soldelio.jrhfantasy.castle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.giant.StormGiantEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** /fantasytp and /stormcastle through the dispatcher, and the castle spacing they leave behind. */
class StormCastleTest {

    @Test
    void stormcastleInTheFantasyLevelBuildsTheCastleAtY552WithItsGiant() {
        ServerPlayer player = HostFixture.player();
        ServerLevel overworld = HostFixture.overworld();
        ServerLevel fantasy = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);
        ServerLevel from = player.level();
        double ox = player.getX(), oy = player.getY(), oz = player.getZ();
        try {
            // Outside the fantasy level the command refuses.
            player.teleportTo(overworld, 30000.5, 80, 30000.5, Set.of(), 0F, 0F, false);
            assertEquals(0, HostFixture.command("stormcastle"));

            // fantasytp returns 1 and moves the player into the fantasy level at the same X,
            // 30000.5.
            assertEquals(1, HostFixture.command("fantasytp"));
            assertSame(fantasy, player.level());
            assertEquals(30000.5, player.getX(), 1e-6);

            assertEquals(1, HostFixture.command("stormcastle"));
            assertEquals(552, StormCastle.effectiveBaseY(fantasy));
            CastleRegistry registry = CastleRegistry.get(fantasy);
            // The newest castle is taken as the last entry of castles().
            BlockPos castle = registry.castles().get(registry.castles().size() - 1);
            assertEquals(552, castle.getY());
            // The castle lands within 10 blocks of the player on X and on Z, not necessarily
            // exactly under them.
            assertTrue(Math.abs(castle.getX() - 30000) <= 10 && Math.abs(castle.getZ() - 30000) <= 10);
            // A solid block in the castle's own column at y 552.
            assertFalse(fantasy.getBlockState(new BlockPos(castle.getX(), 552, castle.getZ())).isAir(), "the cloud floor");
            // Exactly one storm giant within 40 blocks of the castle base.
            assertEquals(1, fantasy.getEntitiesOfClass(StormGiantEntity.class, new AABB(castle).inflate(40)).size());

            // Spacing: nothing new within CASTLE_SPACING of it, measured flat.
            int s = StormCastle.CASTLE_SPACING;
            // s - 1 blocks east is refused and s blocks east is allowed, so a distance equal to
            // the spacing counts as far enough.
            assertFalse(registry.isFarEnough(castle.getX() + s - 1, castle.getZ(), s));
            assertTrue(registry.isFarEnough(castle.getX() + s, castle.getZ(), s));
        } finally {
            player.teleportTo(from, ox, oy, oz, Set.of(), 0F, 0F, false);
        }
    }

    @Test
    void theSconcesPointIntoTheRoomAndTheCornicesFaceTheWalls() {
        ServerPlayer player = HostFixture.player();
        ServerLevel fantasy = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);
        ServerLevel from = player.level();
        double ox = player.getX(), oy = player.getY(), oz = player.getZ();
        try {
            player.teleportTo(fantasy, 34000.5, 80, 34000.5, Set.of(), 0F, 0F, false);
            assertEquals(1, HostFixture.command("stormcastle"));
            CastleRegistry registry = CastleRegistry.get(fantasy);
            BlockPos castle = registry.castles().get(registry.castles().size() - 1);
            // Sconces 9 above the base, one in from each wall; cornices 19 above it, one out.
            assertEquals(Direction.NORTH, fantasy.getBlockState(castle.offset(0, 9, 7)).getValue(BlockStateProperties.FACING));
            assertEquals(Direction.SOUTH, fantasy.getBlockState(castle.offset(0, 9, -7)).getValue(BlockStateProperties.FACING));
            assertEquals(Direction.WEST, fantasy.getBlockState(castle.offset(7, 9, 0)).getValue(BlockStateProperties.FACING));
            // Cornices at distance 9 use HORIZONTAL_FACING and face back toward the centre in the
            // same pattern.
            assertEquals(Direction.NORTH, fantasy.getBlockState(castle.offset(0, 19, 9)).getValue(BlockStateProperties.HORIZONTAL_FACING));
            assertEquals(Direction.SOUTH, fantasy.getBlockState(castle.offset(0, 19, -9)).getValue(BlockStateProperties.HORIZONTAL_FACING));
            assertEquals(Direction.WEST, fantasy.getBlockState(castle.offset(9, 19, 0)).getValue(BlockStateProperties.HORIZONTAL_FACING));
        } finally {
            player.teleportTo(from, ox, oy, oz, Set.of(), 0F, 0F, false);
        }
    }
}
