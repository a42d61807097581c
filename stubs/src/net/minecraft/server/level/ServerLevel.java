// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/** A level of a server; it belongs to one MinecraftServer. */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final long seed;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        this(server, dimension, seed, server.registryAccess());
    }

    protected ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, RegistryAccess registries) {
        super(dimension, false, registries);
        this.server = server;
        this.seed = seed;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public long getSeed() {
        return seed;
    }

    private ServerChunkCache chunkSource;
    private net.minecraft.world.level.StructureManager structureManager;

    /** The chunk source, with this level's generator; made on first use. */
    public ServerChunkCache getChunkSource() {
        if (chunkSource == null) chunkSource = new ServerChunkCache(this);
        return chunkSource;
    }

    private net.minecraft.world.level.biome.BiomeManager biomeManager;

    /** Biomes from this level's generator, sampled with its climate sampler. */
    @Override
    public net.minecraft.world.level.biome.BiomeManager getBiomeManager() {
        if (biomeManager == null) {
            ServerChunkCache source = getChunkSource();
            biomeManager = new net.minecraft.world.level.biome.BiomeManager(
                    source.getGenerator().getBiomeSource().createResolver(source.randomState().sampler()));
        }
        return biomeManager;
    }

    public net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager getStructureTemplateManager() {
        return server.getStructureTemplateManager();
    }

    public net.minecraft.world.level.StructureManager structureManager() {
        if (structureManager == null) structureManager = new net.minecraft.world.level.StructureManager(this);
        return structureManager;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    /** Loads (or generates, when new) the chunk and posts ChunkEvent.Load. */
    public LevelChunk loadChunk(int chunkX, int chunkZ, boolean newChunk) {
        LevelChunk chunk = getChunk(chunkX, chunkZ);
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, this, newChunk));
        return chunk;
    }

    /** One level tick: the pre event, time, entity ticks, the post event. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(this));
        tickTime();
        for (Entity e : new ArrayList<>(entities)) {
            if (e.isRemoved()) {
                removeEntity(e);
            } else {
                e.tick();
            }
        }
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }

    private final PoiManager poiManager = new PoiManager();

    public PoiManager getPoiManager() {
        return poiManager;
    }

    /** Keeps the points of interest (beds, job sites, bells) in step with the blocks. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        boolean changed = super.setBlock(pos, state, flags);
        if (changed) {
            poiManager.remove(pos);
            PoiTypes.forState(state).ifPresent(type -> poiManager.add(pos, type));
        }
        return changed;
    }

    private final net.minecraft.world.level.storage.DimensionDataStorage dataStorage = new net.minecraft.world.level.storage.DimensionDataStorage();

    /** This level's saved data. */
    public net.minecraft.world.level.storage.DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension.identifier() + "]";
    }
}
