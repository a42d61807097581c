// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter, net.minecraft.world.level.biome.BiomeManager.NoiseBiomeSource {
    /** One above the highest non-air block of the column, or getMinY() when it is empty. */
    int getHeight(Heightmap.Types type, int x, int z);

    boolean isClientSide();

    net.minecraft.world.level.chunk.ChunkAccess getChunk(int chunkX, int chunkZ);

    net.minecraft.world.level.biome.BiomeManager getBiomeManager();

    default net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> getBiome(BlockPos pos) {
        return getBiomeManager().getBiome(pos);
    }

    default net.minecraft.world.level.chunk.ChunkAccess getChunk(int chunkX, int chunkZ,
            net.minecraft.world.level.chunk.status.ChunkStatus status) {
        return getChunk(chunkX, chunkZ, status, true);
    }

    /** Every chunk of the stand-in is present at every status, so the status and the flag change nothing. */
    default net.minecraft.world.level.chunk.ChunkAccess getChunk(int chunkX, int chunkZ,
            net.minecraft.world.level.chunk.status.ChunkStatus status, boolean require) {
        return getChunk(chunkX, chunkZ);
    }

    RegistryAccess registryAccess();

    default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    default boolean isWaterAt(BlockPos pos) {
        return getFluidState(pos).is(net.minecraft.world.level.material.Fluids.WATER);
    }

    default boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    default boolean isLoaded(BlockPos pos) {
        return true;
    }

    default boolean hasChunkAt(BlockPos pos) {
        return true;
    }

    default boolean hasChunk(int chunkX, int chunkZ) {
        return true;
    }

    int getSeaLevel();

    /** True when no other entity's box overlaps the entity's. */
    boolean isUnobstructed(Entity entity);

    /** Any fluid in a block the box touches. */
    default boolean containsAnyLiquid(AABB box) {
        for (BlockPos p : BlockPos.betweenClosed((int) Math.floor(box.minX), (int) Math.floor(box.minY), (int) Math.floor(box.minZ),
                (int) Math.ceil(box.maxX) - 1, (int) Math.ceil(box.maxY) - 1, (int) Math.ceil(box.maxZ) - 1)) {
            if (!getFluidState(p).isEmpty()) return true;
        }
        return false;
    }

    /** No solid block in the box (entities are not counted). */
    default boolean noCollision(AABB box) {
        for (BlockPos p : BlockPos.betweenClosed((int) Math.floor(box.minX), (int) Math.floor(box.minY), (int) Math.floor(box.minZ),
                (int) Math.ceil(box.maxX) - 1, (int) Math.ceil(box.maxY) - 1, (int) Math.ceil(box.maxZ) - 1)) {
            if (getBlockState(p).isSolid()) return false;
        }
        return true;
    }

    default boolean noCollision(Entity entity) {
        return noCollision(entity.getBoundingBox());
    }

    default boolean noCollision(Entity entity, AABB box) {
        return noCollision(box);
    }

    /** At or above the top non-air block of its column. */
    default boolean canSeeSky(BlockPos pos) {
        return pos.getY() >= getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE, pos.getX(), pos.getZ());
    }

    /** No light engine here: sky light is 15 under open sky, else 0; block light is the block's own emission. */
    default int getBrightness(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY ? (canSeeSky(pos) ? 15 : 0) : getBlockState(pos).getLightEmission();
    }

    /** The brighter of sky light (less the sky darkening) and block light. */
    default int getRawBrightness(BlockPos pos, int skyDarken) {
        return Math.max(getBrightness(LightLayer.SKY, pos) - skyDarken, getBrightness(LightLayer.BLOCK, pos));
    }
    /** The brightest light at the spot, sky light taken at full day. */
    default int getMaxLocalRawBrightness(BlockPos pos) {
        return getRawBrightness(pos, 0);
    }
    /** The states of every block the box touches. */
    default java.util.stream.Stream<net.minecraft.world.level.block.state.BlockState> getBlockStates(AABB box) {
        java.util.List<net.minecraft.world.level.block.state.BlockState> out = new java.util.ArrayList<>();
        for (BlockPos p : BlockPos.betweenClosed((int) Math.floor(box.minX), (int) Math.floor(box.minY), (int) Math.floor(box.minZ),
                (int) Math.ceil(box.maxX) - 1, (int) Math.ceil(box.maxY) - 1, (int) Math.ceil(box.maxZ) - 1)) {
            out.add(getBlockState(p));
        }
        return out.stream();
    }
}
