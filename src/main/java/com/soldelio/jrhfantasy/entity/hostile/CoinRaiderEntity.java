package com.soldelio.jrhfantasy.entity.hostile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * What goblins and gnolls share: a few faction coins rolled at spawn, saved and dropped on death;
 * natural spawns on the surface only; and an aggro call when a target is first picked.
 */
public abstract class CoinRaiderEntity extends Monster {
    /** Most coins one raider carries. */
    public static final int MAX_COINS = 2;

    /** Coins this raider carries; rolled at spawn and saved. */
    private int coins;

    protected CoinRaiderEntity(EntityType<? extends CoinRaiderEntity> type, Level level) {
        super(type, level);
    }

    /** The coin this raider carries and drops (null until the items are registered). */
    protected abstract Item coinItem();

    /** Played when the raider first picks a target. */
    protected abstract SoundEvent getAggroSound();

    protected void rollCoins(RandomSource rnd) {
        this.coins = rnd.nextInt(MAX_COINS + 1);
    }

    /** Monster rules; a natural spawn also has to be on the surface (at the ground, not in a cave below). */
    protected static boolean checkSurfaceSpawnRules(EntityType<? extends Monster> type, ServerLevelAccessor level,
                                                    EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        if (!Monster.checkMonsterSpawnRules(type, level, reason, pos, random)) return false;
        return reason != EntitySpawnReason.NATURAL
                || pos.getY() >= level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ()) - 1;
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        Item coin = coinItem();
        if (coins > 0 && coin != null) {
            this.spawnAtLocation(level, new ItemStack(coin, coins));
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("Coins", coins);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        coins = input.getIntOr("Coins", 0);
    }

    @Override
    public void setTarget(LivingEntity target) {
        // Only the null to non-null change plays the aggro sound, and only on the server.
        LivingEntity previous = getTarget();
        super.setTarget(target);
        if (target != null && previous == null && !this.level().isClientSide()) {
            SoundEvent aggro = getAggroSound();
            if (aggro != null) {
                playSound(aggro, getSoundVolume(), getVoicePitch());
            }
        }
    }
}
