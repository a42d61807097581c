// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.DifficultyInstance;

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

    /** A level of the given kind (build limits and scale from its dimension type). */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, net.minecraft.world.level.dimension.DimensionType type) {
        this(server, dimension, seed, server.registryAccess());
        setDimensionType(type);
    }

    /** A level of the given kind whose biomes come from its dimension's biome source. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, net.minecraft.world.level.dimension.DimensionType type,
                       net.minecraft.world.level.biome.BiomeSource biomeSource) {
        this(server, dimension, seed, type);
        this.biomeSource = biomeSource;
    }

    /** The biome source its dimension names; null when it names none (the level is all plains then). */
    net.minecraft.world.level.biome.BiomeSource biomeSource;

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

    /** Biomes from this level's generator, sampled with its climate sampler. */
    @Override
    public net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> getNoiseBiome(int quartX, int quartY, int quartZ) {
        ServerChunkCache source = getChunkSource();
        return source.getGenerator().getBiomeSource().getNoiseBiome(quartX, quartY, quartZ, source.randomState().sampler());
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
        updateSkyBrightness();
        runBlockTicks();
        tickRandomBlocks();
        for (Entity e : new ArrayList<>(entities)) {
            if (e.isRemoved()) {
                removeEntity(e);
            } else if (e.isPassenger()) {
                e.rideTick();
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

    private final java.util.Set<Long> forcedChunks = new java.util.HashSet<>();

    /** Forces the chunk to stay loaded (loading it), or releases it; true when that changed anything. */
    public boolean setChunkForced(int chunkX, int chunkZ, boolean forced) {
        long key = net.minecraft.world.level.ChunkPos.asLong(chunkX, chunkZ);
        if (forced) {
            getChunk(chunkX, chunkZ);
            return forcedChunks.add(key);
        }
        return forcedChunks.remove(key);
    }

    /** This level's saved data. */
    public net.minecraft.world.level.storage.DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension.identifier() + "]";
    }

    /** Particles go to the players nearby (32 blocks); nothing is drawn here. Returns how many players would see them. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {
        int seen = 0;
        for (ServerPlayer p : players()) {
            if (p.distanceToSqr(x, y, z) < 32.0 * 32.0) seen++;
        }
        return seen;
    }

    /** Adds the entity and, after it, every passenger it carries. */
    public boolean addFreshEntityWithPassengers(Entity entity) {
        if (!addFreshEntity(entity)) return false;
        for (Entity passenger : entity.getPassengers()) addFreshEntityWithPassengers(passenger);
        return true;
    }

    /** The level's difficulty as it stands at the position (time and moon are not weighed here). */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(getDifficulty(), getDayTime(), 0L, 1.0F);
    }
    /** A status byte for an entity, handed straight to it (there is one process, no client to send to). */
    public void broadcastEntityEvent(Entity entity, byte id) {
        entity.handleEntityEvent(id);
    }
    /** A block tick due at a game time, run by the level's tick. */
    private record ScheduledTick(BlockPos pos, net.minecraft.world.level.block.Block block, long due) {
    }
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    /** Asks for the block's tick here after delay ticks (if the block is still there then); one pending tick per block and spot. */
    @Override
    public void scheduleTick(BlockPos pos, net.minecraft.world.level.block.Block block, int delay) {
        if (scheduledTicks.stream().anyMatch(t -> t.pos().equals(pos) && t.block() == block)) return;
        scheduledTicks.add(new ScheduledTick(pos.immutable(), block, getGameTime() + Math.max(1, delay)));
    }
    /** Runs the block ticks that are due. */
    private void runBlockTicks() {
        long now = getGameTime();
        List<ScheduledTick> due = new ArrayList<>();
        scheduledTicks.removeIf(t -> {
            if (t.due() > now) return false;
            due.add(t);
            return true;
        });
        for (ScheduledTick t : due) {
            BlockState state = getBlockState(t.pos());
            if (state.is(t.block())) state.tick(this, t.pos(), getRandom());
        }
    }
    /** Random ticks per 16-cube section and tick, the host's default rate. */
    private static final int RANDOM_TICKS_PER_SECTION = 3;

    /**
     * Each section picks three random spots; a randomly ticking block on a spot gets its random tick.
     * Only sections holding such blocks are visited: a pick elsewhere would find nothing to tick.
     */
    private void tickRandomBlocks() {
        for (long section : new ArrayList<>(randomTicking.keySet())) {
            BlockPos origin = BlockPos.of(section);
            for (int i = 0; i < RANDOM_TICKS_PER_SECTION; i++) {
                BlockPos pos = new BlockPos((origin.getX() << 4) + random.nextInt(16), (origin.getY() << 4) + random.nextInt(16),
                        (origin.getZ() << 4) + random.nextInt(16));
                BlockState state = getBlockState(pos);
                if (state.isRandomlyTicking()) state.randomTick(this, pos, random);
            }
        }
    }
    /** The recipes of the loaded data. */
    public net.minecraft.world.item.crafting.RecipeManager recipeAccess() {
        return getServer().getRecipeManager();
    }


    /** Every loaded entity of the type that passes the filter. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> getEntities(net.minecraft.world.entity.EntityType<T> type, java.util.function.Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (e.getType() == type && filter.test((T) e)) out.add((T) e);
        }
        return out;
    }


    /** The loaded entity with this UUID, or null. */
    public Entity getEntity(java.util.UUID uuid) {
        for (Entity e : getAllEntities()) {
            if (e.getUUID().equals(uuid)) return e;
        }
        return null;
    }
}
