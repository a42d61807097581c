// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level;

import net.minecraft.world.Difficulty;

import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

/**
 * A level: block states in a map by position (absent = air), block entities by position,
 * entities in a list, game time and day time that advance with ticks.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

    protected final ResourceKey<Level> dimension;
    protected final boolean isClientSide;
    protected final RegistryAccess registryAccess;
    public final RandomSource random = RandomSource.create();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected long gameTime;
    protected long dayTime;
    protected int minY = -64;
    protected int height = 384;
    protected int seaLevel = 63;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, RegistryAccess registryAccess) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.registryAccess = registryAccess;
    }

    private net.minecraft.world.attribute.EnvironmentAttributeSystem environmentAttributes;

    /** The environment attributes of this level; water evaporates in the nether. */
    public net.minecraft.world.attribute.EnvironmentAttributeSystem environmentAttributes() {
        if (environmentAttributes == null) {
            environmentAttributes = new net.minecraft.world.attribute.EnvironmentAttributeSystem()
                    .set(net.minecraft.world.attribute.EnvironmentAttributes.WATER_EVAPORATES, dimension == NETHER);
        }
        return environmentAttributes;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    @Override
    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    @Override
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public int getMinY() {
        return minY;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public int getSeaLevel() {
        return seaLevel;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s != null ? s : Blocks.AIR.defaultBlockState();
    }

    /** Stores the state (air removes the entry); false outside the build height. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) return false;
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (state.isAir()) {
            blocks.remove(key);
        } else {
            blocks.put(key, state);
        }
        // The index of randomly ticking blocks follows the stored state.
        long section = BlockPos.asLong(key.getX() >> 4, key.getY() >> 4, key.getZ() >> 4);
        if (state.isRandomlyTicking()) {
            randomTicking.computeIfAbsent(section, k -> new java.util.HashSet<>()).add(key);
        } else if (randomTicking.containsKey(section) && randomTicking.get(section).remove(key) && randomTicking.get(section).isEmpty()) {
            randomTicking.remove(section);
        }
        // The old block hears of its removal, then the new one of its placement (server side).
        if (!isClientSide && old.getBlock() != state.getBlock() && this instanceof net.minecraft.server.level.ServerLevel server) {
            old.affectNeighborsAfterRemoval(server, key, false);
        }
        // A block that keeps a block entity gets a fresh one when it is newly set; others lose theirs.
        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(key);
            if (state.getBlock() instanceof net.minecraft.world.level.block.EntityBlock entityBlock) {
                BlockEntity be = entityBlock.newBlockEntity(key, state);
                if (be != null) {
                    be.setLevel(this);
                    blockEntities.put(key, be);
                }
            }
        }
        if (!isClientSide && old != state) {
            state.onPlace(this, key, old, false);
        }
        // Unless the shape is known (flag 16), each neighbour updates its shape to the block that is
        // now here, and what it answers is set in turn, at most 512 updates deep.
        if (old != state && getBlockState(key) == state && (flags & net.minecraft.world.level.block.Block.UPDATE_KNOWN_SHAPE) == 0 && shapeUpdateDepth < 512) {
            shapeUpdateDepth++;
            try {
                for (net.minecraft.core.Direction d : net.minecraft.core.Direction.values()) {
                    BlockPos n = key.relative(d);
                    BlockState neighbour = getBlockState(n);
                    BlockState updated = neighbour.updateShape(this, this, n, d.getOpposite(), key, state, random);
                    if (updated != neighbour) setBlock(n, updated, flags);
                }
            } finally {
                shapeUpdateDepth--;
            }
        }
        return true;
    }

    private int shapeUpdateDepth;

    /** The positions of randomly ticking blocks, by their section (its x, y, z packed as BlockPos.asLong). */
    protected final Map<Long, java.util.Set<BlockPos>> randomTicking = new HashMap<>();

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        if (getBlockState(pos).isAir()) return false;
        removeBlockEntity(pos);
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntities.put(blockEntity.getBlockPos().immutable(), blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos);
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = getMinY();
        // The ocean floor heightmaps look through fluids.
        boolean floor = type == Heightmap.Types.OCEAN_FLOOR || type == Heightmap.Types.OCEAN_FLOOR_WG;
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.getX() == x && p.getZ() == z && p.getY() + 1 > top
                    && !(floor && !e.getValue().getFluidState().isEmpty())) top = p.getY() + 1;
        }
        return top;
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(ChunkPos.asLong(chunkX, chunkZ), k -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
    }

    /** The level is its manager's biome source. */
    private final net.minecraft.world.level.biome.BiomeManager biomeManager =
            new net.minecraft.world.level.biome.BiomeManager(this);

    /** A level without a generator knows no biomes: it answers null. */
    @Override
    public net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> getNoiseBiome(int quartX, int quartY, int quartZ) {
        return null;
    }

    @Override
    public net.minecraft.world.level.biome.BiomeManager getBiomeManager() {
        return biomeManager;
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** Advances game time and day time by one tick. */
    public void tickTime() {
        gameTime++;
        dayTime++;
    }

    /**
     * Adds the entity unless a listener of EntityJoinLevelEvent cancels it; true when it was added.
     */
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entity.setLevel(this);
        entities.add(entity);
        if (this instanceof net.minecraft.server.level.ServerLevel server) {
            entity.updateDynamicGameEventListener((listener, level) -> listener.add(level));
        }
        return true;
    }

    /** Takes the entity out of the level and posts EntityLeaveLevelEvent. */
    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) {
            if (this instanceof net.minecraft.server.level.ServerLevel) {
                entity.updateDynamicGameEventListener((listener, level) -> listener.remove(level));
            }
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    public List<Entity> getAllEntities() {
        return new ArrayList<>(entities);
    }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id) return e;
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) {
            if (type.isInstance(e) && box.intersects(e.getBoundingBox()) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) {
            if (e != except && box.intersects(e.getBoundingBox()) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, e -> true);
    }

    public abstract List<? extends Player> players();

    @Override
    public boolean isUnobstructed(Entity entity) {
        return getEntities(entity, entity.getBoundingBox(), e -> !e.isRemoved()).isEmpty();
    }

    /** Daytime: the first half of the day cycle. */
    public boolean isBrightOutside() {
        return Math.floorMod(getDayTime(), 24000L) < 12000L;
    }

    private DamageSources damageSources;

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess());
        return damageSources;
    }

    private final List<net.minecraft.world.level.gameevent.GameEventListener> gameEventListeners = new ArrayList<>();

    public void registerGameEventListener(net.minecraft.world.level.gameevent.GameEventListener listener) {
        gameEventListeners.add(listener);
    }

    public void unregisterGameEventListener(net.minecraft.world.level.gameevent.GameEventListener listener) {
        gameEventListeners.remove(listener);
    }

    /** Hands the event to every registered listener whose radius reaches the block (server levels only). */
    public void gameEvent(net.minecraft.world.entity.Entity cause,
                          net.minecraft.core.Holder<net.minecraft.world.level.gameevent.GameEvent> event, BlockPos pos) {
        if (!(this instanceof net.minecraft.server.level.ServerLevel server)) return;
        net.minecraft.world.phys.Vec3 at = new net.minecraft.world.phys.Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        net.minecraft.world.level.gameevent.GameEvent.Context context = net.minecraft.world.level.gameevent.GameEvent.Context.of(cause);
        for (net.minecraft.world.level.gameevent.GameEventListener l : new ArrayList<>(gameEventListeners)) {
            java.util.Optional<net.minecraft.world.phys.Vec3> lp = l.getListenerSource().getPosition(this);
            int r = l.getListenerRadius();
            if (lp.isPresent() && lp.get().distanceToSqr(at) <= (double) r * r) l.handleGameEvent(server, event, context, at);
        }
    }

    /** No sound engine here: nothing is heard. */

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    private Difficulty difficulty = Difficulty.NORMAL;

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    /** Entities of one type in the box that pass the filter. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> getEntities(EntityType<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e.getType() == type && e.getBoundingBox().intersects(box) && filter.test((T) e)) out.add((T) e);
        }
        return out;
    }

    /** A client asks for the effect; nothing is drawn here. */
    public void addParticle(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z,
            double xd, double yd, double zd) {
    }
    /** True when a neighbour gives redstone power toward this block. */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (net.minecraft.core.Direction d : net.minecraft.core.Direction.values()) {
            BlockPos n = pos.relative(d);
            if (getBlockState(n).getSignal(this, n, d) > 0) return true;
        }
        return false;
    }
    /** The overworld's time of day (the level's own when there is no server). */
    public long getOverworldClockTime() {
        MinecraftServer server = getServer();
        Level overworld = server == null ? null : server.overworld();
        return overworld == null ? getDayTime() : overworld.getDayTime();
    }


    private final net.minecraft.world.level.gamerules.GameRules gameRules = new net.minecraft.world.level.gamerules.GameRules();

    public net.minecraft.world.level.gamerules.GameRules getGameRules() {
        return gameRules;
    }


    private boolean thundering;

    /** A thunderstorm holds over the level (set by the weather command or the caller). */
    public boolean isThundering() {
        return thundering;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }


    /** The stand-in's only weather is the thunderstorm, which rains. */
    public boolean isRaining() {
        return isThundering();
    }

    /** Players respawn at the origin, on the ground of the highest block there. */
    private final net.minecraft.world.level.storage.LevelData levelData = new net.minecraft.world.level.storage.LevelData() {
        @Override
        public long getGameTime() {
            return gameTime;
        }

        @Override
        public RespawnData getRespawnData() {
            return new RespawnData(new BlockPos(0, getHeight(Heightmap.Types.WORLD_SURFACE, 0, 0), 0), 0.0F, 0.0F);
        }
    };

    public net.minecraft.world.level.storage.LevelData getLevelData() {
        return levelData;
    }

    public net.minecraft.world.level.storage.LevelData.RespawnData getRespawnData() {
        return levelData.getRespawnData();
    }

    /** The level's own clock: its time of day. */
    public long getDefaultClockTime() {
        return getDayTime();
    }
    /** A sound at an entity's position; sounds are not played in the stand-in. */
    public void playSound(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
    /** Asks for the block's tick here after delay ticks; only a server level keeps block ticks (ServerLevel). */
    public void scheduleTick(BlockPos pos, net.minecraft.world.level.block.Block block, int delay) {
    }

    /** The kind of this level: the overworld's, unless the server made it from a dimension type of the data. */
    private net.minecraft.world.level.dimension.DimensionType dimensionType = new net.minecraft.world.level.dimension.DimensionType(1.0, -64, 384);

    public net.minecraft.world.level.dimension.DimensionType dimensionType() {
        return dimensionType;
    }

    /** Sets the kind of this level, and with it its build limits. */
    protected void setDimensionType(net.minecraft.world.level.dimension.DimensionType type) {
        this.dimensionType = type;
        this.minY = type.minY();
        this.height = type.height();
    }

    /** How much the sky is darkened, 0 (day) to 11 (night); set each tick by updateSkyBrightness. */
    private int skyDarken;

    /** Day (day time 0 to 12000 of each day) is light, night is dark; no weather in the stand-in. */
    public void updateSkyBrightness() {
        skyDarken = Math.floorMod(getDayTime(), 24000L) < 12000L ? 0 : 11;
    }

    public int getSkyDarken() {
        return skyDarken;
    }
}
