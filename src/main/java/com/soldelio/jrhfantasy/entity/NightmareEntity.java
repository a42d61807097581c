package com.soldelio.jrhfantasy.entity;

import com.soldelio.jrhfantasy.entity.magical.WispEntity;
import com.soldelio.jrhfantasy.entity.variant.HorseVariant;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * The nightmare: a fire-immune horse wreathed in flame, with coats from the nightmare palette. It
 * shares its immunity with its rider: fire damage to a rider is refused and a burning rider is put
 * out every tick (both hooked up in JrhFantasy).
 */
public class NightmareEntity extends AbstractFantasyHorse {

    public NightmareEntity(EntityType<? extends NightmareEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public HorseVariant.Palette palette() {
        return HorseVariant.Palette.NIGHTMARE;
    }

    @Override
    public boolean showFlame() {
        return true;
    }

    /** True when the entity rides a nightmare and the damage is fire damage. */
    public static boolean riderFireproof(LivingEntity entity, DamageSource source) {
        return entity.getVehicle() instanceof NightmareEntity && source.is(DamageTypeTags.IS_FIRE);
    }

    /** Puts out a player who rides a nightmare. */
    public static void clearRiderFire(ServerPlayer player) {
        if (player.getVehicle() instanceof NightmareEntity && player.getRemainingFireTicks() > 0) {
            player.clearFire();
        }
    }

    /** Nightmares come out on the open surface at night. */
    public static boolean checkNightmareSpawnRules(EntityType<NightmareEntity> type, ServerLevelAccessor level,
                                                   EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        BlockPos below = pos.below();
        if (!level.getBlockState(below).isSolid() || level.getBlockState(below).liquid()) return false;
        if (!level.getBlockState(pos).isAir() || !level.getBlockState(pos.above()).isAir()) return false;
        return level.canSeeSky(pos) && WispEntity.isNight(level.getLevel());
    }
}
