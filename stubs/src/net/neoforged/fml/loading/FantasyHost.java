// Stand-in for the host's part: the start of the game, run by FantasyLauncher inside its transforming class loader.
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.BlockEntityTypeAddBlocksEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.LootTableLoadEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforgespi.language.IModInfo;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The host's start, in NeoForge's order: the mod bus and the @Mod classes, the registry and
 * setup events, a server with the overworld and the mod's levels and one player, some ticks,
 * the given commands run as that player, and the server's stop.
 */
public final class FantasyHost {
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";

    private static MinecraftServer server;
    private static ServerPlayer player;
    /** The data packs the mod's pack finders offered. */
    private static final List<Pack> dataPacks = new ArrayList<>();
    private static IEventBus modBus;

    private FantasyHost() {
    }

    /** The whole start: steps 1-3, the given commands, and the stop. */
    public static void run(String[] args) throws IOException, URISyntaxException {
        List<String> commands = start(args);
        if (server == null) return;
        if (commands.isEmpty() && System.console() == null) {
            commands = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines()
                    .filter(l -> !l.isBlank()).toList();
        }
        log("4. running " + commands.size() + " command(s) as " + player.getScoreboardName());
        for (String line : commands) command(line);
        // The game keeps running for a second after the last command, so work it queued (a sliced /locate) ends.
        tick(20);
        stop();
    }

    /** The server started by start(), or null. */
    public static MinecraftServer server() {
        return server;
    }

    /** The player logged in by start(), or null. */
    public static ServerPlayer player() {
        return player;
    }

    /**
     * Steps 1-3: the mod, the registry and setup events, the server with its levels, the player and
     * the ticks. Returns the command lines among the arguments.
     */
    public static List<String> start(String[] args) throws IOException, URISyntaxException {
        boolean client = false;
        int ticks = 20;
        List<String> commands = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--client")) client = true;
            else if (args[i].equals("--ticks") && i + 1 < args.length) ticks = Integer.parseInt(args[++i]);
            else if (args[i].equals("--audit")) continue;
            else commands.add(args[i]);
        }
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;

        // 1. the mod bus, the mod list entry from neoforge.mods.toml, and the @Mod classes
        // A listener's failure is reported by post() below, so the bus itself stays quiet.
        modBus = BusBuilder.builder().setExceptionHandler((bus, event, listeners, index, t) -> { }).build();
        URL toml = FantasyHost.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) {
            log("no META-INF/neoforge.mods.toml on the class path: no mod to start");
            return commands;
        }
        Path root = Path.of(toml.toURI()).getParent().getParent();
        IModInfo info = readModInfo(toml, root);
        ModList.get().add(new ModContainer(info, modBus));
        // The game directory: run/ unless the fantasy.gameDir property names another.
        FMLPaths.gameDir = Path.of(System.getProperty("fantasy.gameDir", "run")).toAbsolutePath();
        log("1. mod " + info.getModId() + " " + info.getVersion() + " from " + root);
        for (String cls : modClasses(root, FMLEnvironment.dist)) {
            try {
                // Only a public constructor taking exactly one IEventBus is found here; NeoForge
                // also accepts constructors that take the ModContainer and the Dist, in any order.
                Class.forName(cls, true, FantasyHost.class.getClassLoader()).getConstructor(IEventBus.class).newInstance(modBus);
                log("   constructed @Mod " + cls);
            } catch (Throwable t) {
                fail("construct @Mod " + cls, t);
            }
        }

        // 2. registry events (ITEM runs the mod's entrypoints), then the setup events
        Object unused = NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS;
        // The vanilla loot function and condition types that tables in the data use.
        Registry.register(BuiltInRegistries.LOOT_FUNCTION_TYPE, Identifier.withDefaultNamespace("set_count"), SetItemCountFunction.CODEC);
        // Only these two loot types and, below, three creative tabs are registered here; the game
        // registers all of its vanilla ones during bootstrap.
        Registry.register(BuiltInRegistries.LOOT_CONDITION_TYPE, Identifier.withDefaultNamespace("random_chance"),
                LootItemRandomChanceCondition.MAP_CODEC);
        // The vanilla creative tabs that the mod's tables insert into.
        for (String tab : List.of("building_blocks", "natural_blocks", "colored_blocks")) {
            Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(tab),
                    CreativeModeTab.builder().title(net.minecraft.network.chat.Component.translatable("itemGroup." + tab)).build());
        }
        for (Registry<?> r : BuiltInRegistries.REGISTRY.stream().toList()) {
            int before = r.size();
            if (post(modBus, new RegisterEvent(r.key(), r), "RegisterEvent " + r.key().identifier())) {
                log("2. RegisterEvent " + r.key().identifier() + ": " + before + " -> " + r.size() + " entries");
            }
        }
        EntityAttributeCreationEvent attributes = new EntityAttributeCreationEvent();
        if (post(modBus, attributes, "EntityAttributeCreationEvent")) {
            log("   EntityAttributeCreationEvent: " + attributes.getAttributes().size() + " entity types");
        }
        post(modBus, new RegisterSpawnPlacementsEvent(), "RegisterSpawnPlacementsEvent");
        post(modBus, new BlockEntityTypeAddBlocksEvent(), "BlockEntityTypeAddBlocksEvent");
        for (Identifier id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            BuildCreativeModeTabContentsEvent e = new BuildCreativeModeTabContentsEvent(ResourceKey.create(Registries.CREATIVE_MODE_TAB, id));
            if (post(modBus, e, "BuildCreativeModeTabContentsEvent " + id)) {
                log("   creative tab " + id + ": " + e.getEntries().size() + " added stacks");
            }
        }
        post(modBus, new RegisterPayloadHandlersEvent(), "RegisterPayloadHandlersEvent");
        for (PackType type : PackType.values()) {
            AddPackFindersEvent e = new AddPackFindersEvent(type);
            if (post(modBus, e, "AddPackFindersEvent " + type)) {
                List<String> packs = new ArrayList<>();
                e.getSources().forEach(s -> s.loadPacks(p -> {
                    packs.add(p.getId());
                    if (type == PackType.SERVER_DATA) dataPacks.add(p);
                }));
                log("   AddPackFindersEvent " + type + ": packs " + packs);
            }
        }
        if (client) postClientEvents();
        log("   registered: " + BuiltInRegistries.ITEM.size() + " items, " + BuiltInRegistries.BLOCK.size() + " blocks, "
                + BuiltInRegistries.ENTITY_TYPE.size() + " entity types");

        // 3. the server, its levels, the start events, one player, ticks
        List<Registry<?>> data = new ArrayList<>();
        // Only these eleven registries are built, and only painting variants and damage types get
        // vanilla entries; the game builds many more, filled from vanilla and pack data.
        for (ResourceKey<? extends Registry<?>> key : List.of(Registries.BIOME, Registries.FEATURE, Registries.PLACED_FEATURE, Registries.STRUCTURE,
                Registries.STRUCTURE_SET, Registries.TEMPLATE_POOL, Registries.LOOT_TABLE, Registries.DAMAGE_TYPE, Registries.PAINTING_VARIANT,
                Registries.BANNER_PATTERN, Registries.TRADE_SET)) {
            data.add(dataRegistry(key));
        }
        server = new MinecraftServer(data);
        DamageTypes.bootstrap(server.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE));
        WorldgenLoader.load(dataDirs(root), server.registryAccess());
        bindDataTags(root);
        WorldgenLoader.applyBiomeModifiers(dataDirs(root), server.registryAccess());
        resolveDelayedComponents();
        loadLootTables(root, server.registryAccess().lookup(Registries.LOOT_TABLE).orElseThrow());
        List<ResourceKey<Level>> dimensions = new ArrayList<>(List.of(Level.OVERWORLD));
        dimensions.addAll(modDimensions(root));
        post(NeoForge.EVENT_BUS, new RegisterCommandsEvent(server.getCommandDispatcher(), Commands.CommandSelection.DEDICATED,
                new CommandBuildContext(server.registryAccess())), "RegisterCommandsEvent");
        log("3. commands: " + server.getCommandDispatcher().getRoot().getChildren().stream().map(n -> n.getName()).toList());
        post(NeoForge.EVENT_BUS, new ServerAboutToStartEvent(server), "ServerAboutToStartEvent");
        // Every level gets seed 1; the game uses the world's seed.
        long seed = 1L;
        for (ResourceKey<Level> dim : dimensions) {
            DimensionType type = dimensionType(root, dim);
            ServerLevel level = type != null ? server.addLevel(dim, seed, type, WorldgenLoader.biomeSource(dataDirs(root), dim, server.registryAccess()))
                    : server.addLevel(dim, seed);
            post(NeoForge.EVENT_BUS, new LevelEvent.Load(level), "LevelEvent.Load " + dim.identifier());
            try {
                level.loadChunk(0, 0, true);
            } catch (Throwable t) {
                fail("load the spawn chunk of " + dim.identifier(), t);
            }
        }
        log("   levels: " + dimensions.stream().map(d -> d.identifier().toString()).toList());
        post(NeoForge.EVENT_BUS, new ServerStartedEvent(server), "ServerStartedEvent");

        ServerLevel overworld = server.overworld();
        player = new ServerPlayer(server, overworld, "Dev");
        // The player stands on the surface at the centre of block 0,0; the game spawns a player
        // around the level's spawn point.
        player.setPos(0.5, overworld.getHeight(Heightmap.Types.WORLD_SURFACE, 0, 0), 0.5);
        try {
            overworld.addFreshEntity(player);
        } catch (Throwable t) {
            fail("add the player to the overworld", t);
        }
        server.getPlayers().add(player);
        post(NeoForge.EVENT_BUS, new PlayerEvent.PlayerLoggedInEvent(player), "PlayerLoggedInEvent");
        log("   player " + player.getScoreboardName() + " logged in at " + player.blockPosition().toShortString());
        if (client) {
            // The client joins as that player and ticks after each server tick.
            try {
                new net.minecraft.client.multiplayer.ClientPacketListener(player).handleLogin();
                NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, e -> net.minecraft.client.Minecraft.getInstance().tick());
                log("   client joined in " + net.minecraft.client.Minecraft.getInstance().level.dimension().identifier());
            } catch (Throwable t) {
                fail("join the client", t);
            }
        }
        tick(ticks);
        return commands;
    }

    /** Ticks the server that many times, each failure reported; logs the count. */
    private static void tick(int ticks) {
        int done = 0;
        for (int i = 0; i < ticks; i++) {
            try {
                // Ticks run back to back without waiting; the game spaces them 50 ms apart.
                server.tickServer();
                done++;
            } catch (Throwable t) {
                fail("tick " + server.getTickCount(), t);
            }
        }
        log("   ticked " + done + " of " + ticks + " times; tick count " + server.getTickCount()
                + ", overworld game time " + server.overworld().getGameTime() + clientTime());
    }

    /** The joined client's level and time, for the tick line; empty without a client. */
    private static String clientTime() {
        net.minecraft.client.multiplayer.ClientLevel level = FMLEnvironment.dist == Dist.CLIENT ? net.minecraft.client.Minecraft.getInstance().level : null;
        return level == null ? "" : "; client in " + level.dimension().identifier() + " at game time " + level.getGameTime() + ", day time " + level.getDayTime();
    }

    /** The mod bus of the start, or null. */
    public static IEventBus modBus() {
        return modBus;
    }

    /** The client's registration events (renderers, layers, GUI layers, fluid models, payload handlers), posted on the mod bus; the client keeps what they register. */
    public static void postClientEvents() {
        for (String name : List.of("net.neoforged.neoforge.client.event.EntityRenderersEvent$RegisterLayerDefinitions",
                "net.neoforged.neoforge.client.event.EntityRenderersEvent$RegisterRenderers",
                "net.neoforged.neoforge.client.event.RegisterGuiLayersEvent",
                "net.neoforged.neoforge.client.event.RegisterFluidModelsEvent",
                "net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent")) {
            try {
                Event e = (Event) Class.forName(name, true, FantasyHost.class.getClassLoader()).getConstructor().newInstance();
                if (post(modBus, e, name.substring(name.lastIndexOf('.') + 1))) log("   client: " + name.substring(name.lastIndexOf('.') + 1));
            } catch (Throwable t) {
                fail("post " + name, t);
            }
        }
    }

    /** Step 4: runs one command line as the player, where the player is now; prints feedback and result. */
    public static int command(String line) {
        // The source always has permission level 4; the game gives a player's source that player's
        // own op level.
        CommandSourceStack source = new CommandSourceStack(server, player.level(), player, 4).withOutput(
                c -> System.out.println("  | " + c.getString()), c -> System.out.println("  ! " + c.getString()));
        System.out.println("> " + line);
        int result = server.getCommands().performPrefixedCommand(source, line);
        System.out.println("  = " + result);
        return result;
    }

    /** Step 5: the player logs out and the server stops. */
    public static void stop() {
        log("5. stopping");
        // The player logs out before ServerStoppingEvent here; the game fires ServerStoppingEvent
        // first and removes its players afterwards.
        post(NeoForge.EVENT_BUS, new PlayerEvent.PlayerLoggedOutEvent(player), "PlayerLoggedOutEvent");
        server.getPlayers().remove(player);
        player.level().removeEntity(player);
        post(NeoForge.EVENT_BUS, new ServerStoppingEvent(server), "ServerStoppingEvent");
        for (ServerLevel level : server.getAllLevels()) {
            post(NeoForge.EVENT_BUS, new LevelEvent.Unload(level), "LevelEvent.Unload " + level.dimension().identifier());
        }
        server.halt(false);
        post(NeoForge.EVENT_BUS, new ServerStoppedEvent(server), "ServerStoppedEvent");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Registry<?> dataRegistry(ResourceKey<? extends Registry<?>> key) {
        MappedRegistry registry = new MappedRegistry<>((ResourceKey) key);
        // The vanilla painting variants the mod hangs.
        if (key == Registries.PAINTING_VARIANT) {
            net.minecraft.world.entity.decoration.painting.PaintingVariants.bootstrap(registry);
        }
        return registry;
    }

    /** Posts the event; on a failure prints why and returns false, so the start goes on. */
    static boolean post(IEventBus bus, Event event, String what) {
        try {
            // A failing listener is only logged and the start goes on; NeoForge turns a failure
            // during mod loading into a loading error that stops the game.
            bus.post(event);
            return true;
        } catch (Throwable t) {
            fail(what, t);
            return false;
        }
    }

    static void fail(String what, Throwable t) {
        StringBuilder why = new StringBuilder(String.valueOf(t));
        for (Throwable c = t.getCause(); c != null && c != c.getCause(); c = c.getCause()) why.append("\n         caused by ").append(c);
        log("could not " + what + ": " + why);
    }

    static void log(String line) {
        System.out.println("[host] " + line);
    }

    /** The [[mods]] entry of the toml: modId, version and displayName. */
    private static IModInfo readModInfo(URL toml, Path root) throws IOException {
        String id = "unknown", version = "0", name = null;
        // Lines are matched with a regex, not parsed as TOML: a matching key in any table counts,
        // the last match wins, and one mod is made; NeoForge parses the TOML and makes one entry
        // per [[mods]] table.
        Pattern p = Pattern.compile("^\\s*(modId|version|displayName)\\s*=\\s*\"([^\"]*)\"");
        try (InputStream in = toml.openStream()) {
            for (String line : new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)).lines().toList()) {
                Matcher m = p.matcher(line);
                if (!m.find()) continue;
                switch (m.group(1)) {
                    case "modId" -> id = m.group(2);
                    case "version" -> version = m.group(2);
                    default -> name = m.group(2);
                }
            }
        }
        return IModInfo.of(id, name != null ? name : id, version, root);
    }

    /** The classes under root annotated with @Mod whose dist list holds this dist. */
    private static List<String> modClasses(Path root, Dist dist) throws IOException {
        List<String> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(f)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations == null) continue;
                for (AnnotationNode a : node.visibleAnnotations) {
                    // The annotation's value is not compared with the mod id, so each @Mod class
                    // for this dist is constructed; NeoForge pairs each @Mod class with the mod of
                    // that id.
                    if (a.desc.equals(MOD_ANNOTATION) && forDist(a, dist)) out.add(Type.getObjectType(node.name).getClassName());
                }
            }
        }
        return out;
    }

    private static boolean forDist(AnnotationNode a, Dist dist) {
        if (a.values == null) return true;
        for (int i = 0; i < a.values.size(); i += 2) {
            if (a.values.get(i).equals("dist") && a.values.get(i + 1) instanceof List<?> dists) {
                return dists.stream().anyMatch(d -> d instanceof String[] e && e[1].equals(dist.name()));
            }
        }
        return true;
    }

    /**
     * The tags of the mod's data for the built-in and the server's registries, data/NS/tags/REGISTRY/NAME.json: each
     * tag's values (ids, #tags already bound, {"id", "required"}) are bound to the registry's entries.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bindDataTags(Path root) throws IOException {
        // Only the mod's own data folder is read, not the offered packs; the game merges tags from
        // every enabled pack.
        Path data = root.resolve("data");
        if (!Files.isDirectory(data)) return;
        List<String> bound = new ArrayList<>(), unbound = new ArrayList<>();
        try (Stream<Path> nss = Files.list(data)) {
            for (Path ns : nss.toList()) {
                Path dir = ns.resolve("tags");
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path f : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                        Path rel = dir.relativize(f);
                        String registryPath = rel.getParent() == null ? "" : rel.getParent().toString().replace('\\', '/');
                        String name = rel.getFileName().toString();
                        Identifier tagId = Identifier.fromNamespaceAndPath(ns.getFileName().toString(), name.substring(0, name.length() - 5));
                        Registry registry = BuiltInRegistries.REGISTRY.getValue(Identifier.withDefaultNamespace(registryPath));
                        if (registry == null) {
                            registry = server.registryAccess().lookup(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace(registryPath)))
                                    .orElse(null);
                        }
                        if (registry == null) {
                            unbound.add(registryPath + " #" + tagId + " (no such registry here)");
                            continue;
                        }
                        TagKey tag = TagKey.create(registry.key(), tagId);
                        List<Object> values = new ArrayList<>();
                        for (com.google.gson.JsonElement v : JsonParser.parseString(Files.readString(f)).getAsJsonObject().getAsJsonArray("values")) {
                            String ref = v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString();
                            // Files are handled in sorted order, so a #tag bound by a later file
                            // adds nothing; the game resolves tag references whatever their order.
                            if (ref.startsWith("#")) {
                                TagKey inner = TagKey.create(registry.key(), Identifier.parse(ref.substring(1)));
                                if (registry.get(inner).isEmpty()) unbound.add(registryPath + " #" + tagId + ": " + ref + " (not bound yet)");
                                ((Iterable<Holder<Object>>) registry.getTagOrEmpty(inner)).forEach(h -> values.add(h.value()));
                            } else if (registry.containsKey(Identifier.parse(ref))) {
                                values.add(registry.getValue(Identifier.parse(ref)));
                            } else {
                                // Every missing id is left out and logged, whether or not it is
                                // required; the game leaves out only optional ones and fails the
                                // tag when a required one is missing.
                                unbound.add(registryPath + " #" + tagId + ": " + ref);
                            }
                        }
                        registry.bindTag(tag, values);
                        bound.add(registryPath + " #" + tagId);
                    }
                }
            }
        }
        log("   data tags bound: " + bound + (unbound.isEmpty() ? "" : ", left out: " + unbound));
    }

    /** The item components that wait for the server's registries (delayedComponent), now set on each item. */
    private static void resolveDelayedComponents() {
        for (Item item : BuiltInRegistries.ITEM) {
            item.properties().delayedComponents.forEach((type, value) -> {
                try {
                    item.properties().components.put(type, value.apply(server.registryAccess()));
                } catch (RuntimeException e) {
                    fail("set the component " + type + " of " + BuiltInRegistries.ITEM.getKey(item), e);
                }
            });
        }
    }

    /**
     * The loot tables of the mod's data and the stand-in's placeholders of the host's own tables,
     * data/NS/loot_table/PATH.json, read through the loot codecs
     * (functions and conditions by their registered types); each is posted in a LootTableLoadEvent
     * and the event's table is registered.
     */
    private static void loadLootTables(Path root, Registry<LootTable> tables) throws IOException {
        Path data = root.resolve("data");
        if (!Files.isDirectory(data)) return;
        List<String> failed = new ArrayList<>();
        try (Stream<Path> nss = Files.list(data)) {
            for (Path ns : nss.toList()) {
                Path dir = ns.resolve("loot_table");
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path f : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                        String path = dir.relativize(f).toString().replace('\\', '/');
                        ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE,
                                Identifier.fromNamespaceAndPath(ns.getFileName().toString(), path.substring(0, path.length() - 5)));
                        DataResult<LootTable> table = LootTable.DIRECT_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(Files.readString(f)));
                        if (table.isError()) {
                            failed.add(key.identifier() + " (" + table.message() + ")");
                            continue;
                        }
                        LootTableLoadEvent event = new LootTableLoadEvent(server.registryAccess(), key, table.getOrThrow());
                        post(NeoForge.EVENT_BUS, event, "LootTableLoadEvent " + key.identifier());
                        Registry.register(tables, key, event.getTable());
                    }
                }
            }
        }
        log("   loot tables: " + tables.size() + " loaded" + (failed.isEmpty() ? "" : ", not loaded: " + failed));
    }

    /**
     * The kind of a level of the mod's data: data/NS/dimension/NAME.json names its "type",
     * data/TNS/dimension_type/TNAME.json gives coordinate_scale, min_y and height; null when the
     * data does not hold it.
     */
    private static DimensionType dimensionType(Path root, ResourceKey<Level> dim) throws IOException {
        Identifier id = dim.identifier();
        for (Path data : dataDirs(root)) {
            Path file = data.resolve(id.getNamespace()).resolve("dimension").resolve(id.getPath() + ".json");
            if (Files.isRegularFile(file)) return dimensionType(data, file);
        }
        return null;
    }

    /** The dimension type a dimension file of the data folder names; null when that folder does not hold it. */
    private static DimensionType dimensionType(Path data, Path file) throws IOException {
        Identifier typeId = Identifier.parse(JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("type").getAsString());
        Path typeFile = data.resolve(typeId.getNamespace()).resolve("dimension_type").resolve(typeId.getPath() + ".json");
        if (!Files.isRegularFile(typeFile)) return null;
        com.google.gson.JsonObject t = JsonParser.parseString(Files.readString(typeFile)).getAsJsonObject();
        // Only these three fields are read; the game's codec reads every field of a dimension
        // type.
        return new DimensionType(t.has("coordinate_scale") ? t.get("coordinate_scale").getAsDouble() : 1.0,
                t.get("min_y").getAsInt(), t.get("height").getAsInt());
    }

    /**
     * The mod's data folder, then those of the offered data packs a new world switches on: the required
     * ones and those whose source adds them by itself.
     */
    private static List<Path> dataDirs(Path root) throws IOException {
        List<Path> out = new ArrayList<>(List.of(root.resolve("data")));
        for (Pack p : dataPacks) {
            if (p.isRequired() || p.getPackSource().shouldAddAutomatically()) out.add(p.resources().root().resolve("data"));
        }
        return out;
    }

    /** The levels the mod's data adds: data/NS/dimension/NAME.json, in its own data and its built-in packs. */
    private static List<ResourceKey<Level>> modDimensions(Path root) throws IOException {
        List<ResourceKey<Level>> out = new ArrayList<>();
        for (Path data : dataDirs(root)) {
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> nss = Files.list(data)) {
                for (Path ns : nss.toList()) {
                    Path dims = ns.resolve("dimension");
                    if (!Files.isDirectory(dims)) continue;
                    try (Stream<Path> files = Files.list(dims)) {
                        for (Path f : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                            String n = f.getFileName().toString();
                            out.add(ResourceKey.create(Registries.DIMENSION,
                                    Identifier.fromNamespaceAndPath(ns.getFileName().toString(), n.substring(0, n.length() - 5))));
                        }
                    }
                }
            }
        }
        return out;
    }
}
