/*
 * Wires up client-side rendering for the beast entities when the client initializes. For most
 * beasts it registers a model layer, whose definition comes from the model's createBodyLayer, and
 * a renderer factory that bakes that layer. Variant types such as the dragons, harpies, kobolds
 * and merfolk share one model class and pass their variant, flag or texture into the renderer.
 * Projectiles and the dragon part get stock renderers instead. The merfolk section reads three
 * parallel lists from ModEntities to pick each type's body and role.
 */
package com.soldelio.jrhfantasy.beast;

import com.soldelio.jrhfantasy.beast.client.AlligatorModel;
import com.soldelio.jrhfantasy.beast.client.AlligatorRenderer;
import com.soldelio.jrhfantasy.beast.client.CyclopsModel;
import com.soldelio.jrhfantasy.beast.client.CyclopsRenderer;
import com.soldelio.jrhfantasy.beast.client.DragonModel;
import com.soldelio.jrhfantasy.beast.client.DragonRenderer;
import com.soldelio.jrhfantasy.beast.client.FrostTrollModel;
import com.soldelio.jrhfantasy.beast.client.FrostTrollRenderer;
import com.soldelio.jrhfantasy.beast.client.GiantCrabModel;
import com.soldelio.jrhfantasy.beast.client.GiantCrabRenderer;
import com.soldelio.jrhfantasy.beast.client.GremlinModel;
import com.soldelio.jrhfantasy.beast.client.GremlinRenderer;
import com.soldelio.jrhfantasy.beast.client.HarpyModel;
import com.soldelio.jrhfantasy.beast.client.HarpyRenderer;
import com.soldelio.jrhfantasy.beast.client.KoboldModel;
import com.soldelio.jrhfantasy.beast.client.KoboldRenderer;
import com.soldelio.jrhfantasy.beast.client.LizardmanModel;
import com.soldelio.jrhfantasy.beast.client.LizardmanRenderer;
import com.soldelio.jrhfantasy.beast.client.MerfolkModel;
import com.soldelio.jrhfantasy.beast.client.MerfolkRenderer;
import com.soldelio.jrhfantasy.beast.client.MinotaurModel;
import com.soldelio.jrhfantasy.beast.client.MinotaurRenderer;
import com.soldelio.jrhfantasy.beast.client.ReaperModel;
import com.soldelio.jrhfantasy.beast.client.ReaperRenderer;
import com.soldelio.jrhfantasy.beast.client.TenguModel;
import com.soldelio.jrhfantasy.beast.client.TenguRenderer;
import com.soldelio.jrhfantasy.beast.client.ThriKreenModel;
import com.soldelio.jrhfantasy.beast.client.ThriKreenRenderer;
import com.soldelio.jrhfantasy.beast.client.TrollModel;
import com.soldelio.jrhfantasy.beast.client.TrollRenderer;
import com.soldelio.jrhfantasy.beast.client.WhaleModel;
import com.soldelio.jrhfantasy.beast.client.WhaleRenderer;
import com.soldelio.jrhfantasy.beast.entity.DragonEntity;
import com.soldelio.jrhfantasy.beast.entity.HarpyEntity;
import com.soldelio.jrhfantasy.beast.entity.MerfolkEntity;
import com.soldelio.jrhfantasy.beast.registry.ModEntities;
import com.soldelio.jrhfantasy.gate.DevLog;
import com.soldelio.jrhfantasy.neoforge.compat.ClientModInitializer;
import com.soldelio.jrhfantasy.neoforge.compat.EntityRendererRegistry;
import com.soldelio.jrhfantasy.neoforge.compat.FabricLoader;
import com.soldelio.jrhfantasy.neoforge.compat.ModelLayerRegistry;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;

public class JrhBeastClient implements ClientModInitializer {

    /**
     * Looks up this mod's container by MOD_ID and returns its metadata's friendly version string;
     * if no container is found the Optional is empty and the log shows "unknown".
     */
    private static String version() {
        return FabricLoader.getInstance().getModContainer(JrhBeast.MOD_ID)
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse("unknown");
    }

    @Override
    public void onInitializeClient() {
        // Logs that the client code is running and which version is loaded.
        DevLog.println("[jrhfantasy] beast content client init " + version());
        // Each renderer bakes its layer in its constructor through ctx.bakeLayer, as
        // AlligatorRenderer does, so any layer location a renderer uses needs a definition
        // registered here under the same ModelLayerLocation.
        ModelLayerRegistry.registerModelLayer(TrollRenderer.TROLL_LAYER, TrollModel::createBodyLayer);
        ModelLayerRegistry.registerModelLayer(GremlinRenderer.GREMLIN_LAYER, GremlinModel::createBodyLayer);
        EntityRendererRegistry.register(ModEntities.TROLL, TrollRenderer::new);
        EntityRendererRegistry.register(ModEntities.GREMLIN, GremlinRenderer::new);
        // frost troll + its thrown ice chunk
        ModelLayerRegistry.registerModelLayer(FrostTrollRenderer.FROST_TROLL_LAYER, FrostTrollModel::createBodyLayer);
        EntityRendererRegistry.register(ModEntities.FROST_TROLL, FrostTrollRenderer::new);
        // The ice chunk is drawn with the stock thrown-item renderer, so it needs no model layer
        // of its own.
        EntityRendererRegistry.register(ModEntities.ICE_CHUNK, ThrownItemRenderer::new);
        ModelLayerRegistry.registerModelLayer(LizardmanRenderer.LIZARDMAN_LAYER, LizardmanModel::createBodyLayer);
        EntityRendererRegistry.register(ModEntities.LIZARDMAN, LizardmanRenderer::new);
        ModelLayerRegistry.registerModelLayer(TenguRenderer.TENGU_LAYER, TenguModel::createBodyLayer);
        EntityRendererRegistry.register(ModEntities.TENGU, TenguRenderer::new);
        ModelLayerRegistry.registerModelLayer(WhaleRenderer.WHALE_LAYER, WhaleModel::createBodyLayer);
        EntityRendererRegistry.register(ModEntities.WHALE, WhaleRenderer::new);
        ModelLayerRegistry.registerModelLayer(ThriKreenRenderer.THRIKREEN_LAYER, ThriKreenModel::createBodyLayer);
        EntityRendererRegistry.register(ModEntities.THRIKREEN, ThriKreenRenderer::new);
        ModelLayerRegistry.registerModelLayer(AlligatorRenderer.ALLIGATOR_LAYER, AlligatorModel::createBodyLayer);
        EntityRendererRegistry.register(ModEntities.ALLIGATOR, AlligatorRenderer::new);
        ModelLayerRegistry.registerModelLayer(CyclopsRenderer.CYCLOPS_LAYER, CyclopsModel::createBodyLayer);
        EntityRendererRegistry.register(ModEntities.CYCLOPS, CyclopsRenderer::new);
        ModelLayerRegistry.registerModelLayer(MinotaurRenderer.MINOTAUR_LAYER, MinotaurModel::createBodyLayer);
        EntityRendererRegistry.register(ModEntities.MINOTAUR, MinotaurRenderer::new);
        ModelLayerRegistry.registerModelLayer(ReaperRenderer.REAPER_LAYER, ReaperModel::createBodyLayer);
        EntityRendererRegistry.register(ModEntities.REAPER, ReaperRenderer::new);
        ModelLayerRegistry.registerModelLayer(GiantCrabRenderer.GIANTCRAB_LAYER, GiantCrabModel::createBodyLayer);
        EntityRendererRegistry.register(ModEntities.GIANTCRAB, GiantCrabRenderer::new);
        // The three dragon entity types share one dragon layer; their lambdas differ only in the
        // Variant handed to DragonRenderer.
        ModelLayerRegistry.registerModelLayer(DragonRenderer.DRAGON_LAYER, DragonModel::createBodyLayer);
        EntityRendererRegistry.register(ModEntities.DRAGON_RED,
                ctx -> new DragonRenderer(ctx, DragonEntity.Variant.RED));
        EntityRendererRegistry.register(ModEntities.DRAGON_GREEN,
                ctx -> new DragonRenderer(ctx, DragonEntity.Variant.GREEN));
        EntityRendererRegistry.register(ModEntities.DRAGON_BLUE,
                ctx -> new DragonRenderer(ctx, DragonEntity.Variant.BLUE));
        // harpy: Ordinary and Stone variants share one model layer and renderer.
        ModelLayerRegistry.registerModelLayer(HarpyRenderer.HARPY_LAYER, HarpyModel::createBodyLayer);
        EntityRendererRegistry.register(ModEntities.HARPY, ctx -> new HarpyRenderer(ctx, HarpyEntity.Variant.ORDINARY));
        EntityRendererRegistry.register(ModEntities.HARPY_STONE, ctx -> new HarpyRenderer(ctx, HarpyEntity.Variant.STONE));
        // Dragon breath reuses the thrown-item renderer, like the ice chunk.
        EntityRendererRegistry.register(ModEntities.DRAGON_BREATH, ThrownItemRenderer::new);
        // NoopRenderer draws nothing, so dragon part entities get no visuals of their own.
        EntityRendererRegistry.register(ModEntities.DRAGON_PART, NoopRenderer::new);
        // kobold: green and blue variants, same model, different texture.
        ModelLayerRegistry.registerModelLayer(KoboldRenderer.KOBOLD_LAYER, KoboldModel::createBodyLayer);
        // Both kobold types share KOBOLD_LAYER; they differ in the boolean argument (false for
        // green, true for blue) and in the texture constant.
        EntityRendererRegistry.register(ModEntities.KOBOLD_GREEN,
                ctx -> new KoboldRenderer(ctx, false, KoboldRenderer.TEXTURE_GREEN));
        EntityRendererRegistry.register(ModEntities.KOBOLD_BLUE,
                ctx -> new KoboldRenderer(ctx, true, KoboldRenderer.TEXTURE_BLUE));
        // merfolk: one model layer per (body, role) pairing.
        for (MerfolkModel.Body b : MerfolkModel.Body.values()) {
            for (MerfolkModel.Role r : MerfolkModel.Role.values()) {
                ModelLayerRegistry.registerModelLayer(MerfolkRenderer.layerFor(b, r),
                        () -> MerfolkModel.createBodyLayer(b, r));
            }
        }
        // Each merfolk entity type binds to a MerfolkRenderer whose (body, role)
        // comes from the matching registry index.
        for (int i = 0; i < ModEntities.MERFOLK.size(); i++) {
            // Only MALE maps to the male model; any other body value, null included, falls through
            // to FEMALE.
            MerfolkModel.Body b = ModEntities.MERFOLK_BODY.get(i) == MerfolkEntity.Body.MALE
                    ? MerfolkModel.Body.MALE : MerfolkModel.Body.FEMALE;
            MerfolkEntity.Role er = ModEntities.MERFOLK_ROLE.get(i);
            // GUARD and SHOPKEEPER map to the model roles of the same name; every other role, null
            // included, becomes ORDINARY.
            MerfolkModel.Role r = er == MerfolkEntity.Role.GUARD ? MerfolkModel.Role.GUARD
                    : er == MerfolkEntity.Role.SHOPKEEPER ? MerfolkModel.Role.SHOPKEEPER
                    : MerfolkModel.Role.ORDINARY;
            // b and r are declared inside the loop body, so each factory lambda keeps the pairing
            // for its own index rather than the last one.
            EntityRendererRegistry.register(ModEntities.MERFOLK.get(i), ctx -> new MerfolkRenderer(ctx, b, r));
        }
    }
}
