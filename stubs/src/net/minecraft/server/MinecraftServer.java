// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** A server: its levels by dimension, its players, its tick count and its commands. */
public class MinecraftServer {
    private final RegistryAccess registryAccess;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Commands commands = new Commands();
    private int tickCount;
    private boolean running = true;

    public MinecraftServer(Iterable<? extends Registry<?>> dataRegistries) {
        this.registryAccess = RegistryAccess.of(dataRegistries);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return new ReloadableServerRegistries.Holder(registryAccess);
    }

    private final net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager structureTemplateManager =
            new net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager();

    public net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager getStructureTemplateManager() {
        return structureTemplateManager;
    }

    public ServerLevel addLevel(ResourceKey<Level> dimension, long seed) {
        ServerLevel level = new ServerLevel(this, dimension, seed);
        levels.put(dimension, level);
        return level;
    }

    /** Adds a level of the given kind (its build limits and scale). */
    public ServerLevel addLevel(ResourceKey<Level> dimension, long seed, net.minecraft.world.level.dimension.DimensionType type) {
        ServerLevel level = new ServerLevel(this, dimension, seed, type);
        levels.put(dimension, level);
        return level;
    }

    /** Adds a level of the given kind whose biomes come from its dimension's biome source. */
    public ServerLevel addLevel(ResourceKey<Level> dimension, long seed, net.minecraft.world.level.dimension.DimensionType type,
                                net.minecraft.world.level.biome.BiomeSource biomeSource) {
        ServerLevel level = new ServerLevel(this, dimension, seed, type, biomeSource);
        levels.put(dimension, level);
        return level;
    }

    /** The world folder, "world" in the game directory. */
    private final java.nio.file.Path worldPath = net.neoforged.fml.loading.FMLPaths.GAMEDIR.get().resolve("world");
    private final net.minecraft.server.packs.resources.ResourceManager resourceManager = new net.minecraft.server.packs.resources.ResourceManager();

    /** The server's data files. */
    public net.minecraft.server.packs.resources.ResourceManager getResourceManager() {
        return resourceManager;
    }

    /** A place inside the world's save folder. */
    public java.nio.file.Path getWorldPath(net.minecraft.world.level.storage.LevelResource resource) {
        // The host only resolves the path inside its save folder; this stub also creates the world
        // folder first.
        try {
            java.nio.file.Files.createDirectories(worldPath);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException("cannot create the world folder " + worldPath, e);
        }
        return worldPath.resolve(resource.getId()).normalize();
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return new ArrayList<>(levels.values());
    }

    public java.util.Set<ResourceKey<Level>> levelKeys() {
        return levels.keySet();
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public int getTickCount() {
        return tickCount;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandDispatcher<CommandSourceStack> getCommandDispatcher() {
        return commands.getDispatcher();
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld(), null, 4);
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The argument is ignored: this stub only clears running, while the host, when asked to wait,
     * also joins its server thread until it ends.
     */
    public void halt(boolean wait) {
        running = false;
    }

    /**
     * Fixed true here; the host checks whether the caller runs on its server thread.
     */
    public boolean isSameThread() {
        return true;
    }

    /** One server tick: the pre event, every level's tick, the post event. */
    public void tickServer() {
        // The host's tick also handles players, connections and autosaves; this stub only counts
        // the tick and ticks each level between the two events.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        tickCount++;
        for (ServerLevel level : getAllLevels()) level.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Runs the task now (the stand-in has one thread). */
    public void execute(Runnable task) {
        task.run();
    }
    private final net.minecraft.server.players.PlayerList playerList = new net.minecraft.server.players.PlayerList(this);
    private final ServerTickRateManager tickRateManager = new ServerTickRateManager();
    public net.minecraft.server.players.PlayerList getPlayerList() {
        return playerList;
    }
    public ServerTickRateManager tickRateManager() {
        return tickRateManager;
    }
    private net.minecraft.world.item.crafting.RecipeManager recipeManager;
    /** The recipes of the server's data. */
    public synchronized net.minecraft.world.item.crafting.RecipeManager getRecipeManager() {
        if (recipeManager == null) recipeManager = new net.minecraft.world.item.crafting.RecipeManager(getResourceManager());
        return recipeManager;
    }
}
