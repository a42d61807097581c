/*
 * A camp-leading gnoll that keeps its camp state in its own fields and hands itself to the shared
 * camp code on each AI step. It inherits the gnoll's goals, truce and coin logic, adds a prowl
 * goal, and exposes its anchors and latches through CampKing so KingCamp and CampBuild can read
 * and set them. The home anchor is taken at spawn and serves as the patrol centre while no camp is
 * founded. The camp anchor, home anchor and build-abandoned latch go into the entity save; the
 * at-cap latch lives only in memory.
 */
package com.soldelio.jrhfantasy.entity.hostile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Gnoll King — the crowned leader of a gnoll pack. Spawned by {@link GnollKingSpawner} out of a
 * dense gnoll clump; founds and builds a camp through {@link KingCamp} and {@link CampBuild},
 * prowls around it and never despawns. The camp sibling of {@link HobgoblinEntity}.
 */
public class GnollKingEntity extends GnollEntity implements CampKing {
    public static final double GNOLL_KING_MAX_HEALTH = 30.0;
    public static final double GNOLL_KING_ATTACK_DAMAGE = 6.0;
    public static final double GNOLL_KING_FOLLOW_RANGE = 32.0;
    /** Camp fallback radius around the king's home anchor. */
    public static final double KING_TERRITORY_RADIUS = 40.0;

    /** Saved; a save without it sets it again from the king's position on first use. */
    private BlockPos homeAnchor;
    private BlockPos campAnchor;
    /**
     * Not written to the save, so after a reload it starts false again.
     */
    private boolean campAtCapLogged;
    private boolean campBuildAbandoned;

    public GnollKingEntity(EntityType<? extends GnollKingEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Built from the plain monster attributes rather than GnollEntity.createAttributes, so each
     * value is set afresh: speed 0.26 sits just under the gnoll's 0.27, and knockback resistance
     * is added.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, GNOLL_KING_MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED, 0.26)
                .add(Attributes.ATTACK_DAMAGE, GNOLL_KING_ATTACK_DAMAGE)
                .add(Attributes.FOLLOW_RANGE, GNOLL_KING_FOLLOW_RANGE)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.3);
    }

    @Override public BlockPos getCampAnchor() { return campAnchor; }
    @Override public void setCampAnchor(BlockPos anchor) { this.campAnchor = anchor; }
    /** GnollKingEntity extends GnollEntity, so a query on GnollEntity.class also matches kings. */
    @Override public Class<? extends Mob> campFactionClass() { return GnollEntity.class; }
    @Override public String campFactionName() { return "gnoll king"; }
    /**
     * Goes through getHomeAnchor so a missing home anchor is filled in before any patrol uses it.
     */
    @Override public BlockPos campFallbackCenter() { return getHomeAnchor(); }
    @Override public double campFallbackRadius() { return KING_TERRITORY_RADIUS; }
    @Override public boolean isCampAtCapLogged() { return campAtCapLogged; }
    @Override public void setCampAtCapLogged(boolean logged) { this.campAtCapLogged = logged; }
    @Override public CampFaction campFaction() { return CampFaction.GNOLL; }
    @Override public boolean isCampBuildAbandoned() { return campBuildAbandoned; }
    @Override public void setCampBuildAbandoned(boolean abandoned) { this.campBuildAbandoned = abandoned; }

    public BlockPos getHomeAnchor() {
        // A king loaded from a save without HasHomeAnchor gets its home where it stands on this
        // first call, not where it spawned.
        if (homeAnchor == null) {
            homeAnchor = blockPosition();
        }
        return homeAnchor;
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason reason, SpawnGroupData data) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        // Taken after super returns and overwrites any earlier value, so a fresh king's home is
        // its spawn block.
        homeAnchor = blockPosition();
        // The king carries iron where its pack carries stone.
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_AXE));
        return result;
    }

    @Override
    protected void registerGoals() {
        // GnollEntity skips the footprint and leash goals for a CampKing, so the prowl at priority
        // 6 fits between melee at 2 and strolling at 7.
        super.registerGoals();
        this.goalSelector.addGoal(6, new KingCamp.CampKingProwlGoal<>(this));
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // The gnoll step runs first, with its follower persistence skipped because this is a
        // CampKing; the camp tick then runs before the build tick.
        KingCamp.serverTick(this);
        CampBuild.buildTick(this);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // A packed long cannot hold null, so each anchor gets a presence flag; the 0L fallback on
        // reading is used only when the flag is true but the value is missing.
        output.putBoolean("HasCampAnchor", campAnchor != null);
        if (campAnchor != null) output.putLong("CampAnchor", campAnchor.asLong());
        output.putBoolean("HasHomeAnchor", homeAnchor != null);
        if (homeAnchor != null) output.putLong("HomeAnchor", homeAnchor.asLong());
        output.putBoolean("CampBuildAbandoned", campBuildAbandoned);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // With the flag absent the anchor stays null, which counts as no camp founded.
        campAnchor = input.getBooleanOr("HasCampAnchor", false)
                ? BlockPos.of(input.getLongOr("CampAnchor", 0L)) : null;
        homeAnchor = input.getBooleanOr("HasHomeAnchor", false)
                ? BlockPos.of(input.getLongOr("HomeAnchor", 0L)) : null;
        campBuildAbandoned = input.getBooleanOr("CampBuildAbandoned", false);
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }
}
