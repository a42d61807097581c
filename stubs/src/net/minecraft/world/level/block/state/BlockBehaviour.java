// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block.state;

import java.util.Optional;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Supplies default block behaviour and the Properties builder whose public fields hold a block's
 * settings; BlockState forwards its queries to these methods and reads those fields through
 * properties(). Where a default here differs from the host's, the difference is noted on that
 * member.
 */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    /** The outline: a full block unless the block says otherwise. */
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? getShape(state, level, pos, context) : Shapes.empty();
    }

    protected net.minecraft.world.level.block.RenderShape getRenderShape(BlockState state) {
        return net.minecraft.world.level.block.RenderShape.MODEL;
    }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    /** A neighbour changed; the block answers with its new state (air to break). */
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return state;
    }

    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   Orientation orientation, boolean movedByPiston) {
    }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    /**
     * The state turned by the rotation: its facing turns with it, a horizontal axis swaps on a
     * quarter turn, and a 16-step rotation advances by the turn.
     */
    protected BlockState rotate(BlockState state, net.minecraft.world.level.block.Rotation rotation) {
        // The host's base rotate returns the state unchanged and leaves turning to each block;
        // this stub turns every block generically. For ROTATION_16 each Rotation ordinal adds four
        // steps, so a value of 14 with ordinal 1 becomes (14 + 4) % 16 = 2.
        BlockState out = state;
        for (net.minecraft.world.level.block.state.properties.Property<?> property : state.getValues().keySet()) {
            if (property.getValueClass() == net.minecraft.core.Direction.class) {
                @SuppressWarnings("unchecked")
                net.minecraft.world.level.block.state.properties.Property<net.minecraft.core.Direction> facing =
                        (net.minecraft.world.level.block.state.properties.Property<net.minecraft.core.Direction>) property;
                out = out.setValue(facing, rotation.rotate(out.getValue(facing)));
            } else if (property.getValueClass() == net.minecraft.core.Direction.Axis.class
                    && (rotation == net.minecraft.world.level.block.Rotation.CLOCKWISE_90
                        || rotation == net.minecraft.world.level.block.Rotation.COUNTERCLOCKWISE_90)) {
                @SuppressWarnings("unchecked")
                net.minecraft.world.level.block.state.properties.Property<net.minecraft.core.Direction.Axis> axis =
                        (net.minecraft.world.level.block.state.properties.Property<net.minecraft.core.Direction.Axis>) property;
                net.minecraft.core.Direction.Axis a = out.getValue(axis);
                if (a != net.minecraft.core.Direction.Axis.Y) {
                    out = out.setValue(axis, a == net.minecraft.core.Direction.Axis.X
                            ? net.minecraft.core.Direction.Axis.Z : net.minecraft.core.Direction.Axis.X);
                }
            } else if (property == net.minecraft.world.level.block.state.properties.BlockStateProperties.ROTATION_16) {
                int turns = rotation.ordinal() == 3 ? 12 : rotation.ordinal() * 4;
                out = out.setValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.ROTATION_16,
                        (out.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.ROTATION_16) + turns) % 16);
            }
        }
        return out;
    }

    /** Called on the server after this block was replaced by a different one. */
    protected void affectNeighborsAfterRemoval(BlockState state, net.minecraft.server.level.ServerLevel level, BlockPos pos,
                                               boolean movedByPiston) {
    }

    protected boolean isRandomlyTicking(BlockState state) {
        return properties.isRandomlyTicking;
    }

    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hit) {
        // The host's default here is TRY_WITH_EMPTY_HAND, which makes the game go on to
        // useWithoutItem; this stub returns PASS instead.
        return InteractionResult.PASS;
    }

    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity,
                                InsideBlockEffectApplier effects, boolean isPrecise) {
    }

    protected boolean isSignalSource(BlockState state) {
        return false;
    }

    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    protected boolean hasAnalogOutputSignal(BlockState state) {
        return false;
    }

    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
        return 0;
    }

    protected FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    public MapColor defaultMapColor() {
        return properties.mapColor;
    }

    public float defaultDestroyTime() {
        return properties.destroyTime;
    }

    public float getExplosionResistance() {
        return properties.explosionResistance;
    }

    /** The block's loot table: none when it has no loot, else the override or blocks/<its id>. */
    public Optional<ResourceKey<LootTable>> getLootTable() {
        if (properties.noLootTable) return Optional.empty();
        if (properties.lootTableOverride != null) return properties.lootTableOverride;
        if (properties.id == null) return Optional.empty();
        return Optional.of(ResourceKey.create(Registries.LOOT_TABLE, properties.id.identifier().withPrefix("blocks/")));
    }

    /** Tests a state, a level, a position and an argument (an entity type for spawns). */
    @FunctionalInterface
    public interface StateArgumentPredicate<A> {
        boolean test(BlockState state, BlockGetter level, BlockPos pos, A argument);
    }

    /** Tests a state at a position. */
    @FunctionalInterface
    public interface StatePredicate {
        boolean test(BlockState state, BlockGetter level, BlockPos pos);
    }

    /** A block's settings, built by chained calls; every setter changes this builder in place. */
    public static class Properties {
        public ResourceKey<Block> id;
        public MapColor mapColor = MapColor.NONE;
        public float destroyTime;
        public float explosionResistance;
        public boolean requiresCorrectToolForDrops;
        public SoundType soundType = SoundType.STONE;
        public ToIntFunction<BlockState> lightEmission = s -> 0;
        public boolean forceSolidOn;
        public PushReaction pushReaction = PushReaction.NORMAL;
        public boolean hasCollision = true;
        public boolean canOcclude = true;
        public boolean isRandomlyTicking;
        public boolean replaceable;
        public boolean liquid;
        public boolean isAir;
        public boolean noLootTable;
        public Optional<ResourceKey<LootTable>> lootTableOverride;
        public NoteBlockInstrument instrument;
        public String descriptionId;
        /**
         * Defaults to true for every spawn; the host's default asks for a sturdy top face and a
         * light emission below 14.
         */
        public StateArgumentPredicate<EntityType<?>> isValidSpawn = (s, l, p, e) -> true;
        /**
         * Defaults to true; the host's default is true only where the state's collision shape is a
         * full block.
         */
        public StatePredicate isRedstoneConductor = (s, l, p) -> true;

        protected Properties() {
        }

        public static Properties of() {
            return new Properties();
        }

        /** A copy of every setting of the block except its id. */
        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties from = block.properties, p = new Properties();
            p.mapColor = from.mapColor;
            p.destroyTime = from.destroyTime;
            p.explosionResistance = from.explosionResistance;
            p.requiresCorrectToolForDrops = from.requiresCorrectToolForDrops;
            p.soundType = from.soundType;
            p.lightEmission = from.lightEmission;
            p.forceSolidOn = from.forceSolidOn;
            p.pushReaction = from.pushReaction;
            p.hasCollision = from.hasCollision;
            p.canOcclude = from.canOcclude;
            p.isRandomlyTicking = from.isRandomlyTicking;
            p.replaceable = from.replaceable;
            p.liquid = from.liquid;
            p.isAir = from.isAir;
            p.noLootTable = from.noLootTable;
            p.lootTableOverride = from.lootTableOverride;
            p.instrument = from.instrument;
            p.descriptionId = from.descriptionId;
            p.isValidSpawn = from.isValidSpawn;
            p.isRedstoneConductor = from.isRedstoneConductor;
            return p;
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        public Properties mapColor(MapColor color) {
            this.mapColor = color;
            return this;
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties instabreak() {
            return strength(0.0F);
        }

        public Properties requiresCorrectToolForDrops() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties sound(SoundType sound) {
            this.soundType = sound;
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> light) {
            this.lightEmission = light;
            return this;
        }

        public Properties noOcclusion() {
            this.canOcclude = false;
            return this;
        }

        public Properties noCollision() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public Properties forceSolidOn() {
            this.forceSolidOn = true;
            return this;
        }

        public Properties pushReaction(PushReaction reaction) {
            this.pushReaction = reaction;
            return this;
        }

        public Properties randomTicks() {
            this.isRandomlyTicking = true;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties liquid() {
            this.liquid = true;
            return this;
        }

        public Properties air() {
            this.isAir = true;
            return this;
        }

        public Properties noLootTable() {
            this.noLootTable = true;
            return this;
        }

        public Properties overrideLootTable(Optional<ResourceKey<LootTable>> table) {
            this.lootTableOverride = table;
            return this;
        }

        /** The name key to use instead of the one made from the id (a wall form named like its standing form). */
        public Properties overrideDescription(String descriptionId) {
            this.descriptionId = descriptionId;
            return this;
        }

        public Properties instrument(NoteBlockInstrument instrument) {
            this.instrument = instrument;
            return this;
        }

        public Properties isValidSpawn(StateArgumentPredicate<EntityType<?>> predicate) {
            this.isValidSpawn = predicate;
            return this;
        }

        public Properties isRedstoneConductor(StatePredicate predicate) {
            this.isRedstoneConductor = predicate;
            return this;
        }
    }
}
