package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.neoforge.compat.FabricEntityType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * The mushroom forest's creatures: the {@code glowmoss_grazer}, the {@code glow_moth}, the {@code capfolk} and the
 * {@code moss_warden}. This class registers their entity types, their spawn eggs and the two passive animals'
 * spawn placements; the Capfolk's regrowth is {@link CapfolkRegrowth}.
 *
 * <h3>The moth cap</h3>
 * A natural moth spawn only lands where there is light nearby — a {@link CavernBlocks#GLOW_POD} or a
 * {@code *_spore_lantern} within a few blocks — so no lamp, no moths. And no more than four living moths within
 * 128 blocks of any player close to the spawn. The cap only ever gates a spawn; it never despawns a living moth.
 */
public final class MushroomCreatures {
    private MushroomCreatures() {}

    /**
     * Every id is in the jrhfantasy namespace, so key("glow_moth") names jrhfantasy:glow_moth.
     */
    static ResourceKey<net.minecraft.world.entity.EntityType<?>> key(String n) {
        return ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhfantasy", n));
    }

    /** Moths around any one player: at most this many. */
    public static final int MOTH_CAP = 4;
    /** Cap radius, blocks. */
    public static final int MOTH_RADIUS = 128;
    /** How close a GLOW_POD / spore lantern must be (horizontally) for a moth to spawn. */
    public static final int MOTH_LIGHT_RANGE = 4;
    /** Extra reach beyond {@link #MOTH_RADIUS} within which a player's moth count gates a spawn. */
    public static final int NEAR_MARGIN = 32;

    /**
     * These four stay null until register() runs, so the spawn eggs and the placement checks can
     * only be set up after it.
     */
    public static net.minecraft.world.entity.EntityType<Grazer> GRAZER;
    public static net.minecraft.world.entity.EntityType<GlowMoth> MOTH;
    public static net.minecraft.world.entity.EntityType<Capfolk> CAPFOLK;
    public static net.minecraft.world.entity.EntityType<MossWarden> WARDEN;

    @SuppressWarnings("unchecked")
    public static void register() {
        var k = key("glowmoss_grazer");
        GRAZER = Registry.register(BuiltInRegistries.ENTITY_TYPE, k,
                FabricEntityType.Builder.createMob(Grazer::new, MobCategory.CREATURE, b -> b
                        .defaultAttributes(Grazer::createAttributes)
                        .spawnPlacement(SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, MushroomCreatures::grazes))
                        .sized(0.9f, 1.3f).eyeHeight(1.1f).clientTrackingRange(10).build(k));

        k = key("glow_moth");
        MOTH = Registry.register(BuiltInRegistries.ENTITY_TYPE, k,
                FabricEntityType.Builder.createMob(GlowMoth::new, MobCategory.AMBIENT, b -> b
                        .defaultAttributes(GlowMoth::createAttributes)
                        .spawnPlacement(SpawnPlacementTypes.NO_RESTRICTIONS, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, MushroomCreatures::moths))
                        .sized(0.275f, 0.925f).eyeHeight(0.463f).clientTrackingRange(8).build(k));

        k = key("capfolk");
        CAPFOLK = Registry.register(BuiltInRegistries.ENTITY_TYPE, k,
                FabricEntityType.Builder.createMob(Capfolk::new, MobCategory.MISC, b -> b
                        .defaultAttributes(Capfolk::createAttributes))
                        .sized(0.525f, 1.473f).eyeHeight(1.133f).clientTrackingRange(10).build(k));

        k = key("moss_warden");
        WARDEN = Registry.register(BuiltInRegistries.ENTITY_TYPE, k,
                FabricEntityType.Builder.createMob(MossWarden::new, MobCategory.MISC, b -> b
                        .defaultAttributes(MossWarden::createAttributes))
                        .sized(1.251f, 2.369f).eyeHeight(2.018f).clientTrackingRange(10).build(k));

        // Each egg reads its field now, so these must stay below the four assignments above or
        // they would get null.
        CavernCreatures.egg("glowmoss_grazer_spawn_egg", GRAZER);
        CavernCreatures.egg("glow_moth_spawn_egg", MOTH);
        CavernCreatures.egg("capfolk_spawn_egg", CAPFOLK);
        CavernCreatures.egg("moss_warden_spawn_egg", WARDEN);

        CapfolkRegrowth.register();
    }

    /** The grazer's placement: the far-world check passes, a sturdy top face underfoot, two blocks of air. */
    static boolean grazes(net.minecraft.world.entity.EntityType<Grazer> t, ServerLevelAccessor l,
            EntitySpawnReason r, BlockPos p, RandomSource rnd) {
        if (!CavernCreatures.farOk(l, r)) return false;
        // A sturdy top face below and air in p and p.above() gives the 1.3-block-tall grazer two
        // clear blocks.
        return l.getBlockState(p.below()).isFaceSturdy(l, p.below(), Direction.UP)
                && l.getBlockState(p).isAir() && l.getBlockState(p.above()).isAir();
    }

    /**
     * A moth spawn: the far-world check passes, and for natural or chunk-generation spawns also an air block with
     * light in reach and fewer than {@link #MOTH_CAP} moths near the nearby players. Other spawn reasons bypass the
     * light/cap check.
     */
    static boolean moths(net.minecraft.world.entity.EntityType<GlowMoth> t, ServerLevelAccessor l,
            EntitySpawnReason r, BlockPos p, RandomSource rnd) {
        if (!CavernCreatures.farOk(l, r)) return false;
        // Eggs, commands and every other non-natural reason spawn a moth anywhere the far-world
        // check allows, with no light or cap test.
        if (r != EntitySpawnReason.NATURAL && r != EntitySpawnReason.CHUNK_GENERATION) return true;
        if (!l.getBlockState(p).isAir()) return false;
        // light-limited: a GLOW_POD or a *_spore_lantern within MOTH_LIGHT_RANGE across, 3 up or down
        boolean light = false;
        // The box is 9 × 7 × 9 = 567 positions with the default range of 4, and all of them are
        // read when no light is found.
        for (BlockPos q : BlockPos.betweenClosed(p.offset(-MOTH_LIGHT_RANGE, -3, -MOTH_LIGHT_RANGE),
                p.offset(MOTH_LIGHT_RANGE, 3, MOTH_LIGHT_RANGE))) {
            BlockState s = l.getBlockState(q);
            if (s.is(CavernBlocks.GLOW_POD)
                    || BuiltInRegistries.BLOCK.getKey(s.getBlock()).getPath().endsWith("_spore_lantern")) {
                light = true; break;
            }
        }
        // The cheaper block scan runs first, so the entity query in underPlayerCap only runs where
        // light was found.
        if (!light) return false;
        return underPlayerCap(l, p);
    }

    /**
     * True if no non-spectator player within {@link #MOTH_RADIUS} + {@link #NEAR_MARGIN} of {@code p} already has
     * {@link #MOTH_CAP} or more living moths inside {@link #MOTH_RADIUS}.
     */
    public static boolean underPlayerCap(ServerLevelAccessor l, BlockPos p) {
        // Squared distances avoid a square root: r2 = 128² = 16384 and near = 160² = 25600.
        double r2 = (double) MOTH_RADIUS * MOTH_RADIUS,
                near = (double) (MOTH_RADIUS + NEAR_MARGIN) * (MOTH_RADIUS + NEAR_MARGIN);
        for (var pl : l.getLevel().players()) {
            if (pl.isSpectator()) continue;
            // A player more than 160 blocks from the spawn point never gates it. Moths are counted
            // around the player, not around the spawn point.
            if (pl.distanceToSqr(Vec3.atCenterOf(p)) > near) continue;
            // The inflated box is a cube, and the distance filter trims it to a 128-block sphere.
            // Dead moths are not counted.
            int n = l.getEntitiesOfClass(GlowMoth.class, pl.getBoundingBox().inflate(MOTH_RADIUS),
                    e -> e.isAlive() && e.distanceToSqr(pl) <= r2).size();
            // One capped player is enough to block the spawn. With no player in reach, the spawn
            // is allowed.
            if (n >= MOTH_CAP) return false;
        }
        return true;
    }
}
