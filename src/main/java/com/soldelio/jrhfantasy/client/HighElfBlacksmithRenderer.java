/*
 * Turns a high elf worker into a per-frame render state and draws it. extractRenderState copies
 * the humanoid pose and held items, picks the skin and gear key from the colonist flag and
 * profession, and folds the greeting bow, work lean and guard stance into one body incline. submit
 * then reads the chosen skin to swap the inherited model field between smith and town geometry
 * before the parent draws, so extraction must run before submit for the same state.
 */
package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.client.r0.CreatureLayers;
import com.soldelio.jrhfantasy.client.r0.GearPaths;
import com.soldelio.jrhfantasy.entity.elf.ElfProfession;
import com.soldelio.jrhfantasy.entity.elf.ForgeLean;
import com.soldelio.jrhfantasy.entity.elf.GreetBow;
import com.soldelio.jrhfantasy.entity.elf.GuardStance;
import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;

/**
 * Renders high elf workers. The profession picks the skin and gear key; the skin picks the
 * smith or town geometry.
 */
public class HighElfBlacksmithRenderer
        extends MobRenderer<HighElfBlacksmith, HighElfBlacksmithRenderState, HighElfBlacksmithModel> {
    /**
     * Layer for the base model baked in the constructor.
     */
    public static final ModelLayerLocation BLACKSMITH_LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("jrhfantasy", "high_elf_blacksmith"), "main");

    public static final Identifier WEAPONSMITH_TEXTURE =
            Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/high_elf_weaponsmith.png");
    public static final Identifier TOOLSMITH_TEXTURE =
            Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/high_elf_blacksmith.png");

    /** Gear key per profession: the lower-case name without underscores. */
    private static final Map<ElfProfession, String> GEAR_KEYS = new EnumMap<>(ElfProfession.class);
    static {
        // Every profession gets a key, e.g. GUARD becomes "guard", and an underscore in a name is
        // dropped.
        for (ElfProfession p : ElfProfession.values()) {
            GEAR_KEYS.put(p, p.name().toLowerCase(java.util.Locale.ROOT).replace("_", ""));
        }
    }

    /**
     * Skin per profession. Professions without an explicit entry use
     * textures/entity/high_elf_&lt;profession&gt;.png.
     */
    private static final Map<ElfProfession, Identifier> SKINS = new EnumMap<>(ElfProfession.class);

    /** Skin worn by colonist elves. */
    public static final Identifier COLONIST_TEXTURE =
            Identifier.fromNamespaceAndPath("jrhfantasy", "textures/entity/high_elf_colonist.png");

    static {
        // Explicit skins go in first so that the computeIfAbsent pass below leaves them alone;
        // GUARD thus wears the town guard texture rather than high_elf_guard.png.
        SKINS.put(ElfProfession.WEAPONSMITH, WEAPONSMITH_TEXTURE);
        SKINS.put(ElfProfession.TOOLSMITH, TOOLSMITH_TEXTURE);
        SKINS.put(ElfProfession.GUARD, Identifier.fromNamespaceAndPath("jrhfantasy",
                "textures/entity/high_elf_town_guard.png"));
        // Fills every remaining profession with the path built from its lower-case name.
        for (ElfProfession p : ElfProfession.values()) {
            SKINS.computeIfAbsent(p, id -> Identifier.fromNamespaceAndPath("jrhfantasy",
                    "textures/entity/high_elf_" + id.name().toLowerCase(java.util.Locale.ROOT)
                            + ".png"));
        }
    }

    private final ItemModelResolver itemModelResolver;
    /**
     * Keeps the constructor-baked model, since submit overwrites the inherited model field each
     * frame.
     */
    private final HighElfBlacksmithModel classicModel = model;
    /** The geometries chosen per frame in submit(). */
    private final HighElfBlacksmithModel smithModel = new HighElfBlacksmithModel(
            CreatureLayers.highElfSmith().bakeRoot());
    private final HighElfBlacksmithModel townModel = new HighElfBlacksmithModel(
            CreatureLayers.highElfTown().bakeRoot(), GearPaths.TOWN);

    @Override
    public void submit(HighElfBlacksmithRenderState state, PoseStack poseStack, SubmitNodeCollector nodeCollector,
            CameraRenderState cameraRenderState) {
        // Smith skins use the smith geometry, every other skin the town geometry.
        model = (state.texture == WEAPONSMITH_TEXTURE || state.texture == TOOLSMITH_TEXTURE)
                ? smithModel : townModel;
        // The model swap must happen before this call, because the parent draws with whatever the
        // model field holds.
        super.submit(state, poseStack, nodeCollector, cameraRenderState);
    }

    public HighElfBlacksmithRenderer(EntityRendererProvider.Context context) {
        super(context, new HighElfBlacksmithModel(context.bakeLayer(BLACKSMITH_LAYER)), 0.5f);
        this.itemModelResolver = context.getItemModelResolver();
        // Draws the items that extractHumanoidRenderState places in each hand.
        this.addLayer(new ItemInHandLayer<>(this));
    }

    @Override
    public HighElfBlacksmithRenderState createRenderState() {
        return new HighElfBlacksmithRenderState();
    }

    @Override
    public void extractRenderState(HighElfBlacksmith entity, HighElfBlacksmithRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Runs after the mob extraction so the humanoid fields, including arm poses and held
        // items, are filled for the hand layer.
        HumanoidMobRenderer.extractHumanoidRenderState(entity, state, partialTick, this.itemModelResolver);
        state.texture = entity.hasColonistSkin()
                ? COLONIST_TEXTURE
                : SKINS.getOrDefault(entity.getProfession(), WEAPONSMITH_TEXTURE);
        // Colonists share one key regardless of profession, matching their shared skin.
        state.gearKey = entity.hasColonistSkin() ? "colonist" : GEAR_KEYS.get(entity.getProfession());

        // The greeting bow takes precedence; otherwise the larger of work lean and guard stance.
        float incline = 0f;
        // A positive tick count means the bow is running and overrides lean and stance entirely.
        int bow = entity.getBowTicksRemaining();
        if (bow > 0) {
            // Elapsed bow time counts up from the start: with 32 ticks left and partial tick 0.5,
            // GreetBow.progress receives 0.5; with 1 tick left it receives 31.5.
            float p = GreetBow.progress(32 - bow + partialTick);
            incline = 25.0f * p;
        } else {
            float lean = entity.workLeanAmount(partialTick);
            if (lean > 0f) {
                // Work lean peaks at 13 degrees, scaled by the eased lean amount and the hammer
                // cycle at the smoothed tick.
                incline = 13.0f * ForgeLean.shape(lean)
                    * ForgeLean.cycle(entity.tickCount + partialTick);
            }
            float guard = entity.combatStanceAmount(partialTick);
            // Taking the maximum means a 12-degree guard stance only shows when it exceeds the
            // current work lean.
            if (guard > 0f) incline = Math.max(incline, 12.0f * GuardStance.shape(guard));
        }
        // Stays zero when no bow, lean or stance is active.
        state.inclineDeg = incline;
    }

    @Override
    public Identifier getTextureLocation(HighElfBlacksmithRenderState state) {
        return state.texture;
    }
}
