package com.soldelio.jrhfantasy.umbra;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Sittable furniture: chairs, cushions, and tables.
 * A block declares Sittable and a seat height; right-click spawns an invisible Seat
 * entity at that height and mounts the player on it. The seat entity removes itself
 * once it has no rider or its block is no longer Sittable.
 */
public final class Furniture {
    private Furniture() {}

    /// Seat surface heights above the block's base.
    public static final double CHAIR_SEAT = 0.5625;
    /**
     * Both heights match their shape tops: the chair box ends at 9/16 = 0.5625 and the cushion box
     * at 5/16 = 0.3125.
     */
    public static final double CUSHION_SEAT = 0.3125;

    /**
     * Null until register() runs, and sit() builds seats of this type.
     */
    public static EntityType<Seat> SEAT;

    /**
     * Seat.tick keeps a seat only while the block at its position implements this.
     */
    public interface Sittable {
        double seatHeight();
    }

    /// The invisible rideable entity: spawned on right-click, removed once its rider leaves
    /// or its block stops being a Sittable (broken/replaced).
    public static class Seat extends Entity {
        public Seat(EntityType<? extends Seat> type, Level level) {
            super(type, level);
            // Without physics the seat stays put inside its block and isn't pushed out or dropped.
            this.noPhysics = true;
        }

        @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}

        /**
         * Attacks never remove a seat. Only tick() or a failed mount discards it.
         */
        @Override public boolean hurtServer(ServerLevel level, DamageSource source, float damage) { return false; }

        /**
         * Nothing extra is stored. A reloaded seat lasts only while it still has a rider on a
         * Sittable block.
         */
        @Override protected void readAdditionalSaveData(ValueInput input) {}
        @Override protected void addAdditionalSaveData(ValueOutput output) {}

        @Override public void tick() {
            super.tick();
            // Only the server removes seats. blockPosition() floors the seat's height, so a seat
            // at y 64.5625 checks the block at y 64, for any h below 1.
            if (!level().isClientSide() && (getPassengers().isEmpty()
                    || !(level().getBlockState(blockPosition()).getBlock() instanceof Sittable))) {
                discard(); // rider gone or the seat block removed — nothing should keep riding air
            }
        }

        /// Stand up where you sat: open floor next to the seat beats the (solid) block under it.
        @Override public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
            BlockPos base = blockPosition();
            // The first side, in north, east, south, west order, with two clear blocks over a
            // non-empty floor wins.
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockPos p = base.relative(d);
                if (level().getBlockState(p).getCollisionShape(level(), p).isEmpty()
                        && level().getBlockState(p.above()).getCollisionShape(level(), p.above()).isEmpty()
                        && !level().getBlockState(p.below()).getCollisionShape(level(), p.below()).isEmpty()) {
                    return Vec3.atBottomCenterOf(p);
                }
            }
            // With no open side the rider is put on top of the seat block.
            return new Vec3(getX(), base.getY() + 1.0, getZ());
        }
    }

    public static void register() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("jrhfantasy", "seat"));
        // The tiny size keeps the seat from blocking or being targeted. Clients track it within 10
        // chunks.
        SEAT = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                EntityType.Builder.of(Seat::new, MobCategory.MISC).sized(0.01f, 0.01f)
                        .clientTrackingRange(10).build(key));
    }

    /**
     * Diagnostic: the last sit outcome, so a not-riding report shows whether the call was
     * refused up front, the seat was taken, or the seat spawned but mounting failed.
     */
    public static volatile String LAST = "";

    /** Spawn a seat at height h above pos and have the player ride it. */
    public static boolean sit(Level level, BlockPos pos, LivingEntity player, double h) {
        if (level.isClientSide() || player.isPassenger() || player.isShiftKeyDown()) {
            LAST = "client, already riding or crouching"; return false;
        }
        // AABB(pos) spans the whole block, so each block holds at most one seat.
        if (!level.getEntitiesOfClass(Seat.class, new AABB(pos)).isEmpty()) {
            LAST = "seat taken"; return false;
        }
        Seat seat = new Seat(SEAT, level);
        seat.setPos(pos.getX() + 0.5, pos.getY() + h, pos.getZ() + 0.5);
        boolean added = level.addFreshEntity(seat);
        // The mount is forced. If it still fails, the seat just spawned is discarded so no empty
        // seat lingers.
        boolean rode = player.startRiding(seat, true, true); // forced mount
        LAST = "seat added " + added + ", rode " + rode;
        if (!rode) seat.discard();
        return rode;
    }

    /** A chair that faces away from the player who places it. */
    public static class Chair extends HorizontalDirectionalBlock implements Sittable {
        static final VoxelShape SHAPE = Shapes.or(
                Block.box(2, 0, 2, 14, 9, 14)); // single box up to the seat

        public Chair(Properties props) {
            super(props);
            registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
        }

        @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(FACING);
        }

        @Override public BlockState getStateForPlacement(BlockPlaceContext ctx) {
            return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
        }

        @Override protected VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
            return SHAPE;
        }

        @Override public double seatHeight() { return CHAIR_SEAT; }

        @Override protected InteractionResult useWithoutItem(BlockState state, Level level,
                BlockPos pos, Player player, BlockHitResult hit) {
            // The client answers SUCCESS at once and the server decides. PASS on a failed sit lets
            // other handling go on.
            if (level.isClientSide()) return InteractionResult.SUCCESS;
            return Furniture.sit(level, pos, player, CHAIR_SEAT) ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }
    }

    /** A low cushion block — right-click to sit; the shape is a thin pillow. */
    public static class Cushion extends Block implements Sittable {
        static final VoxelShape SHAPE = Block.box(1, 0, 1, 15, 5, 15);

        public Cushion(Properties props) {
            super(props);
        }

        @Override protected VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
            return SHAPE;
        }

        @Override public double seatHeight() { return CUSHION_SEAT; }

        @Override protected InteractionResult useWithoutItem(BlockState state, Level level,
                BlockPos pos, Player player, BlockHitResult hit) {
            if (level.isClientSide()) return InteractionResult.SUCCESS;
            return Furniture.sit(level, pos, player, CUSHION_SEAT) ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }
    }

    /** A table: a slab top on four legs. */
    public static class Table extends Block {
        static final VoxelShape SHAPE = Shapes.or(
                Block.box(0, 13, 0, 16, 16, 16), // top
                Block.box(1, 0, 1, 4, 13, 4),    // legs at the corners
                Block.box(12, 0, 1, 15, 13, 4),
                Block.box(1, 0, 12, 4, 13, 15),
                Block.box(12, 0, 12, 15, 13, 15));

        public Table(Properties props) {
            super(props);
        }

        @Override protected VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
            return SHAPE;
        }
    }
}
