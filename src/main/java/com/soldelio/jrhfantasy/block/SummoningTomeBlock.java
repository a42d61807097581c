package com.soldelio.jrhfantasy.block;

import com.soldelio.jrhfantasy.entity.hostile.LichEntity;
import com.soldelio.jrhfantasy.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The Summoning Tome: a grim book that calls the Lich. Set on the centre of its altar it
 * wakes it:
 * <ul>
 *   <li>a 3x3 square of crying obsidian, the tome on the centre block and a gold block on each
 *       corner, level with the tome;</li>
 *   <li>End stone under and around it, {@value #ARENA_REACH} blocks out on every side of the
 *       centre and {@value #ARENA_DEPTH} deep, the altar's own layer counted.</li>
 * </ul>
 * The gold and the tome are consumed, lightning splits the air and the Lich rises on the
 * altar, bound to it. Anywhere else the tome is only a book lying there.
 */
public class SummoningTomeBlock extends Block {
    /** End stone reach from the altar centre, in blocks. */
    public static final int ARENA_REACH = 16;
    /** Layers of End stone, counted down from the obsidian layer. */
    public static final int ARENA_DEPTH = 8;

    /** A closed book lying flat. */
    private static final VoxelShape SHAPE = Block.box(3, 0, 2, 13, 4, 14);

    public SummoningTomeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        if (oldState.is(state.getBlock())) return;
        if (level instanceof ServerLevel server && isAltar(server, pos)) {
            summon(server, pos);
        }
    }

    /** Is the tome at {@code tomePos} lying on the centre of a complete altar and arena? */
    public static boolean isAltar(Level level, BlockPos tomePos) {
        int altarY = tomePos.getY() - 1;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos stone = new BlockPos(tomePos.getX() + dx, altarY, tomePos.getZ() + dz);
                if (!level.getBlockState(stone).is(Blocks.CRYING_OBSIDIAN)) return false;
                if (dx != 0 && dz != 0 && !level.getBlockState(stone.above()).is(Blocks.GOLD_BLOCK)) return false;
            }
        }
        // The arena: End stone all round on the altar's layer and under it, ARENA_DEPTH layers in all.
        for (int dx = -ARENA_REACH; dx <= ARENA_REACH; dx++) {
            for (int dz = -ARENA_REACH; dz <= ARENA_REACH; dz++) {
                boolean underAltar = Math.abs(dx) <= 1 && Math.abs(dz) <= 1;
                for (int d = 0; d < ARENA_DEPTH; d++) {
                    if (d == 0 && underAltar) continue;
                    BlockPos p = new BlockPos(tomePos.getX() + dx, altarY - d, tomePos.getZ() + dz);
                    if (!level.getBlockState(p).is(Blocks.END_STONE)) return false;
                }
            }
        }
        return true;
    }

    /** Consumes the gold and the tome, splits the air and raises the Lich on the altar. */
    private static void summon(ServerLevel level, BlockPos tomePos) {
        for (int dx = -1; dx <= 1; dx += 2) {
            for (int dz = -1; dz <= 1; dz += 2) {
                BlockPos gold = tomePos.offset(dx, 0, dz);
                level.setBlock(gold, Blocks.AIR.defaultBlockState(), 3);
                level.sendParticles(ParticleTypes.FLAME, gold.getX() + 0.5, gold.getY() + 0.5, gold.getZ() + 0.5,
                        16, 0.3, 0.3, 0.3, 0.05);
            }
        }
        level.setBlock(tomePos, Blocks.AIR.defaultBlockState(), 3);

        LightningBolt bolt = new LightningBolt(EntityTypes.LIGHTNING_BOLT, level);
        bolt.setVisualOnly(true);
        bolt.snapTo(tomePos.getX() + 0.5, tomePos.getY(), tomePos.getZ() + 0.5);
        level.addFreshEntity(bolt);
        level.playSound(null, tomePos, SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 1.0F, 0.8F);

        if (ModEntities.LICH == null) return;
        LichEntity lich = ModEntities.LICH.create(level, EntitySpawnReason.EVENT);
        if (lich == null) return;
        lich.snapTo(tomePos.getX() + 0.5, tomePos.getY(), tomePos.getZ() + 0.5, level.getRandom().nextFloat() * 360F, 0F);
        lich.finalizeSpawn(level, level.getCurrentDifficultyAt(tomePos), EntitySpawnReason.EVENT, null);
        lich.setAltar(tomePos.below());
        lich.setPersistenceRequired();
        level.addFreshEntity(lich);
        level.sendParticles(ParticleTypes.SOUL, lich.getX(), lich.getY() + 1.0, lich.getZ(), 40, 0.5, 1.0, 0.5, 0.05);
    }
}
