/*
 * Tests how FantasyNeoForge joins NeoForge to the compat API: it reads and runs entrypoints,
 * forwards tick, chunk, entity and damage events to the compat listeners, hands deferred commands
 * to the dispatcher, and registers built-in packs. Tests use the shared server and overworld,
 * which are set once before them. The listeners they register are never removed, so each listener
 * filters on the level, or on a chunk coordinate, to count only what its own test caused. One test
 * loads a fresh copy of the classes, so that an entrypoint file meant only for the test can run in
 * isolation.
 */
package com.soldelio.jrhfantasy.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhCommandDefer;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.neoforge.compat.FabricLoader;
import com.soldelio.jrhfantasy.neoforge.compat.ModContainer;
import com.soldelio.jrhfantasy.neoforge.compat.PackActivationType;
import com.soldelio.jrhfantasy.neoforge.compat.ResourceLoaderImpl;
import com.soldelio.jrhfantasy.neoforge.compat.ServerChunkEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerEntityEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerLivingEntityEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ServerTickEvents;
import com.soldelio.jrhfantasy.umbra.GateTravel;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What FantasyNeoForge joins: entrypoints, NeoForge events to compat listeners, commands. */
class FantasyNeoForgeTest {
    /**
     * Set once in start and shared by every test; the tests never replace them.
     */
    private static MinecraftServer server;
    private static ServerLevel level;

    /** The game as the launcher starts it: FantasyNeoForge constructed once on the mod bus. */
    @BeforeAll
    static void start() {
        server = HostFixture.server();
        level = HostFixture.overworld();
    }

    @Test
    void entrypointsFileNamesTheMainAndClientInitializers() {
        // Read from the entrypoints file by its kind; exactly one class name is expected for each
        // kind.
        assertEquals(List.of("com.soldelio.jrhfantasy.JrhFantasy"), FantasyNeoForge.entrypoints("main"));
        assertEquals(List.of("com.soldelio.jrhfantasy.client.JrhFantasyClient"), FantasyNeoForge.entrypoints("client"));
    }

    /**
     * A fresh copy of the classes, whose entrypoints file lists CountingEntrypoint: the item
     * RegisterEvent runs it once, however often it comes, and a server runs no client entrypoint.
     */
    @Test
    void entrypointsRunOnceAtItemRegistration() throws Exception {
        List<URL> urls = new ArrayList<>();
        for (String p : System.getProperty("java.class.path").split(File.pathSeparator)) urls.add(new File(p).toURI().toURL());
        // The parent is the platform loader, so the mod, host and bus classes load again from the
        // class path, with their own statics such as runs starting at zero.
        try (URLClassLoader fresh = new URLClassLoader(urls.toArray(URL[]::new), ClassLoader.getPlatformClassLoader()) {
            @Override
            public URL getResource(String name) {
                // Only the entrypoints file is redirected, to the test one that lists
                // CountingEntrypoint; every other resource resolves as usual.
                return super.getResource(name.equals("META-INF/jrhfantasy.entrypoints.json") ? "test-entrypoints.json" : name);
            }
        }) {
            // Classes from the fresh loader are different types from this test's own classes, so
            // the bus is built and FantasyNeoForge is constructed through reflection.
            Class<?> bus = fresh.loadClass(IEventBus.class.getName());
            Object modBus = fresh.loadClass(BusBuilder.class.getName()).getMethod("builder").invoke(null);
            modBus = modBus.getClass().getMethod("build").invoke(modBus);
            fresh.loadClass(FantasyNeoForge.class.getName()).getConstructor(bus).newInstance(modBus);
            Class<?> registries = fresh.loadClass(Registries.class.getName());
            Class<?> builtIn = fresh.loadClass(BuiltInRegistries.class.getName());
            Class<?> registerEvent = fresh.loadClass(RegisterEvent.class.getName());
            // One block registration and two item registrations; one run in total shows that block
            // registration does not run entrypoints and that a second item event does not run them
            // again.
            for (String r : List.of("BLOCK", "ITEM", "ITEM")) {
                // Builds each RegisterEvent from the registry key and the registry stored in the
                // same-named fields.
                Object event = registerEvent.getConstructors()[0].newInstance(
                        registries.getField(r).get(null), builtIn.getField(r).get(null));
                bus.getMethod("post", fresh.loadClass("net.neoforged.bus.api.Event")).invoke(modBus, event);
            }
            // Reads runs from the fresh loader's copy of the class; this loader's copy is never
            // touched.
            assertEquals(1, fresh.loadClass(CountingEntrypoint.class.getName()).getField("runs").get(null));
        }
    }

    @Test
    void serverTickReachesTheCompatTickListeners() {
        // Slot 0 counts server ticks; slot 1 counts level ticks of the shared overworld only.
        int[] seen = new int[2];
        ServerTickEvents.END_SERVER_TICK.register(s -> seen[0]++);
        ServerTickEvents.END_LEVEL_TICK.register(l -> {
            // Level ticks also come for the server's other levels, and this check keeps those out
            // of the count.
            if (l == level) seen[1]++;
        });
        server.tickServer();
        server.tickServer();
        assertEquals(2, seen[0]);
        assertEquals(2, seen[1]);
    }

    @Test
    void chunkLoadReachesTheCompatChunkListeners() {
        List<Boolean> generated = new ArrayList<>();
        ServerChunkEvents.CHUNK_LOAD.register((l, chunk, isNew) -> {
            // Only chunks in column x 3 of the shared overworld are recorded, so loads from other
            // tests do not add entries.
            if (l == level && chunk.getPos().x() == 3) generated.add(isNew);
        });
        level.loadChunk(3, 4, true);
        level.loadChunk(3, 4, false);
        // The first load passes true and the second passes false, and the listener must get each
        // flag in that order.
        assertEquals(List.of(true, false), generated);
    }

    @Test
    void entityJoiningAServerLevelReachesEntityLoad() {
        List<Entity> loaded = new ArrayList<>();
        ServerEntityEvents.ENTITY_LOAD.register((e, l) -> {
            if (l == level) loaded.add(e);
        });
        // A bare entity, whose type factory is never called here, is enough to trigger the load
        // event.
        Entity e = new Entity(new EntityType<>((t, lv) -> null, MobCategory.MISC, 1, 1, "entity.test.thing"), level) { };
        assertTrue(level.addFreshEntity(e));
        assertEquals(List.of(e), loaded);
    }

    @Test
    void allowDamageVetoCancelsTheDamageEvent() {
        EntityType<LivingEntity> type = new EntityType<>((t, lv) -> null, MobCategory.MISC, 1, 1, "entity.test.vetoed");
        LivingEntity vetoed = new LivingEntity(type, level) { };
        LivingEntity other = new LivingEntity(type, level) { };
        // The veto refuses damage for vetoed alone, so other shows that other entities are still
        // hurt.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> entity != vetoed);
        DamageSource source = level.damageSources().generic();

        // Posting the event directly shows that the veto cancels it, before the real hurt path is
        // tried.
        assertTrue(NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(vetoed, source, 5)).isCanceled());
        assertFalse(vetoed.hurtServer(level, source, 5));
        assertEquals(vetoed.getMaxHealth(), vetoed.getHealth());
        assertTrue(other.hurtServer(level, source, 5));
        // The other entity loses exactly the 5 it was dealt.
        assertEquals(other.getMaxHealth() - 5, other.getHealth());
    }

    @Test
    void deferredCommandReachesTheDispatcher() throws Exception {
        // The deferred registration adds a command that returns 7, and it runs only when the
        // commands event is posted.
        JrhCommandDefer.defer((dispatcher, context, selection) ->
                dispatcher.register(Commands.literal("deferredtest").executes(ctx -> 7)));
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher, Commands.CommandSelection.DEDICATED,
                new CommandBuildContext(server.registryAccess())));
        // Permission level 4 is passed for the source; the 7 comes back only if the deferred
        // command reached this dispatcher.
        assertEquals(7, dispatcher.execute("deferredtest", new CommandSourceStack(server, level, null, 4)));
    }

    @Test
    void aDefaultEnabledBuiltinPackIsSwitchedOnByItselfAndANormalOneWaits() {
        ModContainer mod = FabricLoader.getInstance().getModContainer(JrhFantasy.MOD_ID).orElseThrow();
        assertTrue(ResourceLoaderImpl.registerBuiltinPack(Identifier.fromNamespaceAndPath("test", "default_on"),
                GateTravel.PACK_PATH, mod, PackActivationType.DEFAULT_ENABLED));
        assertTrue(ResourceLoaderImpl.registerBuiltinPack(Identifier.fromNamespaceAndPath("test", "normal"),
                GateTravel.PACK_PATH, mod, PackActivationType.NORMAL));
        AddPackFindersEvent event = new AddPackFindersEvent(PackType.SERVER_DATA);
        ResourceLoaderImpl.addPacks(event);
        Map<String, Pack> packs = new HashMap<>();
        // Every pack source reports its packs by id, so both test packs can be looked up below.
        event.getSources().forEach(source -> source.loadPacks(p -> packs.put(p.getId(), p)));

        Pack on = packs.get("test:default_on");
        assertFalse(on.isRequired());
        // The default-enabled pack is not required, yet its source adds it automatically.
        assertTrue(on.getPackSource().shouldAddAutomatically());
        Pack normal = packs.get("test:normal");
        assertFalse(normal.isRequired());
        // The normal pack is neither required nor added automatically, so it waits until it is
        // switched on.
        assertFalse(normal.getPackSource().shouldAddAutomatically(), "a normal pack is switched on like a default-enabled one");
    }
}
