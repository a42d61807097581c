package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.HostFixture;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** The Umbra level for the cavern tests, and small setup steps they share. */
final class UmbraWorld {
    private UmbraWorld() {
    }

    /** The Umbra's level, which the server makes from the always-enabled umbra pack. */
    static ServerLevel umbra() {
        return Objects.requireNonNull(HostFixture.server().getLevel(GateTravel.UMBRA), "the server has no Umbra");
    }

    /** A square floor of the block, radius r around the centre, at the centre's y. */
    static void floor(ServerLevel level, BlockPos centre, int r, Block block) {
        BlockState s = block.defaultBlockState();
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) level.setBlock(centre.offset(dx, 0, dz), s, 3);
        }
    }

    /** A survival player standing in the level at the position (not logged in to the server). */
    static ServerPlayer player(ServerLevel level, BlockPos feet, String name) {
        ServerPlayer p = new ServerPlayer(level.getServer(), level, name);
        p.setPos(feet.getX() + 0.5, feet.getY(), feet.getZ() + 0.5);
        level.addFreshEntity(p);
        return p;
    }
}
