/*
 * Sets up the mod at startup: onInitialize registers content, event listeners, tick hooks and
 * commands in a fixed order, then defines the creative tab and the handlers those listeners call.
 * Block and item holders are registered before registryNullScan reflects over their static item
 * fields, and the tab's display callback reads those same fields later, when the tab is built.
 * Newly generated chunks of the fantasy dimension pass through stampWorldFloor, which lays a
 * bedrock floor and a stone band between the three Y constants. Creeper and monster target goals
 * are edited as entities load, and each command handler looks up the fantasy level by key and
 * reports failure to the sender when it is absent. The DIAG counters and sample list are static
 * and thread-safe, so any code can read them.
 */
package com.soldelio.jrhfantasy;

import com.soldelio.jrhfantasy.beast.JrhBeast;
import com.soldelio.jrhfantasy.beast.entity.DragonSkySpawner;
import com.soldelio.jrhfantasy.block.FantasyPortalBlock;
import com.soldelio.jrhfantasy.block.FantasyPortalFrame;
import com.soldelio.jrhfantasy.boneyard.BoneyardSkulls;
import com.soldelio.jrhfantasy.castle.StormCastle;
import com.soldelio.jrhfantasy.eclipse.EclipseClock;
import com.soldelio.jrhfantasy.eclipse.EclipseCreatures;
import com.soldelio.jrhfantasy.eclipse.EclipseEntities;
import com.soldelio.jrhfantasy.eclipse.SkyWispSettings;
import com.soldelio.jrhfantasy.entity.NightmareEntity;
import com.soldelio.jrhfantasy.entity.SprintKeyState;
import com.soldelio.jrhfantasy.entity.dwarf.AbstractDwarfEntity;
import com.soldelio.jrhfantasy.entity.dwarf.economy.DeedTypes;
import com.soldelio.jrhfantasy.entity.dwarf.structure.BuildManager;
import com.soldelio.jrhfantasy.entity.dwarf.structure.SeedNaturalOutpost;
import com.soldelio.jrhfantasy.entity.elf.ElfMobHooks;
import com.soldelio.jrhfantasy.entity.elf.command.JrhElvesCommands;
import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.entity.elf.schedule.ElfScheduler;
import com.soldelio.jrhfantasy.entity.elf.town.LegacyGhostPurge;
import com.soldelio.jrhfantasy.entity.elf.town.SeedNaturalTown;
import com.soldelio.jrhfantasy.entity.giant.GiantHooks;
import com.soldelio.jrhfantasy.entity.giant.GiantSpawner;
import com.soldelio.jrhfantasy.entity.hostile.GnollKingSpawner;
import com.soldelio.jrhfantasy.entity.hostile.HobgoblinSpawner;
import com.soldelio.jrhfantasy.entity.hostile.LichBinding;
import com.soldelio.jrhfantasy.entity.hostile.LichLoreBooks;
import com.soldelio.jrhfantasy.entity.hostile.VanillaMobHooks;
import com.soldelio.jrhfantasy.gate.DevBridge;
import com.soldelio.jrhfantasy.gate.DevEnv;
import com.soldelio.jrhfantasy.gate.DevLog;
import com.soldelio.jrhfantasy.item.DevBorePickaxeItem;
import com.soldelio.jrhfantasy.mixin.MobGoalSelectorAccessor;
import com.soldelio.jrhfantasy.neoforge.compat.CommandRegistrationCallback;
import com.soldelio.jrhfantasy.neoforge.compat.Event;
import com.soldelio.jrhfantasy.neoforge.compat.FabricCreativeModeTab;
import com.soldelio.jrhfantasy.neoforge.compat.ModInitializer;
import com.soldelio.jrhfantasy.neoforge.compat.PlayerBlockBreakEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerChunkEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerEntityEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerLifecycleEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerLivingEntityEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerTickEvents;
import com.soldelio.jrhfantasy.neoforge.compat.UseBlockCallback;
import com.soldelio.jrhfantasy.perf.LoadedCount;
import com.soldelio.jrhfantasy.registry.CreativeTabOrder;
import com.soldelio.jrhfantasy.registry.GiantSounds;
import com.soldelio.jrhfantasy.registry.ModBlocks;
import com.soldelio.jrhfantasy.registry.ModEntities;
import com.soldelio.jrhfantasy.registry.ModFeatures;
import com.soldelio.jrhfantasy.registry.ModItems;
import com.soldelio.jrhfantasy.registry.ModMenus;
import com.soldelio.jrhfantasy.registry.ModSounds;
import com.soldelio.jrhfantasy.registry.ModStructures;
import com.soldelio.jrhfantasy.registry.StoneFamilies;
import com.soldelio.jrhfantasy.tales.TaleBooks;
import com.soldelio.jrhfantasy.umbra.GateTravel;
import com.soldelio.jrhfantasy.worldgen.WorldgenCaches;
import com.soldelio.jrhfantasy.worldgen.feature.DesertStatueFeature;
import com.soldelio.jrhfantasy.worldgen.feature.DwarfStatueFeature;
import com.soldelio.jrhfantasy.worldgen.pyramid.GiantPyramidPiece;
import com.soldelio.jrhfantasy.worldgen.record.PlacementRecords;
import com.soldelio.jrhfantasy.worldgen.structure.SlicedLocate;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enderman;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point run through ModInitializer; every field and helper is static, so the instance holds
 * no state of its own.
 */
public class JrhFantasy implements ModInitializer {

    // DIAG: how many CHUNK_LOAD callbacks have fired.
    public static final java.util.concurrent.atomic.AtomicInteger CHUNK_LOAD_CALLS = new java.util.concurrent.atomic.AtomicInteger();
    // DIAG: how many CHUNK_LOAD fires happen off the server thread.
    public static final java.util.concurrent.atomic.AtomicInteger CHUNK_LOAD_OFF_THREAD = new java.util.concurrent.atomic.AtomicInteger();
    // DIAG: how many floor/barrier writes landed on a block that had a block entity.
    public static final java.util.concurrent.atomic.AtomicInteger FLOOR_BLOCK_ENTITIES = new java.util.concurrent.atomic.AtomicInteger();
    // DIAG: a sample of those block-entity floor blocks (pos + id).
    public static final List<String> FLOOR_BLOCK_ENTITY_SAMPLES = Collections.synchronizedList(new ArrayList<>());

    /**
     * Namespace for every identifier built here, meaning the dimension, tab and biome keys, and
     * also the logger's name.
     */
    public static final String MOD_ID = "jrhfantasy";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Every dimension check in this file compares against this key, and looking it up on the
     * server gives null when no such level is loaded, which each command handles.
     */
    public static final ResourceKey<Level> FANTASY_LEVEL = ResourceKey.create(
            Registries.DIMENSION,
            Identifier.fromNamespaceAndPath(MOD_ID, "fantasy")
    );

    /**
     * Bedrock spans Y -221 to -218 inclusive, four blocks thick, and BARRIER_TOP_Y bounds a
     * two-block stone band at -217 and -216 above it; stampWorldFloor reads all three, so raising
     * BEDROCK_FLOOR_TOP_Y to -217 would shrink the band to one block.
     */
    public static final int BEDROCK_FLOOR_BOTTOM_Y = -221;
    public static final int BEDROCK_FLOOR_TOP_Y = -218;
    public static final int BARRIER_TOP_Y = -216;

    /**
     * Key under which the creative tab is registered near the end of onInitialize.
     */
    private static final ResourceKey<CreativeModeTab> JRH_TAB =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.fromNamespaceAndPath(MOD_ID, "main"));

    /**
     * Base flying speed that /fantasyfly multiplies: 1x restores this value and the 20x cap gives
     * 1.0.
     */
    private static final float VANILLA_FLY_SPEED = 0.05f;

    private static final int RIVER_WATER_TOP_Y = 62;
    private static final int RIVER_SCAN_FLOOR_Y = 46;

    @Override
    public void onInitialize() {
        // Order matters below: ModBlocks and ModItems must be registered before the null scan
        // reads their fields, and the tab and command callbacks read fields that are set by then.
        LoadedCount.register();
        SprintKeyState.register();
        EclipseClock.register();
        TaleBooks.register();
        WorldgenCaches.register();
        // Nightmare riders: fire damage is blocked and their burning is cleared every tick.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, src, amount) ->
                !NightmareEntity.riderFireproof(entity, src));
        ServerTickEvents.END_SERVER_TICK.register(
                server -> { for (ServerPlayer p : server.getPlayerList().getPlayers())
                    NightmareEntity.clearRiderFire(p); });
        // Dumps GiantPyramidPiece.cryptReadout only when DevEnv has any CRYPTTRACE value.
        if (DevEnv.get("CRYPTTRACE") != null) DevLog.println(GiantPyramidPiece.cryptReadout());
        // Runs JrhBeast's own initializer inline, ahead of the sounds, blocks and entities
        // registered below.
        new JrhBeast().onInitialize();
        ModSounds.register();
        GiantSounds.register();
        // Blocks are registered before items; the portal item used for the tab icon and the tab's
        // first entry is held on ModBlocks.
        ModBlocks.register();
        ModEntities.register();
        EclipseEntities.register();
        SkyWispSettings.register();
        EclipseCreatures.register();
        BoneyardSkulls.register();
        GateTravel.install();
        DevBridge.install("com.soldelio.jrhfantasy.dev.DevFarPack");
        ModItems.register();
        StoneFamilies.register();
        // Log the registry null scan when something is null or when REGISTRYTRACE is set.
        String registryScan = registryNullScan();
        // A clean scan ends in exactly "NULL 0" because the list of null fields is appended only
        // when nulls is above zero; one null gives something like "... NULL 1 -> ModItems.CORN",
        // which always logs.
        if (!registryScan.endsWith("NULL 0") || DevEnv.get("REGISTRYTRACE") != null)
            DevLog.println(registryScan);
        // Registered after the scan, which reads only the three holder classes named in
        // registryNullScan, so these registrations are outside its reach either way.
        ModMenus.register();
        DeedTypes.register();
        ModFeatures.register();
        ModStructures.register();
        WildCornPlacement.register();
        NativeSpawns.register();
        SlicedLocate.install();
        PlacementRecords.install();
        FantasyFrogs.register();
        DragonSkySpawner.install();
        DevBridge.install("com.soldelio.jrhfantasy.dev.SpawnCounter");
        DevBridge.install("com.soldelio.jrhfantasy.dev.DevCommandRegistrar");
        DevBridge.install("com.soldelio.jrhfantasy.dev.SpawnCounterCommand");
        SiblingSpawns.register();
        HobgoblinSpawner.register();
        GnollKingSpawner.register();
        VanillaMobHooks.register();
        ElfMobHooks.register();
        ServerTickEvents.END_SERVER_TICK.register(ElfScheduler::tick);
        SeedNaturalTown.register();
        SeedNaturalOutpost.register();
        LegacyGhostPurge.register();
        // Elf commands go through JrhCommandDefer rather than straight onto
        // CommandRegistrationCallback, the way /fantasytp is registered further down.
        JrhCommandDefer.defer((dispatcher, buildContext, env) ->
                JrhElvesCommands.register(dispatcher));
        // Parked builds are drained per server tick and flushed on shutdown.
        ServerTickEvents.END_SERVER_TICK.register(BuildManager::tick);
        ServerLifecycleEvents.SERVER_STOPPING.register(BuildManager::flushAll);
        // Creepers get their retaliation goal swapped for one that ignores dwarves;
        // other monsters (except endermen) gain a dwarf-targeting goal.
        ServerEntityEvents.Load feralTargetRegistrar = (e, w) -> {
            // Creeper is tested first, so creepers never reach the Monster branch and gain no
            // dwarf-targeting goal; other monsters, endermen excepted, get LoadedCount.TargetGoal
            // at priority 3 aimed at AbstractDwarfEntity.
            if (e instanceof Creeper creeper) {
                // Both branches edit the selector exposed through the mixin accessor, and it is
                // the one that holds the HurtByTargetGoal entries.
                GoalSelector targets = ((MobGoalSelectorAccessor) creeper).jrhfantasy$getGiantTargetSelector();
                // Matches are collected first and removed after the loop, since removing while
                // walking getAvailableGoals would change the collection under iteration.
                List<Goal> hurtByTargets = new ArrayList<>();
                int hurtByPriority = 2;
                for (var wrapped : targets.getAvailableGoals()) {
                    var g = wrapped.getGoal();
                    if (g instanceof HurtByTargetGoal) {
                        hurtByTargets.add(g);
                        // If several HurtByTargetGoals exist, the priority of the last one visited
                        // wins; the starting value 2 is never used, because nothing is added when
                        // none were found.
                        hurtByPriority = wrapped.getPriority();
                    }
                }
                for (var g : hurtByTargets) targets.removeGoal(g);
                // One replacement goes in however many goals were removed, and a creeper with no
                // HurtByTargetGoal is left untouched.
                if (!hurtByTargets.isEmpty())
                    targets.addGoal(hurtByPriority, new DwarfBlindHurtByTargetGoal(creeper));
            } else if (e instanceof Monster monster && !(e instanceof Enderman)) {
                ((MobGoalSelectorAccessor) monster).jrhfantasy$getGiantTargetSelector().addGoal(3,
                        new LoadedCount.TargetGoal<>(
                                monster, LoadedCount.DWARF,
                                AbstractDwarfEntity.class, true));
            }
        };
        // Runs in its own phase after the default one.
        var afterSiblings = Identifier.fromNamespaceAndPath("jrhfantasy", "after_siblings");
        // Orders afterSiblings after the default phase, so feralTargetRegistrar sees each entity's
        // goals as left by every ENTITY_LOAD listener registered without a phase,
        // GiantHooks::onEntityLoad below included.
        ServerEntityEvents.ENTITY_LOAD.addPhaseOrdering(Event.DEFAULT_PHASE, afterSiblings);
        ServerEntityEvents.ENTITY_LOAD.register(afterSiblings, feralTargetRegistrar);
        LichBinding.register();
        LichLoreBooks.register();
        FantasyMonsterCap.register();
        ServerEntityEvents.ENTITY_LOAD.register(GiantHooks::onEntityLoad);
        ServerLivingEntityEvents.AFTER_DEATH.register(GiantHooks::afterDeath);
        ServerTickEvents.END_SERVER_TICK.register(StormCastle::onServerTick);
        ServerTickEvents.END_SERVER_TICK.register(GiantSpawner::onServerTick);
        DevBridge.install("com.soldelio.jrhfantasy.dev.DebugNames");
        DevBridge.install("com.soldelio.jrhfantasy.dev.FlightHud");
        DevBridge.install("com.soldelio.jrhfantasy.dev.FantasyDebug");

        // The display callback runs when the tab's contents are built, not here, so it reads the
        // item fields as they stand at that time; items pass through a fresh CreativeTabOrder and
        // reach output only at flush.
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, JRH_TAB,
                FabricCreativeModeTab.builder()
                        .title(Component.translatable("itemGroup.jrhfantasy.main"))
                        .icon(() -> new ItemStack(ModBlocks.FANTASY_PORTAL_ITEM))
                        .displayItems((params, output) -> {
                            var out = new CreativeTabOrder();
                            // Each accepted item is tagged with the group last set; groups 2 and 5
                            // are each opened twice below, so their items arrive in two separate
                            // runs.
                            out.group(0);
                            out.accept(ModBlocks.FANTASY_PORTAL_ITEM);
                            out.accept(ModItems.EPIC_COIN);
                            out.accept(ModItems.ELECTRUM_COIN);
                            out.accept(ModItems.ELECTRUM_BAR);
                            out.accept(ModItems.GOLD_COIN);
                            out.accept(ModItems.GREENSTONE);
                            out.accept(ModBlocks.GROWING_OBSIDIAN_ITEM);
                            out.accept(ModItems.SKY_FLINT);
                            out.accept(ModItems.ALMANAC);
                            out.accept(ModItems.CORN);
                            out.accept(ModItems.CORN_SEEDS);
                            out.accept(ModItems.RAW_VENISON);
                            out.accept(ModItems.COOKED_VENISON);
                            out.accept(ModItems.RAW_MOOSE_MEAT);
                            out.accept(ModItems.COOKED_MOOSE_MEAT);
                            out.accept(ModBlocks.EPIC_BLOCK_ITEM);
                            out.accept(ModBlocks.ELECTRUM_BLOCK_ITEM);
                            out.group(4);
                            out.accept(ModItems.DEEPSLATE_PICKAXE);
                            out.accept(ModItems.HILL_GIANT_SPAWN_EGG);
                            out.accept(ModItems.FROST_GIANT_SPAWN_EGG);
                            out.accept(ModItems.STORM_GIANT_SPAWN_EGG);
                            out.accept(ModItems.STONE_GIANT_SPAWN_EGG);
                            out.accept(ModItems.FIRE_GIANT_SPAWN_EGG);
                            out.group(2);
                            out.accept(ModBlocks.SUMMONING_TOME_ITEM);
                            out.accept(ModItems.PHYLACTERY);
                            out.accept(ModItems.LICHS_HEART);
                            out.accept(ModItems.MAGIC_CARPET);
                            out.accept(ModItems.LICH_SPAWN_EGG);
                            out.group(5);
                            out.accept(ModItems.ELVEN_SHIP);
                            out.accept(ModItems.ELVEN_WAGON);
                            out.group(2);
                            out.accept(ModItems.UNICORN_SPAWN_EGG);
                            out.accept(ModItems.PEGASUS_SPAWN_EGG);
                            out.accept(ModItems.NIGHTMARE_SPAWN_EGG);
                            out.accept(ModItems.ALICORN_SPAWN_EGG);
                            out.accept(ModItems.ELEVATED_MULE_SPAWN_EGG);
                            out.accept(ModItems.DONKICORNASUS_SPAWN_EGG);
                            out.accept(ModItems.DEER_SPAWN_EGG);
                            out.accept(ModItems.MOOSE_SPAWN_EGG);
                            out.accept(ModItems.BEAR_SPAWN_EGG);
                            out.accept(ModItems.TIGER_SPAWN_EGG);
                            out.accept(ModItems.SHARK_SPAWN_EGG);
                            out.accept(ModItems.PENGUIN_SPAWN_EGG);
                            out.accept(ModItems.MONKEY_SPAWN_EGG);
                            out.accept(ModItems.PIXIE_SPAWN_EGG);
                            out.accept(ModItems.WISP_SPAWN_EGG);
                            out.accept(ModItems.SKY_WISP_SPAWN_EGG);
                            out.accept(ModItems.KITSUNE_SPAWN_EGG);
                            out.accept(ModItems.ECLIPSE_FLYTRAP_SPAWN_EGG);
                            out.accept(ModItems.GOBLIN_SPAWN_EGG);
                            out.accept(ModItems.HOBGOBLIN_SPAWN_EGG);
                            out.accept(ModItems.DROW_SWORDSMAN_SPAWN_EGG);
                            out.accept(ModItems.DROW_SPEARMAN_SPAWN_EGG);
                            out.accept(ModItems.DROW_CROSSBOW_SPAWN_EGG);
                            out.accept(ModItems.DROW_CASTER_SPAWN_EGG);
                            out.accept(ModItems.DRIDER_SPAWN_EGG);
                            out.accept(ModItems.ZOMBIE_ELF_SPAWN_EGG);
                            out.accept(ModItems.ZOMBIE_DWARF_SPAWN_EGG);
                            out.accept(ModItems.BLINK_DRAKE_SPAWN_EGG);
                            out.accept(ModItems.MIND_FLAYER_SPAWN_EGG);
                            out.accept(ModItems.GNOLL_SPAWN_EGG);
                            out.accept(ModItems.GNOLL_KING_SPAWN_EGG);
                            out.group(5);
                            out.accept(ModBlocks.RUNE_STONE_ITEM);
                            out.accept(ModItems.DEED_SHOP);
                            // DEED_ADMIN and DEED_FORTIFICATION are listed in DEV_ONLY_ITEM_FIELDS
                            // and can be null without DEV_TOOLS, so they are added only when
                            // present; every other field here is passed without a check.
                            if (ModItems.DEED_ADMIN != null) out.accept(ModItems.DEED_ADMIN);
                            if (ModItems.DEED_FORTIFICATION != null) out.accept(ModItems.DEED_FORTIFICATION);
                            out.accept(ModItems.TAVERN_DEED);
                            out.accept(ModItems.WELL_DEED);
                            out.accept(ModItems.LIBRARIAN_SHOP_DEED);
                            out.accept(ModItems.LIBRARY_DEED);
                            out.accept(ModItems.SHRINE_DEED);
                            out.accept(ModItems.END_SHIP_DEED);
                            out.accept(ModItems.WOODEN_SHIP_DEED);
                            out.accept(ModItems.PILLAGER_TOWER_DEED);
                            out.accept(ModItems.GREAT_WALL_DEED);
                            out.accept(ModItems.GREAT_WALL_TOWER_DEED);
                            out.accept(ModItems.TENGU_TEMPLE_DEED);
                            out.accept(ModItems.THEATER_DEED);
                            // Adds the profession shop deeds in the map's own iteration order, so
                            // their order in the tab follows the map.
                            for (var e : ModItems.PROFESSION_SHOP_DEEDS.entrySet()) out.accept(e.getValue());
                            out.accept(ModItems.DEED_OFFICE_DEED);
                            out.accept(ModItems.RECRUITMENT_OFFICE_DEED);
                            out.accept(ModItems.FORT_DEED);
                            out.accept(ModItems.GUARD_TOWER_DEED);
                            out.accept(ModItems.LARGE_GUARD_TOWER_DEED);
                            out.accept(ModItems.TOWN_CENTER_DEED);
                            out.accept(ModItems.TRADE_OFFICE_DEED);
                            out.accept(ModItems.HIGH_ELF_BLACKSMITH_SPAWN_EGG);
                            out.accept(ModItems.HIGH_ELF_GUARD_SPAWN_EGG);
                            for (var e : ModItems.PROFESSION_SPAWN_EGGS.entrySet()) out.accept(e.getValue());
                            out.group(3);
                            out.accept(ModItems.DEED_SHOP_DEED);
                            out.accept(ModItems.ENGINEERING_BAY_DEED);
                            out.accept(ModItems.OUTPOST_CHARTER);
                            out.accept(ModItems.CASTLE_DEED);
                            out.accept(ModItems.DWARVEN_RECRUITMENT_OFFICE_DEED);
                            out.accept(ModItems.DWARVEN_WAGON);
                            out.accept(ModItems.DWARVEN_SHIP);
                            out.accept(ModItems.GUARD_POST_DEED);
                            out.accept(ModItems.DWARVEN_LARGE_GUARD_TOWER_DEED);
                            out.accept(ModItems.STABLE_DEED);
                            out.accept(ModItems.OUTPOST_DEED);
                            out.accept(ModItems.DWARVEN_FLETCHER_SHOP_DEED);
                            out.accept(ModItems.DWARVEN_FARMER_SHOP_DEED);
                            out.accept(ModItems.DWARVEN_MASON_SHOP_DEED);
                            out.accept(ModItems.DWARVEN_FISHERMAN_SHOP_DEED);
                            out.accept(ModItems.DWARVEN_BUTCHER_SHOP_DEED);
                            out.accept(ModItems.DWARVEN_LIBRARIAN_SHOP_DEED);
                            out.accept(ModItems.DWARVEN_SHEPHERD_SHOP_DEED);
                            out.accept(ModItems.DWARVEN_CARTOGRAPHER_SHOP_DEED);
                            out.accept(ModItems.DWARVEN_CLERIC_SHOP_DEED);
                            out.accept(ModItems.DWARVEN_LEATHERWORKER_SHOP_DEED);
                            out.accept(ModItems.WEAPONSMITH_SHOP_DEED);
                            out.accept(ModItems.ARMORER_SHOP_DEED);
                            out.accept(ModItems.BLACKSMITH_SHOP_DEED);
                            out.accept(ModItems.WARRIOR_DWARF_SPAWN_EGG);
                            out.accept(ModItems.BLACKSMITH_DWARF_SPAWN_EGG);
                            out.accept(ModItems.ARMORER_DWARF_SPAWN_EGG);
                            out.accept(ModItems.WEAPONSMITH_DWARF_SPAWN_EGG);
                            out.accept(ModItems.ARCHITECT_DWARF_SPAWN_EGG);
                            out.accept(ModItems.ENGINEER_DWARF_SPAWN_EGG);
                            out.accept(ModItems.RECRUITER_DWARF_SPAWN_EGG);
                            out.accept(ModItems.FLETCHER_DWARF_SPAWN_EGG);
                            out.accept(ModItems.FARMER_DWARF_SPAWN_EGG);
                            out.accept(ModItems.MASON_DWARF_SPAWN_EGG);
                            out.accept(ModItems.FISHERMAN_DWARF_SPAWN_EGG);
                            out.accept(ModItems.BUTCHER_DWARF_SPAWN_EGG);
                            out.accept(ModItems.LIBRARIAN_DWARF_SPAWN_EGG);
                            out.accept(ModItems.SHEPHERD_DWARF_SPAWN_EGG);
                            out.accept(ModItems.CARTOGRAPHER_DWARF_SPAWN_EGG);
                            out.accept(ModItems.CLERIC_DWARF_SPAWN_EGG);
                            out.accept(ModItems.LEATHERWORKER_DWARF_SPAWN_EGG);
                            out.group(1);
                            // Group 1 is filled from the beast module's own registry classes, not
                            // from the ModItems and ModBlocks imported here.
                            com.soldelio.jrhfantasy.beast.registry.ModItems.spawnEggs().forEach(out::accept);
                            com.soldelio.jrhfantasy.beast.registry.ModBlocks.headItems().forEach(out::accept);
                            // Nothing reaches output before this call, so an item accepted after
                            // flush would not appear in the tab.
                            out.flush(output);
                        })
                        .build());

        // Fantasy portal ignition: an ender eye used on a valid crying-obsidian frame
        // lights the portal. End portal frames inside the fantasy dimension refuse the eye.
        UseBlockCallback.EVENT.register((player, level, hand, hitResult) -> {
            // Client-side uses pass straight through, so frames are validated and ignited only on
            // the server.
            if (level.isClientSide()) return InteractionResult.PASS;
            // Any held item other than an ender eye passes to normal handling untouched.
            if (!player.getItemInHand(hand).is(Items.ENDER_EYE)) return InteractionResult.PASS;
            BlockPos clicked = hitResult.getBlockPos();
            BlockState state = level.getBlockState(clicked);
            boolean inFantasy = level.dimension() == JrhFantasy.FANTASY_LEVEL;
            // This check comes before the crying-obsidian test, and FAIL rather than PASS ends the
            // use with the message; outside the fantasy dimension an end portal frame falls
            // through to the next test and passes.
            if (inFantasy && state.is(Blocks.END_PORTAL_FRAME)) {
                player.sendSystemMessage(Component.literal(
                        "The eye will not seat here -- the only way out of the Fantasy realm is a fantasy gate."));
                return InteractionResult.FAIL;
            }
            if (!state.is(Blocks.CRYING_OBSIDIAN)) return InteractionResult.PASS;

            // validateFrom works out the frame from the clicked block; on failure its reason text
            // goes to the player, FAIL is returned and the eye is kept.
            FantasyPortalFrame.Result frame = FantasyPortalFrame.validateFrom(level, clicked);
            if (!frame.ok()) { player.sendSystemMessage(Component.literal(frame.reason())); return InteractionResult.FAIL; }
            FantasyPortalFrame.ignite(level, frame);

            // One eye is used per ignition unless the player has instabuild, as in creative mode.
            if (!player.getAbilities().instabuild) player.getItemInHand(hand).shrink(1);
            // A null player argument lets everyone nearby hear the sound, the user included, at
            // volume 0.6 and pitch 1.4.
            level.playSound(null, clicked, SoundEvents.END_PORTAL_SPAWN, SoundSource.BLOCKS, 0.6f, 1.4f);
            return InteractionResult.SUCCESS_SERVER;
        });

        // Freshly generated fantasy chunks get the bedrock floor and have their statue plinths repaired.
        ServerChunkEvents.CHUNK_LOAD.register((level, chunk, generated) -> {
            // Both counters run before the filters, so they count every chunk load in every
            // dimension, not only the chunks stamped below.
            CHUNK_LOAD_CALLS.incrementAndGet();
            if (!level.getServer().isSameThread()) CHUNK_LOAD_OFF_THREAD.incrementAndGet();
            // Only chunks that were just generated are stamped; a saved chunk loaded again keeps
            // its floor exactly as saved.
            if (!generated) return;
            if (level.dimension() != JrhFantasy.FANTASY_LEVEL) return;
            // The floor is stamped first, then both statue features repair plinths in the same
            // chunk.
            stampWorldFloor(chunk);
            DwarfStatueFeature.repairPlinths(chunk);
            DesertStatueFeature.repairPlinths(chunk);
        });

        // Dev bore pickaxe: only active when DEV_TOOLS is on. See DevBorePickaxeItem.
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
            // DEV_TOOLS is checked first, so without it no other test runs.
            if (!DevTools.DEV_TOOLS) return;
            if (!(level instanceof ServerLevel serverLevel)) return;
            // Only the main-hand item counts, so a bore pickaxe held in the off hand does nothing.
            if (!(player.getMainHandItem().getItem() instanceof DevBorePickaxeItem)) return;
            DevBorePickaxeItem.bore(serverLevel, pos, player);
        });

        // Fantasy portal collapse-on-break: if a crying-obsidian frame block next to a lit
        // fantasy portal is broken and the portal is no longer intact, the portal dissolves.
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
            if (!(level instanceof ServerLevel serverLevel)) return;
            if (!state.is(Blocks.CRYING_OBSIDIAN)) return; // only frame blocks trigger collapse
            // Walks the 3x3x3 cube around the broken block, 27 positions including the broken one,
            // so a portal block touching it by face, edge or corner is found.
            for (int dx = -1; dx <= 1; dx++)
                for (int dy = -1; dy <= 1; dy++)
                    for (int dz = -1; dz <= 1; dz++) {
                        BlockPos n = pos.offset(dx, dy, dz);
                        BlockState ns = serverLevel.getBlockState(n);
                        if (!ns.is(ModBlocks.FANTASY_PORTAL)) continue;
                        Direction.Axis axis = ns.getValue(FantasyPortalBlock.AXIS);
                        // A neighbouring portal whose frame still checks out stays lit; only one
                        // that fails isPortalIntact is dissolved, along the axis read from its own
                        // state.
                        if (!FantasyPortalFrame.isPortalIntact(serverLevel, n, axis))
                            FantasyPortalFrame.dissolve(serverLevel, n, axis);
                    }
        });

        // /stormcastle forces the storm castle onto a clear spot at Y=552 in the fantasy dimension.
        JrhCommandDefer.defer((dispatcher, registryAccess, env) -> dispatcher.register(
                Commands.literal("stormcastle")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(ctx -> {
                            // Uses the level the command source is in, so running it from another
                            // dimension fails instead of building in the fantasy dimension
                            // remotely.
                            ServerLevel level = ctx.getSource().getLevel();
                            if (!level.dimension().equals(FANTASY_LEVEL)) {
                                ctx.getSource().sendFailure(Component.literal("The storm castle only builds in the fantasy dimension."));
                                return 0;
                            }
                            Vec3 pos = ctx.getSource().getPosition();
                            // Block coordinates come from flooring the source position, so x =
                            // -3.2 becomes -4.
                            boolean built = StormCastle.forceSpawnCastle(level, (int) Math.floor(pos.x), (int) Math.floor(pos.z));
                            // The true flag also broadcasts the result to other operators, and
                            // returning 1 or 0 tells the dispatcher whether a castle was built.
                            ctx.getSource().sendSuccess(() -> Component.literal(built
                                    ? "Storm castle built at Y=552."
                                    : "No clear space at Y=552 here to build."), true);
                            return built ? 1 : 0;
                        })
        ));

        // Registered directly on CommandRegistrationCallback, not through JrhCommandDefer like the
        // other commands in this file.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(Commands.literal("fantasytp")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(JrhFantasy::runFantasyTp)));

        // One deferred callback registers both /fantasyfly and /fantasysky, then passes the
        // dispatcher to DevBridge for any commands it adds.
        JrhCommandDefer.defer((dispatcher, registryAccess, environment) -> {
            // /fantasyfly [multiplier] -- set flight speed, clamped to 1x..20x.
            dispatcher.register(Commands.literal("fantasyfly")
                    .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                    .executes(ctx -> runFantasyFly(ctx, 1.0f))
                    .then(Commands.argument("multiplier", FloatArgumentType.floatArg())
                            .executes(ctx -> runFantasyFly(ctx, FloatArgumentType.getFloat(ctx, "multiplier")))));

            // /fantasysky -- DIAG dump of FantasyGlow's state.
            dispatcher.register(Commands.literal("fantasysky")
                    .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                    .executes(JrhFantasy::runFantasySky));

            DevBridge.registerCommands(dispatcher);
        });

        // Logged last, so the line appears only if every registration above returned without
        // throwing.
        LOGGER.info("JRH Fantasy initialized. Dimension key: {}", FANTASY_LEVEL.identifier());
    }

    /**
     * Stamps the bedrock floor and fills every non-solid block of the barrier band above it
     * with stone. Writes go straight to the chunk with flags 258; any block entity that sat
     * on an overwritten block is tallied in FLOOR_BLOCK_ENTITIES.
     */
    private static void stampWorldFloor(LevelChunk chunk) {
        BlockState bedrock = Blocks.BEDROCK.defaultBlockState();
        BlockState stone = Blocks.STONE.defaultBlockState();
        // Chunk-local x and z run 0..15 and are added to the chunk's minimum block coordinates;
        // chunk (2, -1) starts at block x 32, z -16.
        int baseX = chunk.getPos().getMinBlockX();
        int baseZ = chunk.getPos().getMinBlockZ();
        // One mutable position is reused for every write rather than creating a BlockPos per
        // block.
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int floorWrites = 0;
        // The same flag value goes to every write in both loops.
        final int flags = 258;
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // Bedrock replaces whatever was there, solid or not: 4 layers times 256 columns
                // gives 1024 writes per chunk.
                for (int y = BEDROCK_FLOOR_BOTTOM_Y; y <= BEDROCK_FLOOR_TOP_Y; y++) {
                    p.set(baseX + x, y, baseZ + z);
                    // noteBlockEntity has to run before the write, while the old state is still in
                    // place to inspect.
                    noteBlockEntity(chunk, p);
                    chunk.setBlockState(p, bedrock, flags);
                    floorWrites++;
                }
                // The band covers -217 and -216, at most 512 writes; blocks that isSolid reports
                // as solid are kept, and only non-solid ones such as air become stone.
                for (int y = BEDROCK_FLOOR_TOP_Y + 1; y <= BARRIER_TOP_Y; y++) {
                    p.set(baseX + x, y, baseZ + z);
                    BlockState cur = chunk.getBlockState(p);
                    if (cur.isSolid()) continue;
                    noteBlockEntity(chunk, p);
                    chunk.setBlockState(p, stone, flags);
                    floorWrites++;
                }
            }
        }
        // The writes go straight to the chunk, so it is marked unsaved here so the new floor is
        // written out with it.
        chunk.markUnsaved();
    }

    /**
     * Counts one hit per overwritten block whose state has a block entity and keeps at most 16
     * samples of position plus block id; after that only the counter grows.
     */
    private static void noteBlockEntity(LevelChunk chunk, BlockPos p) {
        BlockState old = chunk.getBlockState(p);
        if (!old.hasBlockEntity()) return;
        FLOOR_BLOCK_ENTITIES.incrementAndGet();
        if (FLOOR_BLOCK_ENTITY_SAMPLES.size() < 16) {
            FLOOR_BLOCK_ENTITY_SAMPLES.add(p.toShortString() + " " + BuiltInRegistries.BLOCK.getKey(old.getBlock()));
        }
    }

    private static int runFantasyFly(CommandContext<CommandSourceStack> ctx, float multiplier) {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer player;
        // A source with no player, such as the console, gets a failure message and a result of 0.
        try { player = src.getPlayerOrException(); } catch (CommandSyntaxException e) {
            src.sendFailure(Component.literal("/fantasyfly must be run by a player."));
            return 0;
        }
        // Clamps to 1..20: 30 becomes 20 for speed 1.0, 0.3 becomes 1 for speed 0.05, and 2.5
        // stays 2.5 for speed 0.125.
        float clamped = Math.max(1f, Math.min(20f, multiplier));
        player.getAbilities().setFlyingSpeed(VANILLA_FLY_SPEED * clamped);
        player.onUpdateAbilities(); // push the new flying speed to the client now
        // Whole multipliers print with no decimal part, so 3.0 shows as "3" and 2.5 as "2.5".
        String shown = (clamped == (int) clamped) ? String.valueOf((int) clamped) : String.valueOf(clamped);
        // false keeps the confirmation to the sender only, with no broadcast to other operators.
        src.sendSuccess(() -> Component.literal("Fly speed set to " + shown + "x (gen-test mode)"), false);
        return 1;
    }

    private static final ResourceKey<net.minecraft.world.level.biome.Biome> RIVER_BIOME =
            ResourceKey.create(net.minecraft.core.registries.Registries.BIOME,
                    Identifier.fromNamespaceAndPath(MOD_ID, "river"));
    private static final ResourceKey<net.minecraft.world.level.biome.Biome> FROZEN_RIVER_BIOME =
            ResourceKey.create(net.minecraft.core.registries.Registries.BIOME,
                    Identifier.fromNamespaceAndPath(MOD_ID, "frozen_river"));

    // DIAG: reports FantasyGlow's computed state for the fantasy dimension's current clock time.
    private static int runFantasySky(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // Looked up by key, and null when no level exists for FANTASY_LEVEL.
        ServerLevel fantasy = src.getServer().getLevel(FANTASY_LEVEL);
        if (fantasy == null) {
            src.sendFailure(Component.literal("Fantasy dimension not loaded."));
            return 0;
        }
        String out;
        // Any Throwable from the clock read or FantasyGlow is logged with its stack trace and sent
        // back as a failure, so the sender always gets a reply.
        try {
            // The dimension's default clock time is the only input to computeDebug.
            long clock = fantasy.getDefaultClockTime();
            FantasyGlow.Debug d = FantasyGlow.computeDebug(clock);
            out = "[fantasysky] day=" + d.day() + " dayTick=" + d.dayTick()
                    + " | blue: phase=" + d.bluePhase() + " fullness=" + fmt(d.blueFull())
                    + " | green: phase=" + d.greenPhase() + " fullness=" + fmt(d.greenFull())
                    + " | dominant=" + d.dominant() + " |delta|=" + fmt(d.delta())
                    + " nightFactor=" + fmt(d.nightFactor()) + " strength=" + fmt(d.strength())
                    + " | tint=(" + fmt(d.tintR()) + ", " + fmt(d.tintG()) + ", " + fmt(d.tintB()) + ")"
                    + " | lightmapMixinRan=" + FantasyGlow.LIGHTMAP_MIXIN_RAN;
        } catch (Throwable t) {
            LOGGER.error("[fantasysky] DIAG EXCEPTION", t);
            src.sendFailure(Component.literal("fantasysky error: " + t));
            return 0;
        }
        // The same line goes to the server log and to the sender.
        LOGGER.info(out);
        src.sendSuccess(() -> Component.literal(out), false);
        return 1;
    }

    /**
     * Rounds to two decimals through an integer: 0.456 gives round(45.6) = 46 and then 0.46, while
     * 1.0 prints as "1.0".
     */
    private static String fmt(float v) { return String.valueOf(Math.round(v * 100f) / 100f); }

    private static int runFantasyTp(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        MinecraftServer server = src.getServer();
        ServerLevel fantasy = server.getLevel(FANTASY_LEVEL);
        if (fantasy == null) {
            LOGGER.warn("/fantasytp: server.getLevel({}) returned null -- dimension not loaded.", FANTASY_LEVEL.identifier());
            src.sendFailure(Component.literal("Fantasy dimension is not loaded (jrhfantasy:fantasy). Is the datapack present?"));
            return 0;
        }
        // Logged before the player check, so a run from a non-player source still leaves this line
        // before failing.
        LOGGER.info("/fantasytp: resolved {} (coordinate_scale={}) -- teleporting player {}.",
                FANTASY_LEVEL.identifier(), fantasy.dimensionType().coordinateScale(), src.getTextName());

        ServerPlayer player;
        try { player = src.getPlayerOrException(); } catch (CommandSyntaxException e) {
            src.sendFailure(Component.literal("/fantasytp must be run by a player."));
            return 0;
        }

        // Flooring keeps negative coordinates right: -3.2 becomes -4, and -4 >> 4 gives chunk -1
        // because the shift rounds toward negative infinity.
        int x = (int) Math.floor(player.getX());
        int z = (int) Math.floor(player.getZ());
        fantasy.getChunk(x >> 4, z >> 4); // load the target chunk before reading its heightmap
        // The heightmap gives the Y just above the highest motion-blocking block that is not
        // leaves, so the player lands standing on that surface.
        int topY = fantasy.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        // Only a negative height is replaced with 65; a height of exactly 0 is kept as it is.
        if (topY < 0) topY = 65;
        int landY = topY;

        // Lands at the block centre, x + 0.5 and z + 0.5, keeping the current rotation, and the
        // empty set makes every coordinate absolute.
        player.teleportTo(fantasy, x + 0.5, landY, z + 0.5, Set.of(), player.getYRot(), player.getXRot(), false);
        // Logged after the teleport using the player's current level, so the line shows the
        // dimension the player actually ended up in.
        LOGGER.info("/fantasytp: teleport issued -> player now in {} at {} {} {}.",
                player.level().dimension().identifier(), x, landY, z);

        src.sendSuccess(() -> Component.literal("Teleported to jrhfantasy:fantasy at " + x + " " + landY + " " + z + "."), false);
        return 1;
    }

    /**
     * Retaliation goal for creepers that ignores attackers which are dwarves or come
     * from the jrhdwarves namespace.
     */
    static class DwarfBlindHurtByTargetGoal extends HurtByTargetGoal {
        DwarfBlindHurtByTargetGoal(Creeper creeper) {
            super(creeper);
        }

        @Override
        public boolean canUse() {
            // The goal's mob is the creeper, and its last attacker decides whether retaliation may
            // start.
            var attacker = mob.getLastHurtByMob();
            if (attacker instanceof AbstractDwarfEntity) return false;
            // Attackers whose entity type belongs to the jrhdwarves namespace are ignored too,
            // even when they are not AbstractDwarfEntity.
            if (attacker != null && "jrhdwarves".equals(BuiltInRegistries.ENTITY_TYPE.getKey(attacker.getType()).getNamespace()))
                return false;
            // Any other attacker, or none at all, falls back to the normal HurtByTargetGoal check.
            return super.canUse();
        }
    }

    /**
     * Scans the static item-like fields of the item/block holders and reports the ones
     * that are still null. Dev-only fields are counted separately when DEV_TOOLS is off.
     * Returns a one-line summary.
     */
    public static String registryNullScan() {
        // Holders are loaded by name, so a missing class is noted as MISSING HOLDER and skipped
        // instead of stopping the scan; loading also runs each holder's static initializer if it
        // has not run yet.
        String[] holders = {
            "com.soldelio.jrhfantasy.registry.ModItems",
            "com.soldelio.jrhfantasy.registry.ModBlocks",
            "com.soldelio.jrhfantasy.beast.registry.ModItems",
        };
        StringBuilder bad = new StringBuilder();
        int scanned = 0, nulls = 0, devOnlyAbsent = 0;
        for (String cls : holders) {
            Class<?> c;
            try { c = Class.forName(cls); } catch (ClassNotFoundException e) {
                bad.append(" [MISSING HOLDER ").append(cls).append("]");
                continue;
            }
            for (Field f : c.getDeclaredFields()) {
                // Only static fields typed as ItemLike or a subtype count, so a map field such as
                // PROFESSION_SHOP_DEEDS is not scanned.
                if (Modifier.isStatic(f.getModifiers()) && ItemLike.class.isAssignableFrom(f.getType())) {
                    scanned++;
                    try {
                        // setAccessible lets private fields be read; a field that still cannot be
                        // read is noted as UNREADABLE but has already been counted in scanned.
                        f.setAccessible(true);
                        if (f.get(null) == null) {
                            // A listed dev-only field counts as absent rather than null only while
                            // DEV_TOOLS is off; with DEV_TOOLS on, a null listed field counts as a
                            // real null.
                            if (!DevTools.DEV_TOOLS && DEV_ONLY_ITEM_FIELDS.contains(f.getName())) {
                                devOnlyAbsent++; // dev-only item, absent without DEV_TOOLS
                            } else {
                                nulls++;
                                bad.append(" ").append(c.getSimpleName()).append(".").append(f.getName());
                            }
                        }
                    } catch (IllegalAccessException e) { bad.append(" [UNREADABLE ").append(f.getName()).append("]"); }
                }
            }
        }
        // For example, 120 fields with 2 dev-only absent and no nulls gives "... 120 item fields
        // across 3 holders | dev-only absent 2 | NULL 0", and onInitialize uses that exact ending
        // to decide whether to log.
        return "[jrhfantasy] REGISTRY NULL SCAN: " + scanned + " item fields across "
                + holders.length + " holders | dev-only absent " + devOnlyAbsent
                + " | NULL " + nulls + (nulls == 0 ? "" : " ->" + bad);
    }

    /**
     * Item fields that are expected to be null when DEV_TOOLS is off.
     */
    private static final java.util.Set<String> DEV_ONLY_ITEM_FIELDS = java.util.Set.of(
            "DEV_BORE_PICKAXE",
            "HIGH_ELF_COLONIST_SPAWN_EGG",
            "BUILDING_BLASTER",
            "CITY_SPAWNER",
            "DEED_ADMIN",
            "DEED_FORTIFICATION");
}
