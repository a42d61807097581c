// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_INVISIBLE = 4;
    public static final int UPDATE_IMMEDIATE = 8;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_NONE = 4;
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_ALL_IMMEDIATE = 11;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    /** A box in pixels (0..16 on each axis). */
    public static VoxelShape box(double x0, double y0, double z0, double x1, double y1, double z1) {
        return Shapes.box(x0 / 16.0, y0 / 16.0, z0 / 16.0, x1 / 16.0, y1 / 16.0, z1 / 16.0);
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    /** The state set when a player places the block. */
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    /** The block's item, or the air item when it has none. */
    @Override
    public Item asItem() {
        return Item.byBlock(this);
    }

    /** block.<namespace>.<path> of the block's id. */
    public String getDescriptionId() {
        if (properties.descriptionId != null) return properties.descriptionId;
        return properties.id == null ? "block.unregistered" : properties.id.identifier().toLanguageKey("block");
    }

    /** The block's translated name. */
    public net.minecraft.network.chat.MutableComponent getName() {
        return net.minecraft.network.chat.Component.translatable(getDescriptionId());
    }

    /** The state with its shape brought up to date with each neighbour (pane and fence arms...). */
    public static BlockState updateFromNeighbourShapes(BlockState state, net.minecraft.world.level.LevelAccessor level,
                                                       net.minecraft.core.BlockPos pos) {
        BlockState out = state;
        for (net.minecraft.core.Direction d : net.minecraft.core.Direction.values()) {
            net.minecraft.core.BlockPos neighbour = pos.relative(d);
            out = out.getBlock().updateShape(out, level, level instanceof net.minecraft.world.level.ScheduledTickAccess t ? t : null, pos, d, neighbour, level.getBlockState(neighbour), level.getRandom());
        }
        return out;
    }

    @Override
    public String toString() {
        return "Block{" + (properties.id == null ? "?" : properties.id.identifier()) + "}";
    }
    /** Drops the stack as an item entity in the middle of the block (on the server). */
    public static void popResource(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.item.ItemStack stack) {
        if (level.isClientSide() || stack.isEmpty()) return;
        level.addFreshEntity(new net.minecraft.world.entity.item.ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }
    /**
     * Drops what the block leaves when broken. Loot tables are data the stand-in does not run, so a
     * block with a loot table drops its own item, if it has one.
     */
    public static void dropResources(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.LevelAccessor level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.entity.BlockEntity blockEntity) {
        if (!(level instanceof net.minecraft.world.level.Level l) || state.getBlock().getLootTable().isEmpty()) return;
        net.minecraft.world.item.Item item = state.getBlock().asItem();
        if (item != net.minecraft.world.item.Items.AIR) popResource(l, pos, new net.minecraft.world.item.ItemStack(item));
    }
}
