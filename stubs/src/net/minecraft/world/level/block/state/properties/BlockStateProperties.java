// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block.state.properties;

/**
 * Shared property constants that blocks add to their state definitions; this stub holds only a
 * small set of the host's.
 */
public class BlockStateProperties {
    /**
     * The host lists these values as north, east, south, west, up, down; here they follow the
     * Direction enum's own order, and StateDefinition.any takes the first of them.
     */
    public static final EnumProperty<net.minecraft.core.Direction> FACING = EnumProperty.create("facing", net.minecraft.core.Direction.class);
    public static final EnumProperty<net.minecraft.core.Direction> HORIZONTAL_FACING = EnumProperty.create("facing", net.minecraft.core.Direction.class,
            net.minecraft.core.Direction.NORTH, net.minecraft.core.Direction.EAST, net.minecraft.core.Direction.SOUTH, net.minecraft.core.Direction.WEST);
    public static final EnumProperty<net.minecraft.core.Direction.Axis> AXIS = EnumProperty.create("axis", net.minecraft.core.Direction.Axis.class);
    public static final EnumProperty<net.minecraft.core.Direction.Axis> HORIZONTAL_AXIS = EnumProperty.create("axis", net.minecraft.core.Direction.Axis.class,
            net.minecraft.core.Direction.Axis.X, net.minecraft.core.Direction.Axis.Z);
    public static final BooleanProperty POWERED = BooleanProperty.create("powered");
    public static final IntegerProperty POWER = IntegerProperty.create("power", 0, 15);
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);
    public static final IntegerProperty AGE_3 = IntegerProperty.create("age", 0, 3);
    public static final IntegerProperty AGE_25 = IntegerProperty.create("age", 0, 25);
    public static final IntegerProperty MOISTURE = IntegerProperty.create("moisture", 0, 7);
    public static final BooleanProperty WATERLOGGED = BooleanProperty.create("waterlogged");
    public static final BooleanProperty OPEN = BooleanProperty.create("open");
    public static final BooleanProperty LIT = BooleanProperty.create("lit");
    public static final BooleanProperty HANGING = BooleanProperty.create("hanging");
    public static final BooleanProperty OCCUPIED = BooleanProperty.create("occupied");
    public static final BooleanProperty HAS_BOOK = BooleanProperty.create("has_book");
    public static final BooleanProperty NORTH = BooleanProperty.create("north");
    public static final BooleanProperty EAST = BooleanProperty.create("east");
    public static final BooleanProperty SOUTH = BooleanProperty.create("south");
    public static final BooleanProperty WEST = BooleanProperty.create("west");
    public static final BooleanProperty UP = BooleanProperty.create("up");
    public static final BooleanProperty DOWN = BooleanProperty.create("down");
    public static final EnumProperty<DoubleBlockHalf> DOUBLE_BLOCK_HALF = EnumProperty.create("half", DoubleBlockHalf.class);
    public static final EnumProperty<Half> HALF = EnumProperty.create("half", Half.class);
    public static final EnumProperty<DoorHingeSide> DOOR_HINGE = EnumProperty.create("hinge", DoorHingeSide.class);
    public static final EnumProperty<BedPart> BED_PART = EnumProperty.create("part", BedPart.class);
    public static final EnumProperty<ChestType> CHEST_TYPE = EnumProperty.create("type", ChestType.class);
    public static final EnumProperty<SlabType> SLAB_TYPE = EnumProperty.create("type", SlabType.class);
    public static final EnumProperty<AttachFace> ATTACH_FACE = EnumProperty.create("face", AttachFace.class);
    public static final IntegerProperty ROTATION_16 = IntegerProperty.create("rotation", 0, 15);
    public static final IntegerProperty AGE_7 = IntegerProperty.create("age", 0, 7);
    public static final BooleanProperty FALLING = BooleanProperty.create("falling");
    public static final IntegerProperty LEVEL_FLOWING = IntegerProperty.create("level", 1, 8);
}
