// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.PathType;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

/** A living entity with an AI: goal and target selectors that run each tick, and a target. */
public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    protected PathNavigation navigation;
    protected net.minecraft.world.entity.ai.control.MoveControl moveControl = new net.minecraft.world.entity.ai.control.MoveControl(this);
    protected net.minecraft.world.entity.ai.control.LookControl lookControl = new net.minecraft.world.entity.ai.control.LookControl(this);
    private LivingEntity target;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = createNavigation(level);
        if (level != null && !level.isClientSide()) registerGoals();
    }

    /** Subclasses add their goals here; it runs once, from the constructor. */
    protected void registerGoals() {
    }

    protected PathNavigation createNavigation(Level level) {
        return new GroundPathNavigation(this, level);
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    public void setPersistenceRequired() {
        persistenceRequired = true;
    }

    public boolean requiresCustomPersistence() {
        return false;
    }

    /** Runs the target goals, then the other goals (canUse/start/tick/stop by priority). */
    protected void serverAiStep() {
        noActionTime++;
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        moveControl.tick();
        lookControl.tick();
        if (level() instanceof ServerLevel server) customServerAiStep(server);
    }

    /** The goals, then (when the mob can pick up loot and mobs may grief) the item entities it touches that it wants. */
    @Override
    public void aiStep() {
        super.aiStep();
        if (!(level() instanceof ServerLevel server)) return;
        serverAiStep();
        if (!canPickUpLoot() || !isAlive() || !server.getGameRules().get(net.minecraft.world.level.gamerules.GameRules.MOB_GRIEFING)) return;
        for (ItemEntity item : server.getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0, 0.0, 1.0))) {
            if (!item.isRemoved() && !item.getItem().isEmpty() && !item.hasPickUpDelay() && wantsToPickUp(server, item.getItem())) {
                pickUpItem(server, item);
            }
        }
    }

    protected int xpReward;
    public int ambientSoundTime;
    private boolean aggressive;
    private boolean canPickUpLoot;
    private BlockPos homePosition = BlockPos.ZERO;
    private int homeRadius = -1;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private final Map<PathType, Float> pathfindingMalus = new EnumMap<>(PathType.class);

    /** Attribute defaults of a plain mob: the living ones plus follow range and attack knockback. */
    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    public MoveControl getMoveControl() {
        return moveControl;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public boolean isAggressive() {
        return aggressive;
    }

    public void setAggressive(boolean aggressive) {
        this.aggressive = aggressive;
    }

    /** Close enough to hit: within twice its width plus the target's width (squared distance). */
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        double reach = getBbWidth() * 2.0F * getBbWidth() * 2.0F + target.getBbWidth();
        return distanceToSqr(target) <= reach;
    }

    /** Hits the target for the ATTACK_DAMAGE attribute as a mob attack. */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        float damage = getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE) ? (float) getAttributeValue(Attributes.ATTACK_DAMAGE) : 0.0F;
        boolean hit = target.hurtServer(level, damageSources().mobAttack(this), damage);
        if (hit && target instanceof LivingEntity living) living.setLastHurtByMob(this);
        return hit;
    }

    /** Called once when the mob first enters the world from a spawn; passes the group data on. */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason,
            SpawnGroupData spawnGroupData) {
        return spawnGroupData;
    }

    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
        return true;
    }

    /** The sun burns this tick: it is bright outside, not raining, and the sky is open above the eyes. */
    protected boolean isSunBurnTick() {
        return level().isBrightOutside() && !level().isRaining()
                && level().canSeeSky(BlockPos.containing(getX(), getEyeY(), getZ()));
    }

    /** No fluid and no other entity in its box. */
    public boolean checkSpawnObstruction(LevelReader level) {
        return !level.containsAnyLiquid(getBoundingBox()) && level.isUnobstructed(this);
    }

    /** A mob is worth its xpReward. */
    @Override
    protected int getBaseExperienceReward(net.minecraft.server.level.ServerLevel level) {
        return xpReward;
    }

    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return true;
    }

    protected SoundEvent getAmbientSound() {
        return null;
    }

    public int getAmbientSoundInterval() {
        return 80;
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    public float getDropChance(EquipmentSlot slot) {
        return dropChances.getOrDefault(slot, 0.085F);
    }

    /** Besides the kind's own loot, each held or worn item drops by its slot's drop chance. */
    @Override
    protected void dropCustomDeathLoot(ServerLevel level, net.minecraft.world.damagesource.DamageSource source, boolean killedByPlayer) {
        super.dropCustomDeathLoot(level, source, killedByPlayer);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (!stack.isEmpty() && random.nextFloat() < getDropChance(slot)) {
                spawnAtLocation(level, stack);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    public boolean canPickUpLoot() {
        return canPickUpLoot;
    }

    public void setCanPickUpLoot(boolean canPickUpLoot) {
        this.canPickUpLoot = canPickUpLoot;
    }

    /** Takes the item into the main hand when the hand is empty. */
    protected void pickUpItem(ServerLevel level, ItemEntity item) {
        if (getMainHandItem().isEmpty()) {
            setItemSlot(EquipmentSlot.MAINHAND, item.getItem().copy());
            item.discard();
        }
    }

    public void setHomeTo(BlockPos pos, int radius) {
        this.homePosition = pos.immutable();
        this.homeRadius = radius;
    }

    public BlockPos getHomePosition() {
        return homePosition;
    }

    public int getHomeRadius() {
        return homeRadius;
    }

    public boolean hasHome() {
        return homeRadius != -1;
    }

    public void clearHome() {
        this.homeRadius = -1;
    }

    public boolean isWithinHome() {
        return isWithinHome(blockPosition());
    }

    public boolean isWithinHome(BlockPos pos) {
        return homeRadius == -1 || homePosition.distSqr(pos) < (double) (homeRadius * homeRadius);
    }

    public float getPathfindingMalus(PathType type) {
        return pathfindingMalus.getOrDefault(type, type.getMalus());
    }

    public void setPathfindingMalus(PathType type, float malus) {
        pathfindingMalus.put(type, malus);
    }

    /** The mob's own server-side step, after its goals and controls. */
    protected void customServerAiStep(ServerLevel level) {
    }

    /** Whether this mob may attack the target; a mob has the living entity's rule. */
    @Override
    public boolean canAttack(LivingEntity target) {
        return super.canAttack(target);
    }

    public boolean wantsToPickUp(ServerLevel level, ItemStack stack) {
        return canPickUpLoot();
    }

    public void playAmbientSound() {
        SoundEvent s = getAmbientSound();
        if (s != null) playSound(s, 1.0F, getVoicePitch());
    }
    /** Whether the mob is on a lead; the stand-in keeps no leads. */
    public boolean isLeashed() {
        return false;
    }
    /** How far the head may tilt up or down, in degrees. */
    public int getMaxHeadXRot() {
        return 40;
    }
    /** Called when the mob picks up an item entity (advancements and such in the host). */
    protected void onItemPickup(net.minecraft.world.entity.item.ItemEntity item) {
    }


    private net.minecraft.world.entity.ai.sensing.Sensing sensing;

    public net.minecraft.world.entity.ai.sensing.Sensing getSensing() {
        if (sensing == null) sensing = new net.minecraft.world.entity.ai.sensing.Sensing(this);
        return sensing;
    }


    /** The plain mob rule: a natural spawn needs a block below that a mob can stand on. */
    public static boolean checkMobSpawnRules(EntityType<? extends Mob> type, net.minecraft.world.level.LevelAccessor level,
                                             EntitySpawnReason reason, BlockPos pos, net.minecraft.util.RandomSource random) {
        return reason == EntitySpawnReason.SPAWNER || level.getBlockState(pos.below()).isSolid();
    }


    /**
     * Replaces this mob by a new one of the given type at the same place and facing, carrying its
     * name, persistence and (when asked) equipment; the new mob is added and this one removed.
     * Returns the new mob, or null when the type made none.
     */
    public <T extends Mob> T convertTo(EntityType<T> type, ConversionParams params, ConversionParams.AfterConversion<T> after) {
        if (isRemoved()) return null;
        T mob = type.create(level(), EntitySpawnReason.CONVERSION);
        if (mob == null) return null;
        mob.snapTo(getX(), getY(), getZ(), getYRot(), getXRot());
        mob.setCustomName(getCustomName());
        if (isPersistenceRequired()) mob.setPersistenceRequired();
        if (params.keepEquipment()) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                mob.setItemSlot(slot, getItemBySlot(slot).copy());
            }
        }
        if (params.preserveCanPickUpLoot()) mob.setCanPickUpLoot(canPickUpLoot());
        level().addFreshEntity(mob);
        discard();
        after.finalizeConversion(mob);
        return mob;
    }
    /** Whether a lead can be tied to the mob. */
    public boolean canBeLeashed() {
        return false;
    }


    /** A player uses the mob: the mob's own interaction decides. */
    @Override
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player,
                                                          net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.Vec3 location) {
        return mobInteract(player, hand);
    }
}
