/*
 * Registers three entity types under the "jrhfantasy" namespace and stores them in static fields,
 * which stay null until register() runs. Each registration builds its key once and passes that
 * same key to both Registry.register and the builder's build call. The two monsters use a mob
 * builder that attaches default attributes from their createAttributes. The bolt uses the plain
 * builder in the MISC category.
 */
package com.soldelio.jrhfantasy.eclipse;

import com.soldelio.jrhfantasy.neoforge.compat.FabricEntityType;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/**
 * Registers the eclipse entity types: the flytrap, the sky wisp and the wisp's bolt.
 */
public final class EclipseEntities {
    private EclipseEntities() {}

    /**
     * Builds a key in the entity-type registry, for example key("sky_wisp") gives
     * jrhfantasy:sky_wisp.
     */
    private static ResourceKey<EntityType<?>> key(String name) {
        return ResourceKey.create(Registries.ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", name));
    }

    public static EntityType<EclipseFlytrapEntity> ECLIPSE_FLYTRAP;
    public static EntityType<SkyWispEntity> SKY_WISP;
    public static EntityType<SkyWispBolt> SKY_WISP_BOLT;

    /**
     * Must run before any code reads the three fields, since they are assigned only here.
     */
    public static void register() {
        var fk = key("eclipse_flytrap");
        ECLIPSE_FLYTRAP = Registry.register(
                BuiltInRegistries.ENTITY_TYPE, fk,
                FabricEntityType.Builder.createMob(EclipseFlytrapEntity::new, MobCategory.MONSTER, b -> {
                    // The lambda returns the builder after setting its default attributes.
                    b.defaultAttributes(EclipseFlytrapEntity::createAttributes);
                    return b;
                })
                        .sized(1.35f, 1.95f).eyeHeight(1.35f).clientTrackingRange(10).build(fk));

        var wk = key("sky_wisp");
        SKY_WISP = Registry.register(
                BuiltInRegistries.ENTITY_TYPE, wk,
                FabricEntityType.Builder.createMob(SkyWispEntity::new, MobCategory.MONSTER, b -> {
                    b.defaultAttributes(SkyWispEntity::createAttributes);
                    return b;
                })
                        .sized(2.0f, 2.0f).eyeHeight(1.0f).clientTrackingRange(10).build(wk));

        var bk = key("sky_wisp_bolt");
        // Tracking range 4 and update interval 10 are passed to the vanilla builder, with no
        // attributes attached.
        SKY_WISP_BOLT = Registry.register(
                BuiltInRegistries.ENTITY_TYPE, bk,
                EntityType.Builder.<SkyWispBolt>of(SkyWispBolt::new, MobCategory.MISC)
                        .sized(0.5f, 0.5f).clientTrackingRange(4).updateInterval(10).build(bk));
    }
}
