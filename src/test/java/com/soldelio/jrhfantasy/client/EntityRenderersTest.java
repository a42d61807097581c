/*
 * Checks that the client's model layers and the mod's entity renderers work when driven the way
 * the game drives them. Both tests read the layer map from the running client's entity models. The
 * renderer test builds each mod renderer from a Context over that same map, creates an entity in
 * the fixture's overworld, and runs render-state extraction and then submission. Failures are
 * gathered as strings instead of thrown, so one run reports every broken layer or renderer, and
 * the final comparison with an empty list prints them all.
 */
package com.soldelio.jrhfantasy.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.soldelio.jrhfantasy.HostFixture;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.Test;

/** The entity renderers and model layers the client start registers, built and used as the game does. */
class EntityRenderersTest {

    private static Map<ModelLayerLocation, LayerDefinition> layers() {
        // Called only for its side effect before the models are read; the returned server is not
        // used here.
        HostFixture.server();
        return Minecraft.getInstance().getEntityModels().roots();
    }

    /** Every registered layer definition bakes into a model root with parts. */
    @Test
    void everyModelLayerBakes() {
        Map<ModelLayerLocation, LayerDefinition> defs = layers();
        // A floor rather than an exact count: new layers do not break the test, but a map that
        // lost most of its entries still fails.
        assertTrue(defs.size() > 50, "layers registered: " + defs.size());
        List<String> failed = new ArrayList<>();
        defs.forEach((loc, def) -> {
            try {
                // A baked root with fewer than two parts is reported as having none. Throwable is
                // caught so that errors, not only exceptions, from a broken definition are
                // recorded and the loop goes on.
                if (def.bakeRoot().getAllParts().size() < 2) failed.add(loc + ": no parts");
            } catch (Throwable t) {
                failed.add(loc + ": " + t);
            }
        });
        assertEquals(List.of(), failed);
    }

    /**
     * Every jrhfantasy entity type has a renderer; each is built from its provider and renders a
     * real entity of its type (render state extracted, submitted; a model renderer submits its model).
     */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void everyEntityRendererRendersItsEntity() {
        // One context over the shared layer map serves every provider created below.
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(layers());
        Map<EntityType<?>, EntityRendererProvider<?>> renderers = EntityRenderers.providers();
        ServerLevel level = HostFixture.overworld();
        List<String> failed = new ArrayList<>();
        int rendered = 0;
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            // Vanilla and other namespaces are skipped, so only this mod's types must have a
            // renderer.
            if (!id.getNamespace().equals("jrhfantasy")) continue;
            EntityRendererProvider provider = renderers.get(type);
            if (provider == null) {
                failed.add(id + ": no renderer");
                continue;
            }
            try {
                EntityRenderer renderer = provider.create(context);
                Entity entity = type.create(level, EntitySpawnReason.COMMAND);
                // A nonzero age and a set position give extraction a non-initial entity; the 0.5f
                // partial tick below puts it midway between ticks.
                entity.setPos(0.5, 80, 0.5);
                entity.tickCount = 7;
                EntityRenderState state = renderer.createRenderState(entity, 0.5f);
                SubmitNodeCollector collector = new SubmitNodeCollector();
                renderer.submit(state, new PoseStack(), collector, new CameraRenderState());
                // Only a LivingEntityRenderer must queue at least one submission; for other
                // renderers, only a thrown error counts as a failure.
                if (renderer instanceof LivingEntityRenderer && collector.submissions() == 0) failed.add(id + ": nothing submitted");
                rendered++;
            } catch (Throwable t) {
                // The first stack frame locates the error; "?" covers a throwable that carries no
                // trace.
                failed.add(id + ": " + t + " at " + (t.getStackTrace().length > 0 ? t.getStackTrace()[0] : "?"));
            }
        }
        assertEquals(List.of(), failed);
        // Counted only after a successful submit, so this floor also fails if the namespace filter
        // matches too few types.
        assertTrue(rendered > 60, "rendered " + rendered);
    }
}
