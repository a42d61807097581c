// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.core.dispenser;

public record BlockSource(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
}
