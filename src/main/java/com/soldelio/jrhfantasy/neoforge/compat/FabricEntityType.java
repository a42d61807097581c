/*
 * Collects spawn-placement and default-attribute settings for mob entity types when their builders
 * are made, and applies them later in the matching NeoForge registration events. createMob makes
 * an EntityType.Builder, lets the caller fill a MobImpl through the operator, and files the
 * settings in BY_BUILDER under that builder. Once the builder has produced its EntityType, onBuilt
 * copies the settings into BUILT, paired with the type. applyAttributes and applySpawnPlacements
 * then walk BUILT, so a type gets its settings only if onBuilt ran before the matching event
 * fired.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

/** EntityType.Builder with the Mob factory + spawn placement/attributes. Placement + attributes are
 *  recorded by builder then applied on the registered EntityType in the respective register events. */
public final class FabricEntityType {
    private FabricEntityType() {}

    /**
     * Settings captured for one builder; any component the operator leaves unset stays null, and
     * the apply methods skip it.
     */
    record Pending(SpawnPlacementType placement, Heightmap.Types heightmap,
                   SpawnPlacements.SpawnPredicate<?> predicate,
                   Supplier<AttributeSupplier.Builder> attributes) {}

    /**
     * Keyed weakly by builder, so an entry can vanish once its builder is no longer reachable;
     * createMob stores an entry for every builder it makes, even when all fields are null.
     */
    static final Map<EntityType.Builder<?>, Pending> BY_BUILDER =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Type-to-settings pairs read by both apply methods; a builder passed to onBuilt twice yields
     * two entries.
     */
    static final List<Map.Entry<EntityType<?>, Pending>> BUILT =
            Collections.synchronizedList(new ArrayList<>());

    /** Links a built EntityType to the data recorded for its builder, if any. */
    public static void onBuilt(EntityType.Builder<?> builder, EntityType<?> type) {
        Pending pending = BY_BUILDER.get(builder);
        if (pending != null) {
            BUILT.add(Map.entry(type, pending));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void applyAttributes(EntityAttributeCreationEvent event) {
        // Iterating a synchronized list must hold its lock, or a concurrent onBuilt could change
        // the list in the middle of the loop.
        synchronized (BUILT) {
            for (var e : BUILT) {
                if (e.getValue().attributes() != null) {
                    // The supplier is called again on each event, so every event gets a freshly
                    // built attribute set.
                    event.put((EntityType) e.getKey(), e.getValue().attributes().get().build());
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void applySpawnPlacements(RegisterSpawnPlacementsEvent event) {
        synchronized (BUILT) {
            for (var e : BUILT) {
                // REPLACE makes this placement override any placement already registered for the
                // type.
                if (e.getValue().placement() != null) {
                    // the stored type and predicate are wildcards, so they are passed as raw types
                    event.register((EntityType) e.getKey(), e.getValue().placement(), e.getValue().heightmap(),
                            (SpawnPlacements.SpawnPredicate) e.getValue().predicate(),
                            RegisterSpawnPlacementsEvent.Operation.REPLACE);
                }
            }
        }
    }

    public interface Builder<T extends Entity> {
        static <T extends net.minecraft.world.entity.Mob> EntityType.Builder<T> createMob(
                EntityType.EntityFactory<T> factory, MobCategory category,
                UnaryOperator<Mob<T>> op) {
            EntityType.Builder<T> builder = EntityType.Builder.of(factory, category);
            MobImpl<T> impl = new MobImpl<>();
            // The operator's return value is ignored; only the calls it makes on impl count, and
            // the last call to each setter wins.
            op.apply(impl);
            BY_BUILDER.put(builder, new Pending(impl.placement, impl.heightmap, impl.predicate, impl.attributes));
            return builder;
        }

        interface Mob<T extends net.minecraft.world.entity.Mob> {
            Mob<T> spawnPlacement(SpawnPlacementType placement, Heightmap.Types heightmap,
                                  SpawnPlacements.SpawnPredicate<T> predicate);
            Mob<T> defaultAttributes(Supplier<AttributeSupplier.Builder> attributes);
        }
    }

    static final class MobImpl<T extends net.minecraft.world.entity.Mob> implements Builder.Mob<T> {
        SpawnPlacementType placement;
        Heightmap.Types heightmap;
        SpawnPlacements.SpawnPredicate<T> predicate;
        Supplier<AttributeSupplier.Builder> attributes;
        @Override public Builder.Mob<T> spawnPlacement(SpawnPlacementType placement, Heightmap.Types heightmap,
                                                       SpawnPlacements.SpawnPredicate<T> predicate) {
            this.placement = placement;
            this.heightmap = heightmap;
            this.predicate = predicate;
            return this;
        }
        @Override public Builder.Mob<T> defaultAttributes(Supplier<AttributeSupplier.Builder> attributes) {
            this.attributes = attributes;
            return this;
        }
    }
}
