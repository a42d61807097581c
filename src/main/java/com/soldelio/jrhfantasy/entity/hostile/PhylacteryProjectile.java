package com.soldelio.jrhfantasy.entity.hostile;

import com.soldelio.jrhfantasy.registry.ModEntities;
import com.soldelio.jrhfantasy.registry.ModItems;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * The lich's phylactery in flight: the soul jar it flings from itself when first brought low,
 * and the same jar thrown again by a player. Thrown by a player onto stone it bursts and
 * breaks the binding of the liches near it; anything else (the lich's own throw, a soft
 * landing, a body) drops it back as the item, whole.
 */
public class PhylacteryProjectile extends ThrowableItemProjectile {
    /** Liches within this distance of the burst lose their binding. */
    public static final double BREAK_RADIUS = 64.0;

    /** The one constructor the entity type builds with; a thrower sets itself through {@link #thrownBy}. */
    public PhylacteryProjectile(EntityType<? extends PhylacteryProjectile> type, Level level) {
        super(type, level);
    }

    /** A jar leaving the thrower from just below its eyes, owned by it and carrying the stack. */
    public static PhylacteryProjectile thrownBy(LivingEntity thrower, Level level, ItemStack stack) {
        PhylacteryProjectile jar = new PhylacteryProjectile(ModEntities.PHYLACTERY_PROJECTILE, level);
        jar.setPos(thrower.getX(), thrower.getEyeY() - 0.1, thrower.getZ());
        jar.setOwner(thrower);
        jar.setItem(stack);
        return jar;
    }

    @Override
    protected Item getDefaultItem() {
        return ModItems.PHYLACTERY;
    }

    /** The stones the jar bursts on: natural stone of any world, cobble and bricks. */
    public static boolean isStone(BlockState state) {
        return state.is(BlockTags.BASE_STONE_OVERWORLD) || state.is(BlockTags.BASE_STONE_NETHER)
                || state.is(Blocks.COBBLESTONE) || state.is(Blocks.STONE_BRICKS)
                || state.is(Blocks.END_STONE) || state.is(Blocks.END_STONE_BRICKS);
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!(level() instanceof ServerLevel server)) return;
        boolean thrownByLich = getOwner() instanceof LichEntity;
        if (!thrownByLich && result instanceof BlockHitResult hit
                && isStone(server.getBlockState(hit.getBlockPos()))) {
            shatter(server);
        } else {
            // Whole: it drops where it landed, to be picked up and thrown again.
            spawnAtLocation(server, getItem().copy());
        }
        discard();
    }

    private void shatter(ServerLevel server) {
        server.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.GLASS.defaultBlockState()),
                getX(), getY(), getZ(), 24, 0.25, 0.25, 0.25, 0.1);
        server.playSound(null, getX(), getY(), getZ(), SoundEvents.GLASS_BREAK, SoundSource.HOSTILE, 1.2F, 0.8F);
        LichEntity.breakBindingNear(server, position(), BREAK_RADIUS);
    }
}
