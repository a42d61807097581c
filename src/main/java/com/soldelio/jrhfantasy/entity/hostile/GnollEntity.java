package com.soldelio.jrhfantasy.entity.hostile;

import com.soldelio.jrhfantasy.registry.ModItems;
import com.soldelio.jrhfantasy.registry.ModSounds;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Gnoll — a hyena-headed raider of the savannas. It fights in melee with a spear or axe, carries
 * pale electrum coins (dropped on death), and follows a {@link GnollKingEntity} the way goblins
 * follow their Hobgoblin. A gnoll handed raw meat takes it as a bargain: it pays one electrum
 * coin and leaves that player alone for a while.
 */
public class GnollEntity extends CoinRaiderEntity {
    public static final double GNOLL_MAX_HEALTH = 16.0;
    public static final double GNOLL_ATTACK_DAMAGE = 3.5;
    public static final double GNOLL_SPEED = 0.27;
    public static final double GNOLL_FOLLOW_RANGE = 28.0;
    /** How long a fed gnoll leaves the feeder alone: five minutes. */
    public static final int BARGAIN_TICKS = 6000;

    /** The player who last fed this gnoll, and the game time the truce ends. */
    private UUID fedBy;
    private long truceUntil;

    public GnollEntity(EntityType<? extends GnollEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, GNOLL_MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED, GNOLL_SPEED)
                .add(Attributes.ATTACK_DAMAGE, GNOLL_ATTACK_DAMAGE)
                .add(Attributes.FOLLOW_RANGE, GNOLL_FOLLOW_RANGE);
    }

    /** Monster rules; a natural spawn also has to be on the surface, not in a cave: gnolls roam the plains. */
    public static boolean checkGnollSpawnRules(EntityType<GnollEntity> type, ServerLevelAccessor level,
                                               EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        return checkSurfaceSpawnRules(type, level, reason, pos, random);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.15, false));
        if (!(this instanceof CampKing)) {
            this.goalSelector.addGoal(4, new KingCamp.CampFootprintAvoidGoal<>(this, GnollKingEntity.class));
            this.goalSelector.addGoal(5, new KingCamp.CampFollowerLeashGoal<>(this, GnollKingEntity.class));
        }
        this.goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 0.9));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers());
        // A player under a bargain is left alone until the truce runs out.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                (target, level) -> !underTruce(target)));
    }

    /** True while {@code target} is the player who fed this gnoll and the truce holds. */
    public boolean underTruce(LivingEntity target) {
        return target != null && fedBy != null && fedBy.equals(target.getUUID())
                && this.level().getGameTime() < truceUntil;
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (!held.is(ItemTags.MEAT)) return super.mobInteract(player, hand);
        if (this.level() instanceof ServerLevel server) {
            held.consume(1, player);
            fedBy = player.getUUID();
            truceUntil = server.getGameTime() + BARGAIN_TICKS;
            if (this.getTarget() == player) this.setTarget(null);
            if (ModItems.ELECTRUM_COIN != null) {
                this.spawnAtLocation(server, new ItemStack(ModItems.ELECTRUM_COIN));
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason reason, SpawnGroupData data) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        RandomSource rnd = level.getRandom();
        this.setItemSlot(EquipmentSlot.MAINHAND,
                new ItemStack(rnd.nextBoolean() ? Items.STONE_AXE : Items.STONE_SWORD));
        rollCoins(rnd);
        return result;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!this.level().isClientSide() && !(this instanceof CampKing) && this.tickCount % 40 == 0) {
            KingCamp.updateFollowerPersistence(this, GnollKingEntity.class);
        }
        // A truce also stops a chase already under way.
        if (!this.level().isClientSide() && underTruce(this.getTarget())) {
            this.setTarget(null);
        }
    }

    @Override
    protected Item coinItem() { return ModItems.ELECTRUM_COIN; }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        if (fedBy != null) {
            output.putString("FedBy", fedBy.toString());
            output.putLong("TruceUntil", truceUntil);
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        String fed = input.getStringOr("FedBy", "");
        fedBy = fed.isEmpty() ? null : UUID.fromString(fed);
        truceUntil = input.getLongOr("TruceUntil", 0L);
    }

    @Override
    protected SoundEvent getAmbientSound() { return ModSounds.GNOLL_AMBIENT; }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return ModSounds.GNOLL_HURT; }

    @Override
    protected SoundEvent getDeathSound() { return ModSounds.GNOLL_DEATH; }

    @Override
    protected SoundEvent getAggroSound() { return ModSounds.GNOLL_AGGRO; }
}
