/*
 * Sets up the mod's client side at startup. onInitializeClient first starts several client
 * subsystems and a HUD bar. It then pairs each entity type with a model layer definition and a
 * renderer factory, so the renderer can build its model from that layer location. It also links
 * screens to menu types and logs once at the end. The helpers biped and quad bundle a layer and
 * renderer registration for species that share one model class, and pass the same dims to both
 * halves.
 */
package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.beast.JrhBeastClient;
import com.soldelio.jrhfantasy.boneyard.BoneyardSkulls;
import com.soldelio.jrhfantasy.client.boneyard.BoneyardSkullModel;
import com.soldelio.jrhfantasy.client.boneyard.BoneyardSkullRenderer;
import com.soldelio.jrhfantasy.client.drake.BlinkDrakeModel;
import com.soldelio.jrhfantasy.client.drake.BlinkDrakeRenderer;
import com.soldelio.jrhfantasy.client.drow.DriderModel;
import com.soldelio.jrhfantasy.client.drow.DriderRenderer;
import com.soldelio.jrhfantasy.client.drow.DrowBodyModel;
import com.soldelio.jrhfantasy.client.drow.DrowRenderer;
import com.soldelio.jrhfantasy.client.dwarf.ArchitectDwarfRenderer;
import com.soldelio.jrhfantasy.client.dwarf.BuilderDwarfRenderer;
import com.soldelio.jrhfantasy.client.dwarf.DwarfTier3Model;
import com.soldelio.jrhfantasy.client.dwarf.EngineerDwarfRenderer;
import com.soldelio.jrhfantasy.client.dwarf.RecruiterDwarfRenderer;
import com.soldelio.jrhfantasy.client.dwarf.ShipEntityModel;
import com.soldelio.jrhfantasy.client.dwarf.ShipEntityRenderer;
import com.soldelio.jrhfantasy.client.dwarf.TraderDwarfRenderer;
import com.soldelio.jrhfantasy.client.dwarf.WagonEntityModel;
import com.soldelio.jrhfantasy.client.dwarf.WagonEntityRenderer;
import com.soldelio.jrhfantasy.client.dwarf.WagonScreen;
import com.soldelio.jrhfantasy.client.dwarf.WarriorDwarfRenderer;
import com.soldelio.jrhfantasy.client.eclipse.EclipseFlytrapModel;
import com.soldelio.jrhfantasy.client.eclipse.EclipseFlytrapRenderer;
import com.soldelio.jrhfantasy.client.eclipse.SkyWispModel;
import com.soldelio.jrhfantasy.client.eclipse.SkyWispRenderer;
import com.soldelio.jrhfantasy.client.flayer.MindFlayerModel;
import com.soldelio.jrhfantasy.client.flayer.MindFlayerRenderer;
import com.soldelio.jrhfantasy.client.r0.CreatureLayers;
import com.soldelio.jrhfantasy.client.undead.ZombieDwarfRenderer;
import com.soldelio.jrhfantasy.client.undead.ZombieElfRenderer;
import com.soldelio.jrhfantasy.client.wildlife.BipedDims;
import com.soldelio.jrhfantasy.client.wildlife.BipedModel;
import com.soldelio.jrhfantasy.client.wildlife.BipedRenderer;
import com.soldelio.jrhfantasy.client.wildlife.BipedSpecies;
import com.soldelio.jrhfantasy.client.wildlife.QuadrupedDims;
import com.soldelio.jrhfantasy.client.wildlife.QuadrupedModel;
import com.soldelio.jrhfantasy.client.wildlife.QuadrupedRenderer;
import com.soldelio.jrhfantasy.client.wildlife.QuadrupedSpecies;
import com.soldelio.jrhfantasy.client.wildlife.SwimmerModel;
import com.soldelio.jrhfantasy.client.wildlife.SwimmerRenderer;
import com.soldelio.jrhfantasy.client.wildlife.SwimmerSpecies;
import com.soldelio.jrhfantasy.client.wildlife.WingedModel;
import com.soldelio.jrhfantasy.client.wildlife.WingedRenderer;
import com.soldelio.jrhfantasy.client.wildlife.WingedSpecies;
import com.soldelio.jrhfantasy.client.wildlife.WispModel;
import com.soldelio.jrhfantasy.client.wildlife.WispRenderer;
import com.soldelio.jrhfantasy.eclipse.EclipseEntities;
import com.soldelio.jrhfantasy.entity.dwarf.vehicle.WagonMenu;
import com.soldelio.jrhfantasy.entity.vehicle.ElvenWagonMenu;
import com.soldelio.jrhfantasy.gate.DevBridge;
import com.soldelio.jrhfantasy.neoforge.compat.ClientModInitializer;
import com.soldelio.jrhfantasy.neoforge.compat.EntityRendererRegistry;
import com.soldelio.jrhfantasy.neoforge.compat.HudElementRegistry;
import com.soldelio.jrhfantasy.neoforge.compat.ModelLayerRegistry;
import com.soldelio.jrhfantasy.neoforge.compat.VanillaHudElements;
import com.soldelio.jrhfantasy.registry.ModEntities;
import com.soldelio.jrhfantasy.registry.ModMenus;
import com.soldelio.jrhfantasy.umbra.CavernClient;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers all JrhFantasy client-side content.
 *
 * <p>Client-only API calls go through the {@code com.soldelio.jrhfantasy.neoforge.compat}
 * helper classes ({@link ModelLayerRegistry}, {@link EntityRendererRegistry}, etc.).
 */
public class JrhFantasyClient implements ClientModInitializer {

	/**
	 * Used only once, for the closing message of onInitializeClient.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger("jrhfantasy-client");

	/** Registers the biped ModelLayer + renderer pair for a species. */
	private static <T extends Mob> void biped(
			ModelLayerLocation layer, BipedDims dims,
			EntityType<T> type) {
		// The supplier captures dims, so the layer geometry is built from this species' dimensions
		// whenever the registry calls it, not at this line.
		ModelLayerRegistry.registerModelLayer(layer, () -> BipedModel.createBodyLayer(dims));
		// The renderer gets the same layer location and dims that were just registered, so the
		// model it bakes matches the geometry above; a different layer argument here would
		// decouple the two.
		EntityRendererRegistry.register(type, ctx -> new BipedRenderer(ctx, layer, dims));
	}

	/** Registers the quadruped ModelLayer + renderer pair for a species. */
	private static <T extends Mob> void quad(
			ModelLayerLocation layer, QuadrupedDims dims,
			EntityType<T> type) {
		// Same pattern as biped: geometry comes from the captured QuadrupedDims when the supplier
		// is invoked.
		ModelLayerRegistry.registerModelLayer(layer, () -> QuadrupedModel.createBodyLayer(dims));
		// Layer and dims are shared with the registration above, so one QuadrupedRenderer class
		// can draw any quadruped species that is registered through this helper.
		EntityRendererRegistry.register(type, ctx -> new QuadrupedRenderer(ctx, layer, dims));
	}

	/**
	 * Entry point of the ClientModInitializer contract. The steps run in order: client subsystems
	 * and the HUD bar, then model and renderer pairs, then menu screens, then the log line.
	 */
	@Override
	public void onInitializeClient() {
		// Subsystem setup runs before any rendering registration in this method.
		SprintKeyReporter.register();
		ClientEclipse.register();
		FantasySky.install();
		// Creates a separate JrhBeastClient and runs its initializer inline, so its registrations
		// finish during this call rather than as a separate loader entry.
		new JrhBeastClient().onInitializeClient();

		// Flight-stamina HUD bar, drawn after the hotbar.
		HudElementRegistry.attachElementAfter(VanillaHudElements.HOTBAR,
				Identifier.fromNamespaceAndPath("jrhfantasy", "flight_stamina"),
				new FlightStaminaHud());

		// Dev rig-dump harness hook.
		DevBridge.install("com.soldelio.jrhfantasy.dev.RigDump");
		// Installed after the dev hook and before any entity renderer is registered.
		CavernClient.install();

		// --- HighElfBlacksmith ---
		ModelLayerRegistry.registerModelLayer(
				HighElfBlacksmithRenderer.BLACKSMITH_LAYER, HighElfBlacksmithModel::createBodyLayer);
		// The constructor reference acts as the renderer factory, called later with the renderer
		// context; the layer it reads is the one registered just above.
		EntityRendererRegistry.register(ModEntities.HIGH_ELF_BLACKSMITH, HighElfBlacksmithRenderer::new);


		// --- HighElfGuard ---
		ModelLayerRegistry.registerModelLayer(
				HighElfGuardRenderer.GUARD_LAYER, HighElfGuardModel::createBodyLayer);
		EntityRendererRegistry.register(ModEntities.HIGH_ELF_GUARD, HighElfGuardRenderer::new);

		// --- Drow (dark elf) variants ---
		ModelLayerRegistry.registerModelLayer(DrowRenderer.DROW_LAYER, DrowBodyModel::createSwordsmanLayer);
		// The four drow variants each get a distinct layer location, all built by factory methods
		// on DrowBodyModel.
		ModelLayerRegistry.registerModelLayer(DrowRenderer.DROW_SPEARMAN_LAYER, DrowBodyModel::createSpearmanLayer);
		ModelLayerRegistry.registerModelLayer(DrowRenderer.DROW_CROSSBOW_LAYER, DrowBodyModel::createCrossbowLayer);
		ModelLayerRegistry.registerModelLayer(DrowRenderer.DROW_CASTER_LAYER, DrowBodyModel::createCasterLayer);
		// The four drow types share one renderer class; the string argument is the only thing that
		// differs between the four registrations below.
		EntityRendererRegistry.register(ModEntities.DROW_SWORDSMAN, ctx -> new DrowRenderer(ctx, "drow_swordsman"));
		EntityRendererRegistry.register(ModEntities.DROW_SPEARMAN, ctx -> new DrowRenderer(ctx, "drow_spearman"));
		EntityRendererRegistry.register(ModEntities.DROW_CROSSBOW, ctx -> new DrowRenderer(ctx, "drow_crossbow"));
		EntityRendererRegistry.register(ModEntities.DROW_CASTER, ctx -> new DrowRenderer(ctx, "drow_caster"));

		// --- Undead ---
		ModelLayerRegistry.registerModelLayer(ZombieElfRenderer.ZOMBIE_ELF_LAYER, CreatureLayers::zombieElf);
		// The lambda is equivalent to a constructor reference; ZombieElfRenderer gets only the
		// context, so its layer must be the ZOMBIE_ELF_LAYER registered above.
		EntityRendererRegistry.register(ModEntities.ZOMBIE_ELF, ctx -> new ZombieElfRenderer(ctx));
		ModelLayerRegistry.registerModelLayer(ZombieDwarfRenderer.ZOMBIE_DWARF_LAYER, CreatureLayers::zombieDwarf);
		EntityRendererRegistry.register(ModEntities.ZOMBIE_DWARF, ctx -> new ZombieDwarfRenderer(ctx));

		// --- Mind flayer (illithid) ---
		ModelLayerRegistry.registerModelLayer(
				MindFlayerRenderer.FLAYER_LAYER, MindFlayerModel::createBodyLayer);
		// The layer comes from MindFlayerModel and is keyed by the renderer's own FLAYER_LAYER
		// constant.
		EntityRendererRegistry.register(ModEntities.MIND_FLAYER, MindFlayerRenderer::new);

		// --- Drider ---
		ModelLayerRegistry.registerModelLayer(
				DriderRenderer.DRIDER_LAYER, DriderModel::createBodyLayer);
		// The drider uses its own model class and layer, not the drow body layers.
		EntityRendererRegistry.register(ModEntities.DRIDER, DriderRenderer::new);

		// --- Elven ship and wagon ---
		ModelLayerRegistry.registerModelLayer(
				ElvenShipRenderer.SHIP_LAYER, ElvenShipModel::createBodyLayer);
		// The elven ship and wagon each register one layer and one renderer; the wagon's screen is
		// linked in the next block.
		EntityRendererRegistry.register(ModEntities.ELVEN_SHIP, ElvenShipRenderer::new);
		ModelLayerRegistry.registerModelLayer(
				ElvenWagonRenderer.WAGON_LAYER, ElvenWagonModel::createBodyLayer);
		EntityRendererRegistry.register(ModEntities.ELVEN_WAGON, ElvenWagonRenderer::new);

		// --- Screens (client-side GUIs wired to menu types from ModMenus) ---
		MenuScreens.register(ModMenus.DONKICORNASUS_INVENTORY, DonkicornasusInventoryScreen::new);
		// The cast assumes every menu opened for ModMenus.ELVEN_WAGON is an ElvenWagonMenu; a menu
		// of any other class would throw ClassCastException when the screen is built.
		MenuScreens.register(ModMenus.ELVEN_WAGON,
				(menu, inv, title) -> new ElvenWagonScreen((ElvenWagonMenu) menu, inv, title));

		// --- Magic Carpet ---
		ModelLayerRegistry.registerModelLayer(MagicCarpetRenderer.CARPET_LAYER, MagicCarpetModel::createBodyLayer);
		EntityRendererRegistry.register(ModEntities.MAGIC_CARPET, MagicCarpetRenderer::new);

		// --- Lich ---
		ModelLayerRegistry.registerModelLayer(LichRenderer.LICH_LAYER, LichModel::createBodyLayer);
		// The phylactery projectile below needs no model layer because ThrownItemRenderer draws
		// the entity's item instead of a baked model.
		EntityRendererRegistry.register(ModEntities.LICH, LichRenderer::new);
		// Phylactery projectile is drawn by the vanilla ThrownItemRenderer.
		EntityRendererRegistry.register(ModEntities.PHYLACTERY_PROJECTILE, ctx -> new ThrownItemRenderer(ctx));

		// --- Giants: model layers, then one renderer per variant ---
		ModelLayerRegistry.registerModelLayer(StormGiantRenderer.STORM_GIANT_LAYER, StormGiantModel::createBodyLayer);
		ModelLayerRegistry.registerModelLayer(HillGiantRenderer.HILL_GIANT_LAYER, HillGiantModel::createBodyLayer);
		ModelLayerRegistry.registerModelLayer(FrostGiantRenderer.FROST_GIANT_LAYER, FrostGiantModel::createBodyLayer);
		ModelLayerRegistry.registerModelLayer(StoneGiantRenderer.STONE_GIANT_LAYER, StoneGiantModel::createBodyLayer);
		ModelLayerRegistry.registerModelLayer(FireGiantRenderer.FIRE_GIANT_LAYER, FireGiantModel::createBodyLayer);
		EntityRendererRegistry.register(ModEntities.HILL_GIANT, HillGiantRenderer::new);
		EntityRendererRegistry.register(ModEntities.FROST_GIANT, FrostGiantRenderer::new);
		EntityRendererRegistry.register(ModEntities.STORM_GIANT, StormGiantRenderer::new);
		EntityRendererRegistry.register(ModEntities.STONE_GIANT, StoneGiantRenderer::new);
		// All five giant layers are registered first, then the five renderers; each renderer
		// depends only on its own layer constant.
		EntityRendererRegistry.register(ModEntities.FIRE_GIANT, FireGiantRenderer::new);
		// Boulder projectile, drawn as a thrown item at 4x scale.
		EntityRendererRegistry.register(ModEntities.BOULDER, ctx -> new ThrownItemRenderer(ctx, 4.0f, false));

		// --- Fantasy horse family. All these entity types share FantasyHorseRenderer
		//     and the 5 shared layer locations.
		ModelLayerRegistry.registerModelLayer(FantasyHorseRenderer.LAYER, FantasyHorseModel::createBodyLayer);
		// Five layer locations on FantasyHorseRenderer are all built from FantasyHorseModel
		// factory methods; every horse-family type below uses this same set.
		ModelLayerRegistry.registerModelLayer(FantasyHorseRenderer.LAYER_BABY, FantasyHorseModel::createBabyLayer);
		ModelLayerRegistry.registerModelLayer(FantasyHorseRenderer.LAYER_SADDLE, FantasyHorseModel::createSaddleLayer);
		ModelLayerRegistry.registerModelLayer(FantasyHorseRenderer.LAYER_ARMOR, FantasyHorseModel::createArmorLayer);
		ModelLayerRegistry.registerModelLayer(FantasyHorseRenderer.LAYER_DONKEY_CHEST, FantasyHorseModel::createDonkeyChestLayer);
		// Six entity types are bound to the same constructor, so any change to
		// FantasyHorseRenderer or its five layers affects all of them at once.
		EntityRendererRegistry.register(ModEntities.UNICORN, FantasyHorseRenderer::new);
		EntityRendererRegistry.register(ModEntities.PEGASUS, FantasyHorseRenderer::new);
		EntityRendererRegistry.register(ModEntities.NIGHTMARE, FantasyHorseRenderer::new);
		EntityRendererRegistry.register(ModEntities.ALICORN, FantasyHorseRenderer::new);
		EntityRendererRegistry.register(ModEntities.ELEVATED_MULE, FantasyHorseRenderer::new);
		// DONKICORNASUS also has an inventory screen, registered earlier through
		// ModMenus.DONKICORNASUS_INVENTORY.
		EntityRendererRegistry.register(ModEntities.DONKICORNASUS, FantasyHorseRenderer::new);

		// --- Quadruped wildlife. One shared QuadrupedModel build per species. ---
		quad(QuadrupedSpecies.LAYER_TIGER, QuadrupedSpecies.TIGER, ModEntities.TIGER);
		// Each quad call registers a layer and a renderer together. Adding a species needs a layer
		// location, a QuadrupedDims value and an entity type, the same three arguments as these
		// calls.
		quad(QuadrupedSpecies.LAYER_BEAR, QuadrupedSpecies.BEAR, ModEntities.BEAR);
		quad(QuadrupedSpecies.LAYER_DEER, QuadrupedSpecies.DEER, ModEntities.DEER);
		quad(QuadrupedSpecies.LAYER_MOOSE, QuadrupedSpecies.MOOSE, ModEntities.MOOSE);
		quad(QuadrupedSpecies.LAYER_KITSUNE, QuadrupedSpecies.KITSUNE, ModEntities.KITSUNE);

		// --- Swimmer: shark uses SwimmerModel. ---
		ModelLayerRegistry.registerModelLayer(SwimmerSpecies.LAYER_SHARK, () -> SwimmerModel.createBodyLayer(SwimmerSpecies.SHARK));
		// No helper exists for swimmers, so the shark writes out the layer and renderer pair
		// inline; both lines must name LAYER_SHARK and SHARK so the model and renderer agree.
		EntityRendererRegistry.register(ModEntities.SHARK, ctx -> new SwimmerRenderer(ctx, SwimmerSpecies.LAYER_SHARK, SwimmerSpecies.SHARK));

		// --- Bipeds. One shared BipedModel build per species. ---
		biped(BipedSpecies.LAYER_PENGUIN, BipedSpecies.PENGUIN, ModEntities.PENGUIN);
		// The monkey shares BipedModel with the penguin; only the layer location and BipedDims
		// passed in differ.
		biped(BipedSpecies.LAYER_MONKEY, BipedSpecies.MONKEY, ModEntities.MONKEY);

		// --- Pixie ---
		ModelLayerRegistry.registerModelLayer(WingedSpecies.LAYER_PIXIE, () -> WingedModel.createBodyLayer(WingedSpecies.PIXIE));
		// The pixie is written out inline like the shark: the WingedSpecies layer and dims appear
		// in both lines and must stay in step.
		EntityRendererRegistry.register(ModEntities.PIXIE, ctx -> new WingedRenderer(ctx, WingedSpecies.LAYER_PIXIE, WingedSpecies.PIXIE));

		// --- Wisp ---
		ModelLayerRegistry.registerModelLayer(WispRenderer.LAYER, WispModel::createBodyLayer);
		// WispRenderer takes only the context, so it relies on its own LAYER constant registered
		// just above.
		EntityRendererRegistry.register(ModEntities.WISP, ctx -> new WispRenderer(ctx));

		// --- Forest Eclipse ---
		ModelLayerRegistry.registerModelLayer(EclipseFlytrapRenderer.LAYER, EclipseFlytrapModel::createBodyLayer);
		// These entity types come from EclipseEntities, not ModEntities, so the types are resolved
		// from a different registry class.
		EntityRendererRegistry.register(EclipseEntities.ECLIPSE_FLYTRAP, EclipseFlytrapRenderer::new);
		ModelLayerRegistry.registerModelLayer(SkyWispRenderer.LAYER, SkyWispModel::createBodyLayer);
		EntityRendererRegistry.register(EclipseEntities.SKY_WISP, SkyWispRenderer::new);
		// Unlike the boulder at 4x with normal lighting, this bolt is drawn at 1.25x scale with
		// the full-bright flag set, so it renders at full light level regardless of its
		// surroundings.
		EntityRendererRegistry.register(EclipseEntities.SKY_WISP_BOLT, ctx -> new ThrownItemRenderer(ctx, 1.25f, true));

		// The boneyard skull's entity type comes from BoneyardSkulls, and its layer is keyed by
		// the renderer's LAYER constant.
		ModelLayerRegistry.registerModelLayer(BoneyardSkullRenderer.LAYER, BoneyardSkullModel::createBodyLayer);
		EntityRendererRegistry.register(BoneyardSkulls.BONEYARD_SKULL, BoneyardSkullRenderer::new);

		// --- Blink Drake ---
		ModelLayerRegistry.registerModelLayer(BlinkDrakeRenderer.LAYER,
				BlinkDrakeModel::createBodyLayer);
		// The drake's fireball below reuses NightmareFireballRenderer rather than a renderer of
		// its own.
		EntityRendererRegistry.register(ModEntities.BLINK_DRAKE,
				BlinkDrakeRenderer::new);
		// Its fireball projectile uses the nightmare fireball renderer.
		EntityRendererRegistry.register(ModEntities.BLINK_DRAKE_FIREBALL,
				ctx -> new NightmareFireballRenderer(ctx));

		// --- Goblins ---
		ModelLayerRegistry.registerModelLayer(
				GoblinRenderer.GOBLIN_LAYER, GoblinModel::createBodyLayer);
		// Only GOBLIN_LAYER is registered in this block, and GOBLIN and HOBGOBLIN get separate
		// renderer classes.
		EntityRendererRegistry.register(ModEntities.GOBLIN, GoblinRenderer::new);
		EntityRendererRegistry.register(ModEntities.HOBGOBLIN, HobgoblinRenderer::new);

		// --- Gnolls ---
		ModelLayerRegistry.registerModelLayer(
				GnollRenderer.GNOLL_LAYER, GnollModel::createBodyLayer);
		// Only GNOLL_LAYER is registered in this block, and GNOLL and GNOLL_KING get separate
		// renderer classes.
		EntityRendererRegistry.register(ModEntities.GNOLL, GnollRenderer::new);
		EntityRendererRegistry.register(ModEntities.GNOLL_KING, GnollKingRenderer::new);

		// --- Dwarf variants ---
		// Warrior
		ModelLayerRegistry.registerModelLayer(
				WarriorDwarfRenderer.WARRIOR_STOUT_LAYER, DwarfTier3Model::createBodyLayer);
		// The warrior, engineer, recruiter, architect and trader each register a distinct layer
		// location that is built from the same DwarfTier3Model geometry, so every variant bakes
		// its own copy of that layer.
		EntityRendererRegistry.register(ModEntities.WARRIOR_DWARF, WarriorDwarfRenderer::new);
		// Engineer
		ModelLayerRegistry.registerModelLayer(
				EngineerDwarfRenderer.ENGINEER_STOUT_LAYER, DwarfTier3Model::createBodyLayer);
		EntityRendererRegistry.register(ModEntities.ENGINEER_DWARF, EngineerDwarfRenderer::new);
		// Recruiter
		ModelLayerRegistry.registerModelLayer(
				RecruiterDwarfRenderer.RECRUITER_STOUT_LAYER, DwarfTier3Model::createBodyLayer);
		EntityRendererRegistry.register(ModEntities.RECRUITER_DWARF, RecruiterDwarfRenderer::new);
		// Builder — its layer comes from BuilderDwarfRenderer rather than the shared tier-3 model.
		ModelLayerRegistry.registerModelLayer(
				BuilderDwarfRenderer.BUILDER_STOUT_LAYER, BuilderDwarfRenderer::createBuilderLayer);
		// The builder is the one dwarf whose layer geometry comes from a renderer method instead
		// of DwarfTier3Model.
		EntityRendererRegistry.register(ModEntities.BUILDER_DWARF, BuilderDwarfRenderer::new);
		// Architect
		ModelLayerRegistry.registerModelLayer(
				ArchitectDwarfRenderer.ARCHITECT_STOUT_LAYER, DwarfTier3Model::createBodyLayer);
		EntityRendererRegistry.register(ModEntities.ARCHITECT_DWARF, ArchitectDwarfRenderer::new);
		// Trader
		ModelLayerRegistry.registerModelLayer(
				TraderDwarfRenderer.TRADER_STOUT_LAYER, DwarfTier3Model::createBodyLayer);
		EntityRendererRegistry.register(ModEntities.TRADER_DWARF, TraderDwarfRenderer::new);

		// --- Dwarven transport: ship, wagon and the wagon's inventory screen ---
		ModelLayerRegistry.registerModelLayer(
				ShipEntityRenderer.SHIP_LAYER, ShipEntityModel::createBodyLayer);
		// The dwarven ship and wagon use their own model classes, separate from the elven ship and
		// wagon registered earlier.
		EntityRendererRegistry.register(ModEntities.DWARVEN_SHIP, ShipEntityRenderer::new);
		ModelLayerRegistry.registerModelLayer(
				WagonEntityRenderer.WAGON_LAYER, WagonEntityModel::createBodyLayer);
		EntityRendererRegistry.register(ModEntities.DWARVEN_WAGON, WagonEntityRenderer::new);
		// As with the elven wagon, the cast assumes menus of ModMenus.DWARVEN_WAGON are always
		// WagonMenu instances; any other class would throw ClassCastException when the screen is
		// created.
		MenuScreens.register(ModMenus.DWARVEN_WAGON,
				(menu, inv, title) -> new WagonScreen((WagonMenu) menu, inv, title));

		// Reached only if every registration above finished without throwing, so the message
		// confirms the whole method ran.
		LOGGER.info("JRH Fantasy client initialized (custom celestials active in jrhfantasy:fantasy).");
	}
}
