// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

/**
 * Unlike the game's wall torch, this stub ignores the flame particle, sets no facing on placement
 * and needs no sturdy wall behind it.
 */
public class WallTorchBlock extends TorchBlock {
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<net.minecraft.core.Direction> FACING = HorizontalDirectionalBlock.FACING;
    public WallTorchBlock(net.minecraft.core.particles.ParticleOptions flameParticle, net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(flameParticle, properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, net.minecraft.core.Direction.NORTH));
    }
    @Override
    protected void createBlockStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, net.minecraft.world.level.block.state.BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(FACING);
    }
}
