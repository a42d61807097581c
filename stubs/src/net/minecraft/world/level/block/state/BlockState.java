// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block.state;

public class BlockState extends StateHolder<net.minecraft.world.level.block.Block, BlockState> {
    public BlockState(net.minecraft.world.level.block.Block owner, java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values) {
        super(owner, values);
    }
    public net.minecraft.world.level.block.Block getBlock() {
        return owner;
    }
    public boolean is(net.minecraft.world.level.block.Block block) {
        return owner == block;
    }
    public boolean isAir() {
        return owner.properties().isAir;
    }
    public net.minecraft.world.level.material.FluidState getFluidState() {
        return owner.getFluidState(this);
    }
    public boolean hasBlockEntity() {
        return owner instanceof net.minecraft.world.level.block.EntityBlock;
    }
    public net.minecraft.world.phys.shapes.VoxelShape getCollisionShape(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
        return owner.getCollisionShape(this, level, pos, net.minecraft.world.phys.shapes.CollisionContext.empty());
    }
    public boolean isCollisionShapeFullBlock(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
        return net.minecraft.world.phys.shapes.Shapes.isFullBlock(getCollisionShape(level, pos));
    }
    /** A face is sturdy when the block's full shape covers it: full cubes, and the solid side of slabs and the like. */
    public boolean isFaceSturdy(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.core.Direction face) {
        return net.minecraft.world.phys.shapes.Shapes.coversFace(getCollisionShape(level, pos), face);
    }
    public boolean canSurvive(net.minecraft.world.level.LevelReader level, net.minecraft.core.BlockPos pos) {
        return owner.canSurvive(this, level, pos);
    }
    public net.minecraft.world.level.material.MapColor getMapColor(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
        return owner.properties().mapColor;
    }
    /** A player uses the block with the item in that hand. */
    public net.minecraft.world.InteractionResult useItemOn(net.minecraft.world.item.ItemStack stack, net.minecraft.world.level.Level level,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }
    /** A player uses the block with no item to use on it. */
    public net.minecraft.world.InteractionResult useWithoutItem(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player,
            net.minecraft.world.phys.BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }
    public int getLightEmission() {
        return owner.properties().lightEmission.applyAsInt(this);
    }
    public float getDestroySpeed(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
        return owner.properties().destroyTime;
    }
    public void onPlace(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, BlockState oldState, boolean movedByPiston) {
        owner.onPlace(this, level, pos, oldState, movedByPiston);
    }
    public void affectNeighborsAfterRemoval(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos, boolean movedByPiston) {
        owner.affectNeighborsAfterRemoval(this, level, pos, movedByPiston);
    }
    public BlockState rotate(net.minecraft.world.level.block.Rotation rotation) {
        return owner.rotate(this, rotation);
    }
    public boolean canBeReplaced() {
        return owner.properties().replaceable;
    }
    public net.minecraft.world.level.block.SoundType getSoundType() {
        return owner.properties().soundType;
    }
    /** In the tag and passing the extra check. */
    public boolean is(net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> tag, java.util.function.Predicate<BlockState> predicate) {
        return is(tag) && predicate.test(this);
    }
    public boolean is(net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> tag) {
        return net.minecraft.core.registries.BuiltInRegistries.BLOCK.wrapAsHolder(owner).is(tag);
    }

    /** Solid for standing, spawning and sight: a non-air block with collision that is not a liquid (or forced solid). */
    public boolean isSolid() {
        var p = owner.properties();
        return p.forceSolidOn || (!p.isAir && p.hasCollision && !p.liquid);
    }

    /** A liquid block (water, lava). */
    public boolean liquid() {
        return owner.properties().liquid;
    }
    /** Runs a scheduled tick of the block here. */
    public void tick(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos, net.minecraft.util.RandomSource random) {
        owner.tick(this, level, pos, random);
    }
    /** Runs a random tick of the block here. */
    public void randomTick(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos, net.minecraft.util.RandomSource random) {
        owner.randomTick(this, level, pos, random);
    }
    /** Whether the block takes random ticks in this state. */
    public boolean isRandomlyTicking() {
        return owner.isRandomlyTicking(this);
    }
    /** The state this block takes after its neighbour on the given side changed to neighborState. */
    public BlockState updateShape(net.minecraft.world.level.LevelReader level, net.minecraft.world.level.ScheduledTickAccess ticks, net.minecraft.core.BlockPos pos,
                                  net.minecraft.core.Direction direction, net.minecraft.core.BlockPos neighborPos, BlockState neighborState, net.minecraft.util.RandomSource random) {
        return owner.updateShape(this, level, ticks, pos, direction, neighborPos, neighborState, random);
    }
    /** An entity stands inside this block. */
    public void entityInside(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.entity.Entity entity,
                             net.minecraft.world.entity.InsideBlockEffectApplier effects, boolean isPrecise) {
        owner.entityInside(this, level, pos, entity, effects, isPrecise);
    }
    /** The redstone power the block gives toward the given side. */
    public int getSignal(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.core.Direction direction) {
        return owner.getSignal(this, level, pos, direction);
    }

    /** May the entity type spawn standing on this block. */
    public boolean isValidSpawn(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.world.entity.EntityType<?> type) {
        return owner.properties().isValidSpawn.test(this, level, pos, type);
    }


    /** A full, light-blocking cube for rendering: solid and occluding. */
    public boolean isSolidRender() {
        return isSolid() && owner.properties().canOcclude;
    }
}
