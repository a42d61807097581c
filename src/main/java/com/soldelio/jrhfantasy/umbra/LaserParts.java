/*
 * Defines the laser puzzle's blocks and its one item: colour casters, relays, forks, mirrors,
 * catchers, lamps, a watch, a memory crystal, an eclipse eye, three glass-like blocks that can be
 * lit, and the calibrator that turns parts in place. register() creates every part through
 * CavernBlocks.block and stores it in a static field; those fields are null until register() runs,
 * and turn and describe identify parts by comparing against them. On the server, placed casters
 * and memory crystals report to LaserNet through addCaster, and most other parts report through
 * touched. Blocks that emit redstone read their output straight from their POWER state, and the
 * eye keeps itself current by rereading EclipseClock on a tick that reschedules itself.
 */
package com.soldelio.jrhfantasy.umbra;

import com.soldelio.jrhfantasy.eclipse.EclipseClock;
import com.soldelio.jrhfantasy.eclipse.EclipseSchedule;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.redstone.Orientation;

/** Laser puzzle parts: their blocks, block-state properties and the calibrator item. */
public final class LaserParts {
    /**
     * Holds only static members and nested types, so no instance is ever made.
     */
    private LaserParts() {}

    /** Part colours, in palette order; a caster's or lamp's colour indexes these. */
    public static final String[] COLOUR = {"purple", "green", "blue", "red", "amber", "white"};
    /**
     * Display names parallel to COLOUR: the same index gives the same colour, e.g. index 4 is
     * amber in both.
     */
    public static final String[] COLOUR_NAME = {"Purple", "Green", "Blue", "Red", "Amber", "White"};

    /** A glass, pane or crystal block lit up. */
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    /** The direction a block outputs the beam (a caster fires this way). */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;
    /** A fork's second output direction. */
    public static final EnumProperty<Direction> SECOND = EnumProperty.create("second", Direction.class);
    /**
     * A caster's or lamp's redstone input; their neighborChanged and onPlace keep it in step with
     * hasNeighborSignal.
     */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    /** Redstone signal a catcher, watch or eye puts out. */
    public static final IntegerProperty POWER = BlockStateProperties.POWER;
    /** A mirror surface, by its normal's axis pair. */
    public static final EnumProperty<Plane> PLANE = EnumProperty.create("plane", Plane.class);
    /** A light catcher's tuned colour ({@code any} accepts whatever arrives). */
    public static final EnumProperty<Tune> TUNE = EnumProperty.create("tune", Tune.class);
    /** A lamp being lit by a beam. */
    public static final BooleanProperty BEAM = BooleanProperty.create("beam");
    /** Whether a memory crystal is sending its stored colour. */
    public static final BooleanProperty SENDING = BooleanProperty.create("sending");
    /** How many seconds a memory crystal holds. */
    public static final IntegerProperty HOLD = IntegerProperty.create("hold", 1, 15);
    /** The colour index a memory crystal stores. */
    public static final IntegerProperty STORED = IntegerProperty.create("colour", 0, 5);

    /**
     * Six diagonal planes, each given by a normal with two unit components and one zero, so the
     * normal's squared length is always 2; A and B are the two diagonals through the same pair of
     * axes, and the id is the block-state value.
     */
    public enum Plane implements StringRepresentable {
        XZ_A("xz_a", 1, 0, 1), XZ_B("xz_b", 1, 0, -1),
        XY_A("xy_a", 1, 1, 0), XY_B("xy_b", 1, -1, 0),
        YZ_A("yz_a", 0, 1, 1), YZ_B("yz_b", 0, 1, -1);

        final String id;
        /**
         * Components of the plane's normal; negating the whole vector would give the same
         * reflection, so only the relative signs matter.
         */
        final int nx, ny, nz;

        Plane(String id, int nx, int ny, int nz) {
            this.id = id;
            this.nx = nx;
            this.ny = ny;
            this.nz = nz;
        }

        public String getSerializedName() { return id; }

        /** Mirror the direction of travel; null when the beam lies flat in the surface. */
        public Direction reflect(Direction d) {
            // A face direction is a unit step on one axis, so dot is -1, 0 or 1; it is zero when
            // the beam runs along the normal's zero axis, that is, parallel to the surface.
            int dot = d.getStepX() * nx + d.getStepY() * ny + d.getStepZ() * nz;
            if (dot == 0) return null;
            // The normal's squared length is 2, so d - 2*dot/|n|^2 * n reduces to d - dot * n
            int x = d.getStepX() - dot * nx, y = d.getStepY() - dot * ny, z = d.getStepZ() - dot * nz;
            // The result is always an exact unit step, so getNearest only names it; for XZ_A
            // (1,0,1) and EAST (1,0,0), dot is 1 and the result (0,0,-1) is NORTH. Reflecting the
            // result again gives back the original direction.
            return Direction.getNearest(x, y, z, null);
        }
    }

    /**
     * Catcher tunings in cycle order; colour is an index into COLOUR, with -1 for ANY.
     */
    public enum Tune implements StringRepresentable {
        ANY("any", -1), PURPLE("purple", 0), GREEN("green", 1), BLUE("blue", 2),
        RED("red", 3), AMBER("amber", 4), WHITE("white", 5);

        final String id;
        public final int colour;

        Tune(String id, int colour) {
            this.id = id;
            this.colour = colour;
        }

        public String getSerializedName() { return id; }

        /**
         * True for every colour when this is ANY (colour -1), otherwise only for the matching
         * index; e.g. RED accepts 3 and rejects 2.
         */
        public boolean accepts(int c) { return colour < 0 || this.colour == c; }
    }

    /** Block faces in cycle order, for turning a part through its orientations. */
    public static final Direction[] FACE_ORDER = {
            Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST };

    /**
     * The two input sides of a blend prism: the horizontal sides beside a horizontal output,
     * west and east for a vertical one.
     */
    public static Direction[] blendInputs(Direction out) {
        // The inputs sit left and right of the output; e.g. output NORTH gives WEST then EAST, and
        // output SOUTH gives EAST then WEST.
        if (out.getAxis().isHorizontal()) return new Direction[] { out.getCounterClockWise(), out.getClockWise() };
        // An up or down output has no horizontal left and right, so a fixed west and east pair is
        // used.
        return new Direction[] { Direction.WEST, Direction.EAST };
    }

    /** The next/previous face of an orientation cycle. */
    static Direction nextFace(Direction d, boolean back) {
        // i would stay 0 if d were absent, but every Direction appears in FACE_ORDER, so the
        // search always finds it.
        int i = 0;
        for (int k = 0; k < 6; k++) if (FACE_ORDER[k] == d) i = k;
        // Adding 5 modulo 6 steps back one place without going negative; e.g. NORTH (index 2) goes
        // to SOUTH forward and UP backward, and EAST forward wraps round to DOWN.
        return FACE_ORDER[(i + (back ? 5 : 1)) % 6];
    }


    /**
     * Shared properties for beam parts: hardness 1.5, blast resistance 6 and polished deepslate
     * sounds, tinted with the given map colour.
     */
    static BlockBehaviour.Properties part(MapColor c) {
        return BlockBehaviour.Properties.of().mapColor(c).strength(1.5f, 6f).sound(SoundType.POLISHED_DEEPSLATE);
    }
    /**
     * Prism casters indexed by colour, filled by register() in COLOUR order.
     */
    public static final Block[] CASTERS = new Block[6];
    /**
     * Single parts, null until register() assigns them; turn and describe compare a block's
     * identity against these.
     */
    public static Block RELAY, FORK, MIRROR, CATCHER, BLEND;
    /** Crystal lamps indexed by colour. */
    public static final Block[] LAMPS = new Block[6];

    public static Block WATCH;

    /** Oriented parts: output / mouth faces FACING. */
    public static class Faced extends Block {
        public Faced(Properties p) {
            super(p);
            // Every oriented part starts facing north until placement picks a direction.
            registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
            b.add(FACING);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext c) {
            // FACING is the direction the player looks, so the output points away from whoever
            // placed it; looking straight down gives an output facing DOWN.
            return defaultBlockState().setValue(FACING, c.getNearestLookingDirection());
        }

        @Override
        protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
            // Only the server reports to LaserNet; the client's copy of the level is ignored.
            if (level instanceof ServerLevel sl) LaserNet.touched(sl);
        }
    }

    /** A generator: fires its colour out of FACING; POWERED tracks its redstone input. */
    public static class Caster extends Faced {
        /**
         * Index into COLOUR of the beam this caster fires.
         */
        public final int colour;

        public Caster(int colour, Properties p) {
            super(p);
            this.colour = colour;
            // The default is set again so that POWERED has a definite false value alongside
            // FACING.
            registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(POWERED, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
            b.add(FACING, POWERED);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext c) {
            // Takes the signal already at the clicked position, so a caster placed beside active
            // redstone starts out powered.
            return super.getStateForPlacement(c).setValue(POWERED,
                    c.getLevel().hasNeighborSignal(c.getClickedPos()));
        }

        @Override
        protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block from,
                                       Orientation orient, boolean moved) {
            // The redstone state is kept on the server only; clients receive the new state from
            // setBlock.
            if (level.isClientSide()) return;
            boolean on = level.hasNeighborSignal(pos);
            // Writes only on a real change, using flag 2 so clients update without neighbours
            // being notified again; an unchanged signal costs no block update.
            if (on != state.getValue(POWERED)) level.setBlock(pos, state.setValue(POWERED, on), 2);
        }

        @Override
        protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
            // Checks the signal again here because a block can be set without
            // getStateForPlacement, then registers through addCaster instead of making the touched
            // call that Faced makes.
            if (level instanceof ServerLevel sl) {
                boolean on = level.hasNeighborSignal(pos);
                if (on != state.getValue(POWERED)) level.setBlock(pos, state.setValue(POWERED, on), 2);
                LaserNet.addCaster(sl, pos);
            }
        }
    }

    /** Splits the beam into two outputs: FACING and SECOND (placed to FACING's right). */
    public static class Fork extends Faced {
        public Fork(Properties p) {
            super(p);
            // SECOND starts east, to the right of the default north output.
            registerDefaultState(stateDefinition.any()
                    .setValue(FACING, Direction.NORTH).setValue(SECOND, Direction.EAST));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
            b.add(FACING, SECOND);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext c) {
            Direction facing = c.getNearestLookingDirection();
            // For a horizontal output the second output goes clockwise, e.g. NORTH pairs with
            // EAST; for an up or down output it takes the player's horizontal facing instead.
            Direction second = facing.getAxis().isHorizontal() ? facing.getClockWise() : c.getHorizontalDirection();
            return defaultBlockState().setValue(FACING, facing).setValue(SECOND, second);
        }
    }

    /** Reflects beams off one of six diagonal planes. */
    public static class Mirror extends Block {
        public Mirror(Properties p) {
            super(p);
            registerDefaultState(stateDefinition.any().setValue(PLANE, Plane.XZ_A));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
            b.add(PLANE);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext c) {
            // Both choices are vertical planes, picked by whether the player faces along Z or
            // along X, so a newly placed mirror turns beams within the horizontal plane and lets
            // up or down beams run parallel.
            return defaultBlockState().setValue(PLANE,
                    c.getHorizontalDirection().getAxis() == Direction.Axis.Z ? Plane.XZ_A : Plane.XZ_B);
        }

        @Override
        protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
            if (level instanceof ServerLevel sl) LaserNet.touched(sl);
        }
    }

    /** A beam target tuned to one colour (or any); it puts out POWER as a redstone signal. */
    public static class Catcher extends Block {
        public Catcher(Properties p) {
            super(p);
            // Starts out accepting any colour and putting out no signal.
            registerDefaultState(stateDefinition.any().setValue(TUNE, Tune.ANY).setValue(POWER, 0));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
            b.add(TUNE, POWER);
        }

        /**
         * Always reports itself as a signal source, so redstone queries reach getSignal.
         */
        @Override
        protected boolean isSignalSource(BlockState state) { return true; }

        @Override
        protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
            // Sends POWER out of every side equally; the side argument is not used.
            return state.getValue(POWER);
        }

        @Override
        protected boolean hasAnalogOutputSignal(BlockState state) { return true; }

        @Override
        protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction side) {
            // Comparators read the same POWER value, from 0 to 15.
            return state.getValue(POWER);
        }

        @Override
        protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
            if (level instanceof ServerLevel sl) LaserNet.touched(sl);
        }
    }

    /** A crystal lamp of one colour; POWERED tracks its redstone input, BEAM a beam reaching it. */
    public static class Lamp extends Block {
        /**
         * Index into COLOUR of this lamp's colour.
         */
        public final int colour;

        public Lamp(int colour, Properties p) {
            super(p);
            this.colour = colour;
            registerDefaultState(stateDefinition.any().setValue(POWERED, false).setValue(BEAM, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
            b.add(POWERED, 
            BEAM);
        }

        @Override
        public BlockState getStateForPlacement(BlockPlaceContext c) {
            // POWERED comes from the current signal at placement, while BEAM starts false.
            return defaultBlockState().setValue(POWERED, c.getLevel().hasNeighborSignal(c.getClickedPos()));
        }

        @Override
        protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block from,
                                       Orientation orient, boolean moved) {
            if (level.isClientSide()) return;
            boolean on = level.hasNeighborSignal(pos);
            // The same change-only update as the caster's, so lampLight sees the new POWERED
            // value.
            if (on != state.getValue(POWERED)) level.setBlock(pos, state.setValue(POWERED, on), 2);
        }

        @Override
        protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
            // Syncs POWERED and then calls touched, where a caster registers through addCaster
            // instead.
            if (level instanceof ServerLevel sl) {
                boolean on = level.hasNeighborSignal(pos);
                if (on != state.getValue(POWERED)) level.setBlock(pos, state.setValue(POWERED, on), 2);
                LaserNet.touched(sl);
            }
        }
    }

    /** A lamp lights when powered or when a beam reaches it. */
    public static int lampLight(BlockState s) {
        // Full brightness 15 if either redstone or a beam is on, otherwise 0; register() passes
        // this as each lamp's light level function.
        return s.getValue(POWERED) || s.getValue(BEAM) ? 15 : 0;
    }

    /**
     * Assigned in register(); null before then.
     */
    public static Block MEMORY, EYE;


    public static final int WATCH_PLAYER = 15, WATCH_CREATURE = 8;

    /** Eye signal while the eclipse warning is up. */
    public static final int EYE_WARNING = 5;
    /** Eye signal during a green or blue eclipse. */
    public static final int EYE_SINGLE = 10;
    /** Eye signal during a double eclipse. */
    public static final int EYE_DOUBLE = 15;
    /** Ticks between eye clock reads. */
    public static final int EYE_INTERVAL = 20;

    /**
     * Assigned in register() together with its registry entry.
     */
    public static Item CALIBRATOR;

    /** A catcher-like part that puts out POWER as a redstone signal. */
    public static class Watch extends Block {
        public Watch(Properties p) {
            super(p);
            // Starts with no signal; POWER is its only state.
            registerDefaultState(stateDefinition.any().setValue(POWER, 0));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
            b.add(POWER);
        }

        @Override
        protected boolean isSignalSource(BlockState state) { return true; }

        @Override
        protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
            // As with the catcher, every side carries POWER.
            return state.getValue(POWER);
        }

        @Override
        protected boolean hasAnalogOutputSignal(BlockState state) { return true; }

        @Override
        protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction side) {
            return state.getValue(POWER);
        }

        @Override
        protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
            // Reports to LaserNet on the server, as the catcher does.
            if (level instanceof ServerLevel sl) LaserNet.touched(sl);
        }
    }

    /** Stores a colour and sends it out of FACING, holding for HOLD seconds. */
    public static class Memory extends Faced {
        public Memory(Properties p) {
            super(p);
            // The defaults are facing north, a hold of 5 seconds, stored colour 0 (purple) and not
            // sending.
            registerDefaultState(stateDefinition.any()
                    .setValue(FACING, Direction.NORTH).setValue(HOLD, 5).setValue(STORED, 0).setValue(SENDING, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
            b.add(FACING, HOLD, STORED, SENDING);
        }

        @Override
        protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
            // Overrides Faced's onPlace, so the crystal registers through addCaster instead of
            // calling touched.
            if (level instanceof ServerLevel sl) LaserNet.addCaster(sl, pos);
        }
    }

    /** The eclipse eye: puts out a redstone signal for the eclipse clock's state, re-read every EYE_INTERVAL ticks. */
    public static class Eye extends Block {
        public Eye(Properties p) {
            super(p);
            registerDefaultState(stateDefinition.any().setValue(POWER, 0));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
            b.add(POWER);
        }

        @Override
        protected boolean isSignalSource(BlockState state) { return true; }

        @Override
        protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
            return state.getValue(POWER);
        }

        @Override
        protected boolean hasAnalogOutputSignal(BlockState state) { return true; }

        @Override
        protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction side) {
            return state.getValue(POWER);
        }

        @Override
        protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
            // Starts the read cycle only for a new eye: the setBlock inside read calls onPlace
            // again, with the old state already this block, and without this check every POWER
            // change would start another tick chain.
            if (level instanceof ServerLevel sl && !old.is(this)) {
                read(state, sl, pos);
                sl.scheduleTick(pos, this, EYE_INTERVAL);
            }
        }

        /** The scheduled tick expired: read the clock and reschedule. */
        @Override
        protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource rng) {
            // Reading first and then rescheduling keeps one tick pending every EYE_INTERVAL ticks
            // for as long as the eye stands.
            read(state, level, pos);
            level.scheduleTick(pos, this, EYE_INTERVAL);
        }

        public static void read(BlockState state, ServerLevel level, BlockPos pos) {
            // Converts the server's current eclipse state into a signal level through eyePower.
            int want = eyePower(EclipseClock.stateNow(level.getServer()));
            // Flag 3 notifies neighbours as well as clients, so redstone next to the eye sees the
            // new level; nothing is written when the level is unchanged.
            if (state.getValue(POWER) != want) level.setBlock(pos, state.setValue(POWER, want), 3);
        }
    }

    /**
     * WARNING gives 5, GREEN or BLUE give 10, DOUBLE gives 15, and any other state gives 0.
     */
    public static int eyePower(EclipseSchedule.State s) {
        return switch (s) {
            case WARNING -> EYE_WARNING;
            case GREEN, BLUE -> EYE_SINGLE;
            case DOUBLE -> EYE_DOUBLE;
            default -> 0;
        };
    }

    /** A transparent glass block that can be lit. */
    public static class LitGlass extends TransparentBlock {
        public LitGlass(Properties p) {
            super(p);
            // Starts unlit.
            registerDefaultState(stateDefinition.any().setValue(LIT, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
            b.add(LIT);
        }
    }


    /** A glass pane that can be lit. */
    public static class LitPane extends IronBarsBlock {
        public LitPane(Properties p) {
            super(p);
            // Starts from defaultBlockState rather than stateDefinition.any(), so the pane keeps
            // the parent's own default connection values and adds only LIT as false.
            registerDefaultState(defaultBlockState().setValue(LIT, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
            // The parent's properties have to be added as well; without this call the pane would
            // lose them.
            super.createBlockStateDefinition(b);
            b.add(LIT);
        }
    }

    /** A crystal block that can be lit. */
    public static class LitCrystal extends Block {
        public LitCrystal(Properties p) {
            super(p);
            registerDefaultState(stateDefinition.any().setValue(LIT, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
            b.add(LIT);
        }
    }

    /** Shine level for an object that may be lit. */
    public static int litLight(BlockState s) {
        // Unlit blocks give 0; lit ones take their level from LaserNet's settings rather than a
        // fixed number.
        return s.getValue(LIT) ? LaserNet.settings().litLight() : 0;
    }

    /** Turns a part through its orientations in place (sneak for the other way round). */
    public static class Calibrator extends Item {
        public Calibrator(Properties p) {
            super(p);
        }

        @Override
        public InteractionResult useOn(UseOnContext c) {
            Level level = c.getLevel();
            BlockPos pos = c.getClickedPos();
            BlockState state = level.getBlockState(pos);
            Player player = c.getPlayer();
            // Sneaking reverses the turn; with no player, the part turns forward.
            boolean back = player != null && player.isSecondaryUseActive();
            BlockState next = turn(state, back);
            // PASS for blocks that turn does not handle, leaving the click to other behaviour.
            if (next == null) return InteractionResult.PASS;
            // Both sides compute the same turn, but only the server writes the block, using flag 3
            // so neighbours and clients update, and shows the new readout on the player's action
            // bar.
            if (!level.isClientSide()) {
                level.setBlock(pos, next, 3);
                if (player != null) player.sendOverlayMessage(Component.literal(describe(next)));
            }
            // Returned on both sides once the part is known to turn.
            return InteractionResult.SUCCESS;
        }
    }

    /** A part turned one step of its own cycle, or null when it has no orientation. */
    public static BlockState turn(BlockState s, boolean back) {
        Block b = s.getBlock();
        if (b == CATCHER) {
            Tune[] t = Tune.values();
            // Steps through Tune in declaration order, from ANY through PURPLE to WHITE and back
            // to ANY; adding length - 1 (6) modulo 7 steps backward, e.g. from ANY back to WHITE.
            return s.setValue(TUNE, t[(s.getValue(TUNE).ordinal() + (back ? t.length - 1 : 1)) % t.length]);
        }
        if (b == MIRROR) {
            Plane[] v = Plane.values();
            // The same cycle over the six planes, from XZ_A to YZ_B and round again.
            return s.setValue(PLANE, v[(s.getValue(PLANE).ordinal() + (back ? v.length - 1 : 1)) % v.length]);
        }
        if (b == FORK) {
            // For a fork the sneak flag picks which output turns rather than the direction: normal
            // use turns FACING, sneaking turns SECOND, and both always step forward through
            // FACE_ORDER.
            EnumProperty<Direction> prop = back ? SECOND : FACING;
            Direction other = s.getValue(back ? FACING : SECOND);
            Direction d = nextFace(s.getValue(prop), false);
            // Skips the face held by the other output so the two outputs stay apart; e.g. FACING
            // NORTH with SECOND SOUTH turns FACING to WEST. One skip is enough because the other
            // output takes only one face.
            if (d == other) d = nextFace(d, false);
            return s.setValue(prop, d);
        }
        // Casters, focus relays and blend prisms turn FACING either way round the cycle.
        if (b instanceof Caster || b == RELAY || b == BLEND)
            return s.setValue(FACING, nextFace(s.getValue(FACING), back));
        // HOLD cycles through 1 to 15 without leaving its range: shifting to 0 to 14, adding 1 or
        // 14 modulo 15 and shifting back takes 15 forward to 1 and 1 backward to 15.
        if (b == MEMORY)
            return s.setValue(HOLD, (s.getValue(HOLD) - 1 + (back ? 14 : 1)) % 15 + 1);
        // Any other block, including lamps, the watch and the eye, has nothing to turn.
        return null;
    }

    /** One plain line on what a part does right now (its action-bar readout while being turned). */
    public static String describe(BlockState s) {
        Block b = s.getBlock();
        if (b == CATCHER) {
            Tune t = s.getValue(TUNE);
            // Uses the tune's id, e.g. "catches only red".
            return "Light Catcher: " + (t == Tune.ANY ? "catches any colour" : "catches only " + t.getSerializedName());
        }
        if (b == MIRROR) {
            Plane v = s.getValue(PLANE);
            StringBuilder sb = new StringBuilder();
            // Each reflecting pair is listed once: reflecting twice returns the start, so only the
            // face with the smaller ordinal writes the pair, and beams parallel to the surface
            // (null) are left out.
            for (Direction d : FACE_ORDER) {
                Direction o = v.reflect(d);
                if (o != null && d.ordinal() < o.ordinal())
                    sb.append(sb.length() == 0 ? "" : ", ").append(name(d.getOpposite())).append(" and ").append(name(o));
            }
            return "Shadeglass Mirror: turns beams between " + sb;
        }
        if (b == FORK)
            return "Fork Relay: outputs face " + name(s.getValue(FACING)) + " and " + name(s.getValue(SECOND))
                    + " (sneak to turn the second)";
        if (b instanceof Caster)
            return "Prism Caster: beam leaves to the " + name(s.getValue(FACING));
        if (b == RELAY)
            return "Focus Relay: output faces " + name(s.getValue(FACING));
        if (b == MEMORY)
            return "Memory Crystal: holds for " + s.getValue(HOLD) + (s.getValue(HOLD) == 1 ? " second" : " seconds");
        if (b == BLEND) {
            Direction[] in = blendInputs(s.getValue(FACING));
            return "Blend Prism: output faces " + name(s.getValue(FACING))
                    + "; inputs " + name(in[0]) + " and " + name(in[1]);
        }
        // Empty for blocks without a readout; useOn calls this only on parts that turn accepted,
        // and each of those has a case above.
        return "";
    }

    static String name(Direction d) {
        // Gives lower-case direction names for the readouts.
        return d == Direction.UP ? "up" : d == Direction.DOWN ? "down" : d.getSerializedName();
    }

    static Block block(String name, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties p) {
        // Passes the name, factory and properties on to CavernBlocks.block, which creates the
        // part.
        return CavernBlocks.block(name, factory, p);
    }

    public static void register() {
        // Loads LaserNet's settings before any part is created.
        LaserNet.loadSettings();
        // Map colours parallel to COLOUR, so index i tints the caster and the lamp of colour i.
        MapColor[] map = { MapColor.COLOR_PURPLE, MapColor.COLOR_GREEN, MapColor.COLOR_BLUE,
                MapColor.COLOR_RED, MapColor.COLOR_ORANGE, MapColor.SNOW };
        for (int i = 0; i < 6; i++) {
            // Copied into an effectively final local so each factory lambda keeps its own colour
            // rather than the loop variable.
            int colour = i;
            CASTERS[i] = block(COLOUR[i] + "_prism_caster", p -> new Caster(colour, p), part(map[i]));
        }
        RELAY = block("focus_relay", Faced::new, part(MapColor.COLOR_PURPLE));
        FORK = block("fork_relay", Fork::new, part(MapColor.COLOR_PURPLE));
        // noOcclusion so that faces next to the mirror are still drawn.
        MIRROR = block("shadeglass_mirror", Mirror::new,
                part(MapColor.COLOR_PURPLE).noOcclusion());
        CATCHER = block("light_catcher", Catcher::new, part(MapColor.COLOR_PURPLE));
        // The blend prism is a plain Faced block; its input sides come from blendInputs.
        BLEND = block("blend_prism", Faced::new, part(MapColor.COLOR_PURPLE));
        for (int i = 0; i < 6; i++) {
            int colour = i;
            // Lamps get their own properties: amethyst sounds, the correct tool for drops, and
            // lampLight for brightness.
            LAMPS[i] = block(COLOUR[i] + "_crystal_lamp", p -> new Lamp(colour, p),
                    BlockBehaviour.Properties.of().mapColor(map[i]).strength(1.5f)
                            .requiresCorrectToolForDrops().sound(SoundType.AMETHYST)
                            .lightLevel(LaserParts::lampLight));
        }
        WATCH = block("watch_catcher", Watch::new, part(MapColor.COLOR_PURPLE));
        MEMORY = block("memory_crystal", Memory::new, part(MapColor.COLOR_LIGHT_GREEN));
        EYE = block("eclipse_eye", Eye::new, part(MapColor.COLOR_PURPLE));

        // The calibrator is registered here directly rather than through block(), with its key set
        // on the properties before the item is built; it stacks to one.
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM,
                Identifier.fromNamespaceAndPath("jrhfantasy", "calibrator"));
        CALIBRATOR = Registry.register(BuiltInRegistries.ITEM, key,
                new Calibrator(new Item.Properties().setId(key).stacksTo(1)));
        // Added to CavernBlocks.ITEMS only after it is registered.
        CavernBlocks.ITEMS.add(CALIBRATOR);
        // LaserNet.register runs last, once every part and the calibrator exist.
        LaserNet.register();
    }
}
