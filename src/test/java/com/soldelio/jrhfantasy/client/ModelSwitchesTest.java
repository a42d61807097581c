/*
 * Checks per-frame choices made inside three mod models. Each test builds a renderer from its
 * registered provider, extracts a render state from a freshly created mob, and then either poses
 * the model directly or submits through the renderer. renderer() and extract() use the running
 * game's model map and overworld, which the @BeforeAll start makes available before any
 * ModEntities field is read. The goblin and treant tests call setupAnim on the renderer's model
 * and read a part's xRot straight away, since the next setupAnim overwrites it. The high elf test
 * submits and then inspects which parts are visible.
 */
package com.soldelio.jrhfantasy.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.beast.client.BeastRenderState;
import com.soldelio.jrhfantasy.beast.client.ReaperModel;
import com.soldelio.jrhfantasy.registry.ModEntities;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Per-frame switches in the models: the goblin's stance, the high elf's profession gear and the treant's wake. */
class ModelSwitchesTest {

    /** The entity types are read below before any fixture call, so the game starts first. */
    @BeforeAll
    static void start() {
        HostFixture.server();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static MobRenderer renderer(EntityType<?> type) {
        // Raw types because the provider map holds wildcard types. Each call creates a new
        // renderer, and the cast throws ClassCastException if the type's renderer is not a
        // MobRenderer, which fails the calling test.
        EntityRendererProvider provider = EntityRenderers.providers().get(type);
        return (MobRenderer) provider.create(new EntityRendererProvider.Context(Minecraft.getInstance().getEntityModels().roots()));
    }

    @SuppressWarnings("unchecked")
    private static <S> S extract(MobRenderer renderer, EntityType<? extends Mob> type) {
        Mob mob = type.create(HostFixture.overworld(), EntitySpawnReason.COMMAND);
        // The mob is created but never added to the level. The unchecked cast lets the caller name
        // the state class, so a mismatch surfaces only at the caller's first use. Partial tick 0
        // extracts at the start of the tick.
        return (S) renderer.createRenderState(mob, 0f);
    }

    /** A goblin is posed crouched, a hobgoblin (same model) upright: the torso leans less, the arms hang. */
    @Test
    @SuppressWarnings("unchecked")
    void goblinCrouchesAndHobgoblinStandsUpright() {
        MobRenderer<?, GoblinRenderState, GoblinModel> goblins = renderer(ModEntities.GOBLIN);
        MobRenderer<?, GoblinRenderState, GoblinModel> hobgoblins = renderer(ModEntities.HOBGOBLIN);
        GoblinRenderState goblin = extract(goblins, ModEntities.GOBLIN);
        GoblinRenderState hobgoblin = extract(hobgoblins, ModEntities.HOBGOBLIN);
        // Both mobs are fresh, so the upright flag comes from the entity type alone.
        assertFalse(goblin.upright);
        assertTrue(hobgoblin.upright);

        // The hobgoblin state is posed on the goblin renderer's model too, so the two lean values
        // differ only by the state passed in.
        GoblinModel model = goblins.getModel();
        model.setupAnim(goblin);
        float crouchLean = model.root().getChild("torso").xRot;
        model.setupAnim(hobgoblin);
        float uprightLean = model.root().getChild("torso").xRot;
        // Crouched 0.35 radians against upright 0.05, each checked to within 1e-6.
        assertEquals(0.35f, crouchLean, 1e-6f);
        assertEquals(0.05f, uprightLean, 1e-6f);
    }

    /**
     * The smith skins take the smith geometry, the others the town geometry, whose profession props
     * show for the gear key only; a hand prop hides while that hand holds an item.
     */
    @Test
    @SuppressWarnings("unchecked")
    void highElfShowsTheGearOfItsProfession() {
        MobRenderer<?, HighElfBlacksmithRenderState, HighElfBlacksmithModel> renderer = renderer(ModEntities.HIGH_ELF_BLACKSMITH);
        HighElfBlacksmithRenderState state = extract(renderer, ModEntities.HIGH_ELF_BLACKSMITH);
        // A freshly created blacksmith extracts the weaponsmith texture and gear key.
        assertEquals(HighElfBlacksmithRenderer.WEAPONSMITH_TEXTURE, state.texture);
        assertEquals("weaponsmith", state.gearKey);
        // The first submit lets the renderer settle on a model for this texture; getModel below
        // returns the one it chose.
        renderer.submit(state, new PoseStack(), new SubmitNodeCollector(), new CameraRenderState());
        HighElfBlacksmithModel smith = renderer.getModel();

        // The same state object is edited in place rather than extracted again, so only texture
        // and gear key change.
        state.texture = HighElfBlacksmithRenderer.COLONIST_TEXTURE;
        state.gearKey = "fisherman";
        renderer.submit(state, new PoseStack(), new SubmitNodeCollector(), new CameraRenderState());
        HighElfBlacksmithModel town = renderer.getModel();
        // Switching to the colonist texture makes getModel return a different instance, the town
        // geometry.
        assertNotSame(smith, town);
        ModelPart body = town.root().getChild("body");
        ModelPart arm = body.getChild("arm_right");
        ModelPart cape = body.getChild("x_cleric_recruiter_guard_expeditionmaster__cape");
        // With the fisherman key, only the rod shows; the spear and the cape stay hidden.
        assertTrue(arm.getChild("x_fisherman__rod").visible);
        assertFalse(arm.getChild("x_guard__spear").visible);
        assertFalse(cape.visible);

        // The part references taken above are still read after this submit, so the town model
        // instance is reused and its visibility rewritten per submit.
        state.gearKey = "guard";
        renderer.submit(state, new PoseStack(), new SubmitNodeCollector(), new CameraRenderState());
        assertFalse(arm.getChild("x_fisherman__rod").visible);
        assertTrue(arm.getChild("x_guard__spear").visible);
        assertTrue(cape.visible);

        // Putting a bucket in the right-hand item state hides the spear on that arm, while the
        // cape, which is not a hand prop, stays visible.
        new ItemModelResolver().updateForTopItem(state.rightHandItemState, new ItemStack(Items.BUCKET));
        renderer.submit(state, new PoseStack(), new SubmitNodeCollector(), new CameraRenderState());
        assertFalse(arm.getChild("x_guard__spear").visible);
        assertTrue(cape.visible);
    }

    /**
     * Submitting only queues the treant model with its state; the host poses it later from that
     * state. Two treants in one frame, one awake and one dormant, each keep their own branch pose.
     */
    @Test
    @SuppressWarnings("unchecked")
    void eachTreantIsPosedFromItsOwnWake() {
        // Fully qualified because this ModEntities, from the beast registry, clashes with the
        // imported one.
        EntityType<? extends Mob> treant = com.soldelio.jrhfantasy.beast.registry.ModEntities.REAPER;
        MobRenderer<?, BeastRenderState, ReaperModel> renderer = renderer(treant);
        // Two separate states from two fresh mobs; only the first is flipped awake.
        BeastRenderState awake = extract(renderer, treant);
        BeastRenderState dormant = extract(renderer, treant);
        awake.reaperAwake = true;
        SubmitNodeCollector collector = new SubmitNodeCollector();
        // Both are submitted into one collector before any posing. If submit posed the shared
        // model itself, the second state would overwrite the first.
        renderer.submit(awake, new PoseStack(), collector, new CameraRenderState());
        renderer.submit(dormant, new PoseStack(), collector, new CameraRenderState());

        ReaperModel model = renderer.getModel();
        ModelPart branch = model.root().getChild("trunk_lower").getChild("trunk_upper").getChild("branch_left");
        // Posing from each state in turn gives -0.95 for the awake branch and 0 for the dormant
        // one.
        model.setupAnim(awake);
        assertEquals(-0.95f, branch.xRot, 1e-6f);
        model.setupAnim(dormant);
        assertEquals(0.0f, branch.xRot, 1e-6f);
    }
}
