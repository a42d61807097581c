/*
 * Registers an acid fluid pair, its liquid block, a bucket item and a burn effect, and wires them
 * together through static fields that register() fills in order. The fluids read the block, bucket
 * and each other back through those fields, so none of them may be queried before register() has
 * finished. Placed acid hands positions to AcidDissolve on the server. Entities inside acid are
 * kept burning. A bucket or dispenser emptying acid outside the Umbra dimension evaporates it with
 * sound and particles instead of placing it.
 */
package com.soldelio.jrhfantasy.umbra;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Cavern Acid — a caustic liquid with source and flowing forms, its block, a bucket and the
 * acid burn effect.
 *
 * <p>Acid only stays placed in the Umbra; a bucket emptied anywhere else evaporates. Entities
 * standing in acid get {@link #ACID_BURN}, and the {@link AcidBlock} tells
 * {@link AcidDissolve} which positions to watch.
 */
public final class CavernFluids {

    /**
     * Block light level given to every state of the acid block.
     */
    public static final int LIGHT = 3;
    /** Shared particle tint and effect colour for acid — one caustic green. */
    public static final int SMOKE_COLOUR = 0x5CE65A;

    /**
     * These stay null until register() assigns them, and every Acid override below reads them at
     * call time rather than at construction.
     */
    public static FlowingFluid ACID;
    public static FlowingFluid FLOWING_ACID;
    public static Block ACID_BLOCK;
    public static Item ACID_BUCKET;
    public static Holder<MobEffect> ACID_BURN;

    /** Count of acid buckets evaporated so far. */
    public static volatile int EVAPORATED;

    private CavernFluids() {}

    public static void register() {
        // The source fluid is registered first; its getFlowing() is only read later, so
        // FLOWING_ACID being null at this point does no harm.
        ACID = Registry.register(BuiltInRegistries.FLUID,
                id("acid"), new Acid.Source());
        FLOWING_ACID = Registry.register(BuiltInRegistries.FLUID,
                id("flowing_acid"), new Acid.Flowing());

        ResourceKey<Block> bk = ResourceKey.create(Registries.BLOCK, id("acid"));
        // Replaceable with no collision, so entities walk into it and blocks can be placed over
        // it; pistons pop it and breaking it drops nothing.
        ACID_BLOCK = Registry.register(BuiltInRegistries.BLOCK, bk, new AcidBlock(ACID,
                BlockBehaviour.Properties.of().setId(bk)
                        .mapColor(MapColor.COLOR_LIGHT_GREEN)
                        .replaceable().noCollision()
                        .strength(100f)
                        .pushReaction(PushReaction.POPPED)
                        .noLootTable()
                        .liquid()
                        .lightLevel(s -> LIGHT)));

        ResourceKey<Item> ik = ResourceKey.create(Registries.ITEM, id("acid_bucket"));
        // Stacks to one and leaves an empty bucket as its crafting remainder.
        ACID_BUCKET = Registry.register(BuiltInRegistries.ITEM, ik, new AcidBucket(ACID,
                new Item.Properties().setId(ik)
                        .craftRemainder(Items.BUCKET).stacksTo(1)));
        CavernBlocks.ITEMS.add(ACID_BUCKET);

        // Registered for a holder, because MobEffectInstance and getEffect work with
        // Holder<MobEffect> rather than the raw effect.
        ACID_BURN = Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT,
                id("acid_burn"), new AcidBurn());

        // A dispenser empties the bucket in front of it the way a player would (outside
        // the Umbra, that means evaporating).
        DispenserBlock.registerBehavior(ACID_BUCKET, new DefaultDispenseItemBehavior() {
            @Override
            protected ItemStack execute(BlockSource source, ItemStack stack) {
                // The target is the block the dispenser faces; no user or hit result exists, so
                // both are passed as null.
                BlockPos at = source.pos().relative(source.state().getValue(
                        DispenserBlock.FACING));
                // Outside the Umbra emptyContents always returns true, so the dispenser keeps an
                // empty bucket. Inside, a failed placement falls back to the default behaviour,
                // which ejects the stack.
                if (((AcidBucket) stack.getItem()).emptyContents(null, source.level(),
                        at, null)) {
                    return consumeWithRemainder(source, stack, new ItemStack(Items.BUCKET));
                }
                return super.execute(source, stack);
            }
        });
    }

    static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("jrhfantasy", path);
    }

    /** Acid only stays placed in the Umbra; everywhere else it evaporates. */
    public static boolean keepsAcid(Level level) {
        // ResourceKey instances are interned, so identity comparison matches the Umbra key.
        return level.dimension() == GateTravel.UMBRA;
    }

    /**
     * Acid properties shared by the source and flowing fluids: flow settings from
     * {@link CavernSettings}, no conversion to new sources, particles and the burn effect.
     */
    public abstract static class Acid extends FlowingFluid {

        @Override
        public Fluid getFlowing() {
            return FLOWING_ACID;
        }

        @Override
        public Fluid getSource() {
            return ACID;
        }

        @Override
        public Item getBucket() {
            return ACID_BUCKET;
        }

        @Override
        protected boolean canConvertToSource(ServerLevel level) {
            return false;
        }

        @Override
        protected void beforeDestroyingBlock(LevelAccessor level, BlockPos pos, BlockState state) {
            // Whatever the spreading acid replaces drops its items, including block entity
            // contents when it has one.
            Block.dropResources(state, level, pos,
                    state.hasBlockEntity() ? level.getBlockEntity(pos) : null);
        }

        /**
         * Spread tuning is read from the current settings on every call, so setting changes take
         * effect without re-registering.
         */
        @Override
        protected int getSlopeFindDistance(LevelReader level) {
            return CavernSettings.get().acidSlopeDistance();
        }

        @Override
        protected int getDropOff(LevelReader level) {
            return CavernSettings.get().acidDropOff();
        }

        @Override
        public int getTickDelay(LevelReader level) {
            return CavernSettings.get().acidTickDelay();
        }

        @Override
        protected float getExplosionResistance() {
            return 100f;
        }

        @Override
        public boolean isSame(Fluid fluid) {
            // Source and flowing acid count as one fluid for spreading and level checks.
            return fluid == ACID || fluid == FLOWING_ACID;
        }

        @Override
        protected boolean canBeReplacedWith(FluidState state, BlockGetter level, BlockPos pos,
                Fluid fluid, Direction direction) {
            // No other fluid can flow into and replace acid.
            return false;
        }

        @Override
        public Optional<SoundEvent> getPickupSound() {
            return Optional.of(SoundEvents.BUCKET_FILL_LAVA);
        }

        @Override
        protected BlockState createLegacyBlock(FluidState state) {
            // The fluid's amount is mapped to the block's LEVEL property so the placed block
            // matches the fluid state.
            return ACID_BLOCK.defaultBlockState()
                    .setValue(LiquidBlock.LEVEL, getLegacyLevel(state));
        }

        @Override
        protected void animateTick(Level level, BlockPos pos, FluidState state,
                RandomSource random) {
            // Acrid green fizz rising off the surface, plus the odd wisp of "smoke".
            BlockPos up = pos.above();
            // Particles only appear with air directly above, and then on roughly one tick in six.
            if (!level.getBlockState(up).isAir() || random.nextInt(6) != 0) {
                return;
            }
            // Height inside the block, so the fizz starts at the actual surface of shallow flowing
            // acid.
            double height = state.getHeight(level, pos);
            level.addParticle(ParticleTypes.BUBBLE_POP, pos.getX() + random.nextDouble(),
                    pos.getY() + height, pos.getZ() + random.nextDouble(), 0, 0.03, 0);
            // About one in four fizzing ticks also adds a wisp of green dust that rises faster.
            if (random.nextInt(4) == 0) {
                level.addParticle(new DustParticleOptions(SMOKE_COLOUR, 0.6f),
                        pos.getX() + random.nextDouble(), pos.getY() + height + 0.1,
                        pos.getZ() + random.nextDouble(), 0, 0.05, 0);
            }
        }

        @Override
        protected void entityInside(Level level, BlockPos pos, Entity entity,
                InsideBlockEffectApplier effects) {
            // Runs only on the server and only for living entities, since only they can carry an
            // effect.
            if (!level.isClientSide() && entity instanceof LivingEntity le) {
                // Keep the burn topped up to the linger time while the entity stays in acid.
                int linger = Math.max(1, CavernSettings.get().acidLingerTicks());
                MobEffectInstance cur = le.getEffect(ACID_BURN);
                // A burn with 40 ticks left and a linger of 60 is replaced with a fresh 60-tick
                // burn. One with 60 or more ticks left is left alone, so staying in acid never
                // shortens it.
                if (cur == null || cur.getDuration() < linger) {
                    le.addEffect(new MobEffectInstance(ACID_BURN, linger, 0, false, true, true));
                }
            }
        }

        @Override
        protected ParticleOptions getDripParticle() {
            return ParticleTypes.DRIPPING_OBSIDIAN_TEAR;
        }

        /** The still source fluid. */
        public static class Source extends Acid {
            @Override
            public int getAmount(FluidState state) {
                // Eight is a full block.
                return 8;
            }

            @Override
            public boolean isSource(FluidState state) {
                return true;
            }
        }

        /** Acid runoff that spreads from a source. */
        public static class Flowing extends Acid {
            @Override
            protected void createFluidStateDefinition(
                    StateDefinition.Builder<Fluid, FluidState> builder) {
                super.createFluidStateDefinition(builder);
                // Only the flowing form carries LEVEL in its state, which is what getAmount reads
                // back.
                builder.add(LEVEL);
            }

            @Override
            public int getAmount(FluidState state) {
                return state.getValue(LEVEL);
            }

            @Override
            public boolean isSource(FluidState state) {
                return false;
            }
        }
    }

    /**
     * The acid's liquid block; on the server it has {@link AcidDissolve} watch around it when
     * placed and watch each neighbour that changes.
     */
    public static class AcidBlock extends LiquidBlock {

        public AcidBlock(FlowingFluid fluid, BlockBehaviour.Properties props) {
            super(fluid, props);
        }

        @Override
        protected void onPlace(BlockState state, Level level, BlockPos pos,
                BlockState oldState, boolean moved) {
            super.onPlace(state, level, pos, oldState, moved);
            if (level instanceof ServerLevel sl) {
                AcidDissolve.watchAround(sl, pos);
            }
        }

        @Override
        protected BlockState updateShape(BlockState state, LevelReader level,
                ScheduledTickAccess scheduledTickAccess, BlockPos pos, Direction direction,
                BlockPos neighborPos, BlockState neighborState,
                RandomSource random) {
            // A neighbour changed — watch it.
            if (level instanceof ServerLevel sl) {
                // Fires for each neighbour shape update, so blocks changed beside acid are handed
                // to AcidDissolve as they change.
                AcidDissolve.watch(sl, neighborPos);
            }
            return super.updateShape(state, level, scheduledTickAccess, pos, direction,
                    neighborPos, neighborState, random);
        }
    }

    /**
     * Acid bucket: empties as placed acid in the Umbra, and <em>evaporates</em> everywhere
     * else — a fizz and smoke, and no mess.
     */
    public static class AcidBucket extends BucketItem {

        public AcidBucket(Fluid fluid, Item.Properties props) {
            super(fluid, props);
        }

        @Override
        public boolean emptyContents(LivingEntity user, Level level, BlockPos pos,
                BlockHitResult hit) {
            // Only the Umbra gets normal bucket placement; everywhere else the bucket reports
            // success without placing anything.
            if (keepsAcid(level)) {
                return super.emptyContents(user, level, pos, hit);
            }
            evaporate(level, pos);
            return true;
        }
    }

    /** Acid emptied somewhere it can't stay — steam and smoke. */
    public static void evaporate(Level level, BlockPos pos) {
        // The two random floats each lie in [0, 1), so the pitch varies between 1.8 and 3.4 around
        // 2.6.
        level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.5f,
                2.6f + (level.getRandom().nextFloat() - level.getRandom().nextFloat()) * 0.8f);
        if (level instanceof ServerLevel sl) {
            // A green sting then rising smoke — the "evaporates" is loud and visible.
            sl.sendParticles(new DustParticleOptions(SMOKE_COLOUR, 1.6f),
                    pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    14, 0.35, 0.3, 0.35, 0.02);
            sl.sendParticles(ParticleTypes.LARGE_SMOKE,
                    pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    4, 0.3, 0.2, 0.3, 0.01);
        }
        EVAPORATED++;
    }

    /** Caustic burn — magic damage every configured interval, by the configured amount. */
    public static class AcidBurn extends MobEffect {
        public AcidBurn() {
            super(MobEffectCategory.HARMFUL, SMOKE_COLOUR);
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            // The effect tick is requested every tick; applyEffectTick does its own interval
            // check.
            return true;
        }

        @Override
        public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
            CavernSettings s = CavernSettings.get();
            // Uses the entity's own tick counter, so with an interval of 20 damage lands on every
            // 20th entity tick, whenever the burn started. An interval of zero or less is clamped
            // to 1, which means damage every tick.
            if (entity.tickCount % Math.max(1, s.acidDamageInterval()) == 0) {
                entity.hurtServer(level, level.damageSources().magic(), s.acidDamage());
            }
            // Returning true keeps the effect active until its duration runs out.
            return true;
        }
    }
}
