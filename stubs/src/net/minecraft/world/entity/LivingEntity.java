// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.phys.Vec3;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/** An entity with health: damage lowers it, and at zero the death path runs. */
public abstract class LivingEntity extends Entity {
    private float health;
    private float maxHealth = 20.0F;
    protected boolean dead;
    private DamageSource lastDamageSource;
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    /** The MAX_HEALTH attribute when the type has it, otherwise the plain field. */
    public float getMaxHealth() {
        net.minecraft.world.entity.ai.attributes.AttributeInstance inst =
                getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH);
        return inst != null ? (float) inst.getValue() : maxHealth;
    }

    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
    }

    public void heal(float amount) {
        if (health > 0.0F) setHealth(health + amount);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    /**
     * Posts LivingIncomingDamageEvent; unless it is cancelled, lowers health by the (possibly
     * changed) amount and runs die() at zero. True when damage was dealt.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isDeadOrDying() || isRemoved() || isInvulnerableTo(level, source)) return false;
        LivingIncomingDamageEvent e = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (e.isCanceled()) return false;
        lastDamageSource = source;
        if (source.getEntity() instanceof LivingEntity attacker && attacker != this) setLastHurtByMob(attacker);
        setHealth(health - e.getAmount());
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** The same as hurtServer on a server level; nothing happens on a client level. */
    public boolean hurt(DamageSource source, float amount) {
        return level() instanceof ServerLevel sl && hurtServer(sl, source, amount);
    }

    /** Posts LivingDeathEvent; unless cancelled the entity is dead and removed (KILLED). */
    public void die(DamageSource source) {
        if (dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            if (health <= 0.0F) setHealth(1.0F);
            return;
        }
        dead = true;
        if (level() instanceof ServerLevel server) {
            // The killer hears of the kill first; false from it (e.g. the victim was converted) means no loot.
            if (!(source.getEntity() instanceof LivingEntity killer) || killer.killedEntity(server, this, source)) {
                dropAllDeathLoot(server, source);
            }
        }
        remove(RemovalReason.KILLED);
    }

    /** Everything a death leaves behind: its loot, its equipment and its experience. */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        dropFromLootTable(level, source);
        dropCustomDeathLoot(level, source, source.getEntity() instanceof net.minecraft.world.entity.player.Player);
        dropEquipment(level);
        dropExperience(level, source.getEntity());
    }

    /** Rolls the type's loot table, data/NS/loot_table/entities/PATH.json, with the killer in the context, and drops what it gives. */
    protected void dropFromLootTable(ServerLevel level, DamageSource source) {
        net.minecraft.resources.Identifier id = EntityType.getKey(getType());
        if (id == null || !getType().hasLootTable()) return;
        net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable> key = net.minecraft.resources.ResourceKey.create(
                net.minecraft.core.registries.Registries.LOOT_TABLE, id.withPrefix("entities/"));
        net.minecraft.world.level.storage.loot.LootParams.Builder params = new net.minecraft.world.level.storage.loot.LootParams.Builder(level)
                .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.THIS_ENTITY, this)
                .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ORIGIN, position())
                .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.DAMAGE_SOURCE, source);
        if (source.getEntity() != null) {
            params.withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ATTACKING_ENTITY, source.getEntity());
        }
        level.getServer().reloadableRegistries().getLootTable(key)
                .getRandomItems(params.create(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.ENTITY))
                .forEach(stack -> spawnAtLocation(level, stack));
    }

    /** Drops the experience orbs this death is worth. */
    protected void dropExperience(ServerLevel level, Entity attacker) {
        int xp = getBaseExperienceReward(level);
        if (shouldDropExperience() && xp > 0) {
            level.addFreshEntity(new ExperienceOrb(level, getX(), getY(), getZ(), xp));
        }
    }

    /** The experience this entity is worth; a plain one is worth none. */
    protected int getBaseExperienceReward(ServerLevel level) {
        return 0;
    }

    public boolean shouldDropExperience() {
        return true;
    }

    /** Whether it can be attacked at all. */
    public boolean attackable() {
        return true;
    }

    /** Drops what the entity carries besides its loot when it dies; a plain one carries nothing. */
    protected void dropEquipment(ServerLevel level) {
    }

    public void kill(ServerLevel level) {
        die(new DamageSource(null));
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    /** Whether either hand holds the item. */
    public boolean isHolding(net.minecraft.world.item.Item item) {
        return getMainHandItem().is(item) || getOffhandItem().is(item);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    /** Movement and AI of one tick; Mob runs its goals here. */
    public void aiStep() {
        travel(Vec3.ZERO);
    }

    /**
     * Moves by the current motion plus the input (strafe, up, forward) at the entity's speed, then
     * slows in the air. No gravity or collisions: the stand-in has no physics.
     */
    public void travel(Vec3 input) {
        moveRelative(getSpeed(), input);
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.91));
    }

    /** The poses tried, in order, when getting off a vehicle. */
    public java.util.List<Pose> getDismountPoses() {
        return java.util.List.of(Pose.STANDING);
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide()) tickEffects();
        if (level() instanceof ServerLevel server) tickBurning(server);
        if (!isRemoved()) aiStep();
    }

    /**
     * Fire of one tick: lava or a fire block at the feet sets the entity alight and hurts it (twice a
     * second); alight, it takes on-fire damage once a second until the fire runs out or water puts it out.
     */
    private void tickBurning(ServerLevel level) {
        if (tickCount % 10 == 0) {
            if (level.getFluidState(blockPosition()).is(net.minecraft.tags.FluidTags.LAVA)) {
                igniteForSeconds(15.0F);
                hurtServer(level, damageSources().lava(), 4.0F);
            } else if (level.getBlockState(blockPosition()).is(net.minecraft.tags.BlockTags.FIRE)) {
                igniteForSeconds(8.0F);
                hurtServer(level, damageSources().inFire(), 1.0F);
            }
        }
        int fire = getRemainingFireTicks();
        if (fire <= 0) return;
        if (isInWater()) {
            clearFire();
        } else if (fireImmune()) {
            setRemainingFireTicks(Math.max(0, fire - 4));
        } else {
            if (fire % 20 == 0) hurtServer(level, damageSources().onFire(), 1.0F);
            setRemainingFireTicks(fire - 1);
        }
    }

    /** The swing in progress: which hand, and how it moves. */
    public record SwingDescription(InteractionHand hand, net.minecraft.world.item.component.SwingAnimation animation) {
    }

    private AttributeMap attributes;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private final Map<EquipmentSlot, ItemStack> armorAndBody = new EnumMap<>(EquipmentSlot.class);
    private BlockPos sleepingPos;
    private int airSupply = 300;
    private float speed;
    public float yHeadRot;
    public float yBodyRot;
    protected int noActionTime;
    public boolean swinging;
    public InteractionHand swingingArm;

    /** Attribute defaults of a plain living entity. */
    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.SCALE)
                .add(Attributes.STEP_HEIGHT);
    }

    /** The live attributes, made on first use from the type's defaults. */
    @SuppressWarnings("unchecked")
    public AttributeMap getAttributes() {
        if (attributes == null) {
            attributes = new AttributeMap(DefaultAttributes.getSupplier((EntityType<? extends LivingEntity>) getType()));
        }
        return attributes;
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return getAttributes().getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttributes().getValue(attribute);
    }

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        return getAttributes().getBaseValue(attribute);
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public boolean canAttack(LivingEntity target) {
        return target.canBeSeenAsEnemy();
    }

    public boolean canBeSeenAsEnemy() {
        return isAlive();
    }

    /** No ray tracing here: samples the straight line between the eyes for solid blocks. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        double dist = Math.sqrt(from.distanceToSqr(to));
        if (dist > 128.0) return false;
        int steps = (int) Math.ceil(dist * 2.0);
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.add(to.subtract(from).scale((double) i / steps));
            if (level().getBlockState(BlockPos.containing(p.x, p.y, p.z)).isSolid()) return false;
        }
        return true;
    }

    public void swing(InteractionHand hand) {
        this.swinging = true;
        this.swingingArm = hand;
    }

    public void swing(InteractionHand hand, net.minecraft.world.item.SwingAnimationType animation) {
        swing(hand, animation, false);
    }

    /** Swings the hand with the item's animation; a swing of no animation does nothing. */
    public void swing(InteractionHand hand, net.minecraft.world.item.SwingAnimationType animation, boolean updateSelf) {
        if (animation != net.minecraft.world.item.SwingAnimationType.NONE) swing(hand);
    }

    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemTicks;

    /** Starts using (drawing, eating...) the item in the hand. */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && useItem.isEmpty()) {
            this.useItem = stack;
            this.useItemTicks = 0;
        }
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    /** Stops using the item without letting it act. */
    public void stopUsingItem() {
        this.useItem = ItemStack.EMPTY;
        this.useItemTicks = 0;
    }

    /** Lets go of the item in use. */
    public void releaseUsingItem() {
        this.useItem = ItemStack.EMPTY;
        this.useItemTicks = 0;
    }

    /** Swings the hand that makes the attack. */
    public void swingForAttack(InteractionHand hand) {
        swing(hand);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) return getMainHandItem();
        if (slot == EquipmentSlot.OFFHAND) return getOffhandItem();
        return armorAndBody.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) setItemInHand(InteractionHand.MAIN_HAND, stack);
        else if (slot == EquipmentSlot.OFFHAND) setItemInHand(InteractionHand.OFF_HAND, stack);
        else armorAndBody.put(slot, stack);
    }

    public boolean isBaby() {
        return false;
    }

    public boolean isSleeping() {
        return sleepingPos != null;
    }

    /** Lies down on the bed at {@code pos}; true when the entity is now asleep there. */
    public boolean startSleeping(BlockPos pos) {
        this.sleepingPos = pos.immutable();
        setPos(pos.getX() + 0.5, pos.getY() + 0.6875, pos.getZ() + 0.5);
        setDeltaMovement(Vec3.ZERO);
        return true;
    }

    public void stopSleeping() {
        this.sleepingPos = null;
    }

    public int getAirSupply() {
        return airSupply;
    }

    public void setAirSupply(int air) {
        this.airSupply = air;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    public boolean canBreatheUnderwater() {
        return false;
    }

    public boolean isPushedByFluid() {
        return true;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** Water movement of one tick; no physics here, so nothing moves by itself. */
    protected void travelInWater(Vec3 travelVector, double gravity, boolean isFalling, double verticalFriction) {
    }

    public float getVoicePitch() {
        return (random.nextFloat() - random.nextFloat()) * 0.2F + (isBaby() ? 1.5F : 1.0F);
    }

    protected SoundEvent getHurtSound(DamageSource source) {
        return null;
    }

    protected SoundEvent getDeathSound() {
        return null;
    }

    /** Plain effects are accepted; no effect system beyond this check here. */
    public boolean canBeAffected(net.minecraft.world.effect.MobEffectInstance effect) {
        return true;
    }

    protected EntityDimensions getDefaultDimensions(Pose pose) {
        return EntityDimensions.scalable(getType().getWidth(), getType().getHeight());
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        AttributeInstance scale = getAttribute(Attributes.SCALE);
        return getDefaultDimensions(pose).scale(scale == null ? 1.0F : (float) scale.getValue());
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public boolean isPushable() {
        return isAlive() && !isSleeping();
    }

    /** Pushes the other entity apart from this one. */
    protected void doPush(Entity other) {
        double dx = other.getX() - getX();
        double dz = other.getZ() - getZ();
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d < 0.01) return;
        d = Math.sqrt(d);
        other.setDeltaMovement(other.getDeltaMovement().add(dx / d * 0.05, 0.0, dz / d * 0.05));
    }

    /** Pushes every pushable entity it overlaps. */
    protected void pushEntities() {
        for (Entity e : level().getEntities(this, getBoundingBox(), Entity::isPushable)) doPush(e);
    }
    /** Forward input of the current move (set by the AI or a rider). */
    public float zza;
    private final Map<net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect>, net.minecraft.world.effect.MobEffectInstance> activeEffects = new java.util.LinkedHashMap<>();
    /** Adds the effect (replacing one of the same kind); false when the entity cannot take it. */
    public boolean addEffect(net.minecraft.world.effect.MobEffectInstance effect) {
        if (!canBeAffected(effect)) return false;
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }
    /** The running effect of that kind, or null. */
    public net.minecraft.world.effect.MobEffectInstance getEffect(net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect> effect) {
        return activeEffects.get(effect);
    }
    /** Runs each effect for a tick and drops the ones that are over. */
    protected void tickEffects() {
        activeEffects.values().removeIf(e -> !e.tick(this));
    }
    /** Drops the kind's own extra loot on death; the plain entity has none. */
    protected void dropCustomDeathLoot(ServerLevel level, net.minecraft.world.damagesource.DamageSource source, boolean killedByPlayer) {
    }
    /** The pick-up animation of an item entity; nothing to draw in the stand-in. */
    public void take(net.minecraft.world.entity.Entity entity, int amount) {
    }


    protected float getSoundVolume() {
        return 1.0F;
    }


    /** Called on the killer after it killed a living entity; false stops the rest of the kill handling. */
    public boolean killedEntity(net.minecraft.server.level.ServerLevel level, LivingEntity victim, net.minecraft.world.damagesource.DamageSource source) {
        return true;
    }


    /** The size multiplier from the SCALE attribute (1 without it). */
    public float getScale() {
        net.minecraft.world.entity.ai.attributes.AttributeInstance scale = getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.SCALE);
        return scale == null ? 1.0F : (float) scale.getValue();
    }


    /** Ticks during which further damage is ignored after a hit. */
    protected int damageCooldownTime;


    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }


    /** Whether water hurts this entity. */
    public boolean isSensitiveToWater() {
        return false;
    }

    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    /** The stack in the hand on that arm (the main hand is on the main arm). */
    public ItemStack getItemHeldByArm(HumanoidArm arm) {
        return arm == getMainArm() ? getMainHandItem() : getOffhandItem();
    }

    /** How far through a swing of the arm the entity is, 0 to 1 (no swings in the stand-in). */
    public float getSwingAnimation(float partialTick) {
        return 0.0F;
    }
}
