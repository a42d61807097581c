/*
 * Serves as the NeoForge mod entrypoint and adapts a Fabric-style compat event layer to NeoForge.
 * The constructor registers mod-bus listeners for registration-time work, plus game-bus listeners
 * that turn each NeoForge event into calls on the listeners of the matching compat event.
 * Entrypoint class names are read from a JSON resource and instantiated reflectively, once, during
 * item registration, and client entrypoints run only on a client dist. Successful block breaks are
 * queued in BROKEN by one listener and drained by the end-of-server-tick listener, so those two
 * share that list.
 */
package com.soldelio.jrhfantasy.neoforge;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldelio.jrhfantasy.JrhCommandDefer;
import com.soldelio.jrhfantasy.neoforge.compat.BiomeModifications;
import com.soldelio.jrhfantasy.neoforge.compat.ClientModInitializer;
import com.soldelio.jrhfantasy.neoforge.compat.CommandRegistrationCallback;
import com.soldelio.jrhfantasy.neoforge.compat.CreativeModeTabEvents;
import com.soldelio.jrhfantasy.neoforge.compat.FabricBlockEntityType;
import com.soldelio.jrhfantasy.neoforge.compat.FabricDefaultAttributeRegistry;
import com.soldelio.jrhfantasy.neoforge.compat.FabricEntityType;
import com.soldelio.jrhfantasy.neoforge.compat.LootTableEvents;
import com.soldelio.jrhfantasy.neoforge.compat.LootTableSource;
import com.soldelio.jrhfantasy.neoforge.compat.ModInitializer;
import com.soldelio.jrhfantasy.neoforge.compat.PayloadTypeRegistry;
import com.soldelio.jrhfantasy.neoforge.compat.PlayerBlockBreakEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ResourceLoaderImpl;
import com.soldelio.jrhfantasy.neoforge.compat.ServerChunkEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerEntityEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerEntityLevelChangeEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerLevelEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerLifecycleEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerLivingEntityEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerPlayConnectionEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerPlayNetworking;
import com.soldelio.jrhfantasy.neoforge.compat.ServerTickEvents;
import com.soldelio.jrhfantasy.neoforge.compat.UseBlockCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.BlockEntityTypeAddBlocksEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.LootTableLoadEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.entity.living.LivingConversionEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * NeoForge entrypoint. It bridges the Fabric API compatibility layer onto NeoForge events and runs
 * the entrypoints listed in {@code META-INF/jrhfantasy.entrypoints.json}.
 */
@Mod(FantasyNeoForge.MOD_ID)
public final class FantasyNeoForge {

    public static final String MOD_ID = "jrhfantasy";

    /**
     * Guards runEntrypointsOnce. It is set before any entrypoint is created, so if one throws, a
     * later call does not retry the others.
     */
    private static boolean initialized;

    /**
     * Block breaks that went through, fired to PlayerBlockBreakEvents.AFTER at the end of the
     * server tick, once the block is gone (NeoForge's BreakEvent comes before the removal).
     */
    private static final List<Runnable> BROKEN = new ArrayList<>();

    /**
     * NeoForge passes in the mod event bus. Nothing here runs entrypoints or compat listeners
     * directly; each listener only acts once its event is posted.
     */
    public FantasyNeoForge(IEventBus modBus) {
        // Runs jrhfantasy.entrypoints.json once, at item registration.
        modBus.addListener(RegisterEvent.class, event -> {
            // RegisterEvent is posted once per registry. Only the item registry and the biome
            // modifier serializer registry do anything here, and all other registries fall
            // through.
            if (event.getRegistryKey().equals(Registries.ITEM)) {
                runEntrypointsOnce();
            } else if (event.getRegistryKey().equals(
                    NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS)) {
                // Register the codec of the biome modifier that carries the Fabric biome modifications.
                Registry.register(
                        NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS,
                        Identifier.fromNamespaceAndPath(MOD_ID, "fabric_biome_modifications"),
                        BiomeModifications.Modifier.CODEC);
            }
        });
        // Default attributes registered through the compat layer.
        modBus.addListener(EntityAttributeCreationEvent.class, e -> {
            // Both compat sources add to the same event: the explicit default attribute registry,
            // then attributes attached to compat entity types.
            FabricDefaultAttributeRegistry.apply(e);
            FabricEntityType.applyAttributes(e);
        });
        // Spawn placements of the compat entity types.
        modBus.addListener(RegisterSpawnPlacementsEvent.class, FabricEntityType::applySpawnPlacements);
        // Extra valid blocks for the compat block entity types.
        modBus.addListener(BlockEntityTypeAddBlocksEvent.class, FabricBlockEntityType::apply);
        // Creative tab entries.
        modBus.addListener(BuildCreativeModeTabContentsEvent.class, CreativeModeTabEvents::fire);
        // Payload types.
        modBus.addListener(RegisterPayloadHandlersEvent.class, PayloadTypeRegistry::register);
        // Built-in resource packs -> NeoForge AddPackFindersEvent.
        modBus.addListener(AddPackFindersEvent.class, ResourceLoaderImpl::addPacks);

        // Fabric lifecycle/command/payload hooks ride NeoForge events on the game bus.
        IEventBus bus = NeoForge.EVENT_BUS;
        // Each lifecycle bridge hands the server from the NeoForge event to every listener of the
        // matching compat event, in the order the listeners list gives.
        bus.addListener(ServerAboutToStartEvent.class,
                e -> ServerLifecycleEvents.SERVER_STARTING.listeners().forEach(l -> l.onServerStarting(e.getServer())));
        bus.addListener(ServerStartedEvent.class,
                e -> ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(l -> l.onServerStarted(e.getServer())));
        bus.addListener(ServerStoppingEvent.class,
                e -> ServerLifecycleEvents.SERVER_STOPPING.listeners().forEach(l -> l.onServerStopping(e.getServer())));
        bus.addListener(ServerStoppedEvent.class,
                e -> ServerLifecycleEvents.SERVER_STOPPED.listeners().forEach(l -> l.onServerStopped(e.getServer())));
        // Fabric ServerTickEvents -> NeoForge tick events.
        bus.addListener(ServerTickEvent.Pre.class,
                e -> ServerTickEvents.START_SERVER_TICK.listeners().forEach(l -> l.onStartTick(e.getServer())));
        // End-of-tick compat listeners run first, and the queued block breaks follow.
        bus.addListener(ServerTickEvent.Post.class, e -> {
            ServerTickEvents.END_SERVER_TICK.listeners().forEach(l -> l.onEndTick(e.getServer()));
            // The queue is copied and cleared before the runnables run. If a runnable causes
            // another break, the new entry lands in the emptied BROKEN and waits for the next
            // tick's end, so the list being iterated is never modified.
            List<Runnable> broken = new ArrayList<>(BROKEN);
            BROKEN.clear();
            broken.forEach(Runnable::run);
        });
        // Level tick events on this bus can come from client levels too, so only server levels are
        // forwarded.
        bus.addListener(LevelTickEvent.Pre.class, e -> {
            if (e.getLevel() instanceof ServerLevel sl)
                ServerTickEvents.START_LEVEL_TICK.listeners().forEach(l -> l.onStartTick(sl));
        });
        bus.addListener(LevelTickEvent.Post.class, e -> {
            if (e.getLevel() instanceof ServerLevel sl)
                ServerTickEvents.END_LEVEL_TICK.listeners().forEach(l -> l.onEndTick(sl));
        });
        // Fabric ServerChunkEvents.CHUNK_LOAD/UNLOAD -> NeoForge ChunkEvent (server, loaded chunks only).
        bus.addListener(ChunkEvent.Load.class, e -> {
            // Chunks that are not full LevelChunks are skipped. isNewChunk is passed through
            // unchanged as the third argument.
            if (e.getLevel() instanceof ServerLevel sl && e.getChunk() instanceof LevelChunk lc)
                ServerChunkEvents.CHUNK_LOAD.listeners().forEach(l -> l.onChunkLoad(sl, lc, e.isNewChunk()));
        });
        bus.addListener(ChunkEvent.Unload.class, e -> {
            if (e.getLevel() instanceof ServerLevel sl && e.getChunk() instanceof LevelChunk lc)
                ServerChunkEvents.CHUNK_UNLOAD.listeners().forEach(l -> l.onChunkUnload(sl, lc));
        });
        // Fabric ServerLevelEvents.LOAD/UNLOAD -> NeoForge LevelEvent on the server level.
        bus.addListener(LevelEvent.Load.class, e -> {
            if (e.getLevel() instanceof ServerLevel sl)
                ServerLevelEvents.LOAD.listeners().forEach(l -> l.onLevelLoad(sl.getServer(), sl));
        });
        bus.addListener(LevelEvent.Unload.class, e -> {
            if (e.getLevel() instanceof ServerLevel sl)
                ServerLevelEvents.UNLOAD.listeners().forEach(l -> l.onLevelUnload(sl.getServer(), sl));
        });
        // Fabric ServerLivingEntityEvents.ALLOW_DAMAGE: any listener's veto cancels the event.
        bus.addListener(LivingIncomingDamageEvent.class, e -> {
            // Listeners are asked in order, and the first one that returns false cancels the
            // damage and stops the loop, so later listeners are not consulted.
            for (ServerLivingEntityEvents.AllowDamage l : ServerLivingEntityEvents.ALLOW_DAMAGE.listeners()) {
                if (!l.allowDamage(e.getEntity(), e.getSource(), e.getAmount())) {
                    e.setCanceled(true);
                    return;
                }
            }
        });
        // Fabric ServerLivingEntityEvents.MOB_CONVERSION -> NeoForge LivingConversionEvent.Post (Mob to Mob).
        bus.addListener(LivingConversionEvent.Post.class, e -> {
            // Only conversions where both the original and the outcome are Mobs are forwarded, and
            // the third argument is always null.
            if (e.getEntity() instanceof Mob from
                    && e.getOutcome() instanceof Mob to)
                ServerLivingEntityEvents.MOB_CONVERSION.listeners()
                        .forEach(l -> l.onConversion(from, to, null));
        });
        // Fabric CommandRegistrationCallback and the JrhCommandDefer queue -> NeoForge RegisterCommandsEvent.
        bus.addListener(RegisterCommandsEvent.class, e -> {
            // Compat callbacks register first, then the deferred JrhCommandDefer entries, all on
            // the same dispatcher and with the same build context and selection.
            CommandRegistrationCallback.EVENT.listeners().forEach(
                    l -> l.register(e.getDispatcher(), e.getBuildContext(), e.getCommandSelection()));
            JrhCommandDefer.deferred().forEach(
                    l -> l.register(e.getDispatcher(), e.getBuildContext(), e.getCommandSelection()));
        });
        // Fabric LootTableEvents.MODIFY -> NeoForge LootTableLoadEvent.
        // Skipped when no listener exists.
        bus.addListener(LootTableLoadEvent.class, e -> {
            if (LootTableEvents.MODIFY.listeners().isEmpty()) return;
            // Listeners fill a fresh builder; its pools are then added to the event's table.
            var b = LootTable.lootTable();
            // Tables in the minecraft namespace are reported as VANILLA and every other namespace
            // as MOD. For example, minecraft:chests/simple_dungeon is VANILLA.
            LootTableSource src = e.getKey().identifier().getNamespace().equals("minecraft")
                    ? LootTableSource.VANILLA : LootTableSource.MOD;
            LootTableEvents.MODIFY.listeners().forEach(
                    l -> l.modifyLootTable(e.getKey(), b, src, e.getRegistries()));
            // Only the builder's pools are copied into the loaded table, so anything else a
            // listener sets on the builder is not applied.
            for (LootPool p : b.pools.build())
                e.getTable().addPool(p);
        });
        // Fabric ServerPlayConnectionEvents JOIN / DISCONNECT -> NeoForge player logged in/out.
        bus.addListener(PlayerEvent.PlayerLoggedInEvent.class, e -> {
            // The sender given to JOIN listeners delivers each payload to this player through
            // ServerPlayNetworking.
            if (e.getEntity() instanceof ServerPlayer sp)
                ServerPlayConnectionEvents.JOIN.listeners().forEach(
                        l -> l.onPlayReady(sp.connection, pl -> ServerPlayNetworking.send(sp, pl), sp.level().getServer()));
        });
        bus.addListener(PlayerEvent.PlayerLoggedOutEvent.class, e -> {
            if (e.getEntity() instanceof ServerPlayer sp)
                ServerPlayConnectionEvents.DISCONNECT.listeners().forEach(
                        l -> l.onPlayDisconnect(sp.connection, sp.level().getServer()));
        });
        // Fabric ServerEntityEvents.ENTITY_LOAD/UNLOAD -> NeoForge entity join/leave on a server
        // level. LOWEST priority, so a join that another listener cancels is not reported.
        bus.addListener(EventPriority.LOWEST, EntityJoinLevelEvent.class, e -> {
            if (e.getLevel() instanceof ServerLevel sl)
                ServerEntityEvents.ENTITY_LOAD.listeners().forEach(l -> l.onLoad(e.getEntity(), sl));
        });
        // Leaves are listened for at default priority, unlike joins, and are limited to server
        // levels.
        bus.addListener(EntityLeaveLevelEvent.class, e -> {
            if (e.getLevel() instanceof ServerLevel sl)
                ServerEntityEvents.ENTITY_UNLOAD.listeners().forEach(l -> l.onUnload(e.getEntity(), sl));
        });
        // Fabric ServerLivingEntityEvents.AFTER_DEATH -> NeoForge LivingDeathEvent that went through.
        bus.addListener(EventPriority.LOWEST, LivingDeathEvent.class, e -> {
            // Deaths in client levels are not forwarded. The check reads the entity's level, not a
            // level field on the event.
            if (e.getEntity().level() instanceof ServerLevel)
                ServerLivingEntityEvents.AFTER_DEATH.listeners().forEach(l -> l.afterDeath(e.getEntity(), e.getSource()));
        });
        // Fabric PlayerBlockBreakEvents.AFTER -> NeoForge BreakEvent that went through, fired at
        // the end of the server tick (see BROKEN).
        bus.addListener(EventPriority.LOWEST, BlockEvent.BreakEvent.class, e -> {
            // The block entity is captured now, while the block is still present, because by the
            // end of the tick it would already have been removed.
            if (e.getLevel() instanceof ServerLevel sl) {
                var be = sl.getBlockEntity(e.getPos());
                // The runnable holds the event, so the player, position and state it passes are
                // read from the same event object when it runs at tick end.
                BROKEN.add(() -> PlayerBlockBreakEvents.AFTER.listeners().forEach(
                        l -> l.afterBlockBreak(sl, e.getPlayer(), e.getPos(), e.getState(), be)));
            }
        });
        // Fabric UseBlockCallback on the server -> NeoForge RightClickBlock; a non-PASS result
        // cancels the event with that result.
        bus.addListener(PlayerInteractEvent.RightClickBlock.class, e -> {
            // Only server-side clicks consult UseBlockCallback, and client clicks keep NeoForge's
            // normal handling.
            if (e.getLevel().isClientSide()) return;
            InteractionResult r = UseBlockCallback.fire(e.getEntity(), e.getLevel(), e.getHand(), e.getHitVec());
            // PASS lets handling continue. Any other result, for example SUCCESS, cancels the
            // event, and that result becomes the interaction's outcome.
            if (r != InteractionResult.PASS) {
                e.setCanceled(true);
                e.setCancellationResult(r);
            }
        });
        // Fabric ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL -> NeoForge player changed dimension.
        bus.addListener(PlayerEvent.PlayerChangedDimensionEvent.class, e -> {
            if (e.getEntity() instanceof ServerPlayer sp) {
                // The event carries dimension keys, and each is resolved to a ServerLevel through
                // the player's server before the listeners are called.
                var server = sp.level().getServer();
                ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.listeners().forEach(l -> l.afterChangeLevel(
                        sp, server.getLevel(e.getFrom()), server.getLevel(e.getTo())));
            }
        });
    }

    /**
     * Opens the entrypoints JSON from the classpath on every call and collects the strings in the
     * array stored under key, in file order. For example, with {"main":["a.B"]}, key "main" gives
     * [a.B] and key "client" gives an empty list. An I/O failure is rethrown as
     * UncheckedIOException.
     */
    public static List<String> entrypoints(String key) {
        try (InputStream in = FantasyNeoForge.class.getResourceAsStream(
                "/META-INF/jrhfantasy.entrypoints.json")) {
            JsonObject json = JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            List<String> out = new ArrayList<>();
            if (json.has(key)) json.getAsJsonArray(key).forEach(e -> out.add(e.getAsString()));
            return out;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void runEntrypointsOnce() {
        if (initialized) return;
        initialized = true;
        // Each class named under main must implement ModInitializer, or the cast throws
        // ClassCastException after the class has been instantiated.
        for (String cls : entrypoints("main")) {
            ((ModInitializer) instantiate(cls)).onInitialize();
        }
        // Client entrypoints run after every main one has finished, and on a dedicated server
        // their classes are never loaded.
        if (FMLEnvironment.getDist().isClient()) {
            for (String cls : entrypoints("client")) {
                ((ClientModInitializer) instantiate(cls)).onInitializeClient();
            }
        }
    }

    /**
     * Loads the class by name and calls its declared no-arg constructor. Any reflective failure,
     * such as a missing class, a missing or inaccessible constructor, or an exception thrown by
     * the constructor, is rethrown as IllegalStateException naming the class.
     */
    private static Object instantiate(String cls) {
        try {
            return Class.forName(cls).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("jrhfantasy: could not create entrypoint " + cls, e);
        }
    }
}
