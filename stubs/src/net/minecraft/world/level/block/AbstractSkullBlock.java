// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** A placed head; its skull block entity holds and draws it. */
public abstract class AbstractSkullBlock extends Block implements EntityBlock {
    private final SkullBlock.Type type;

    public AbstractSkullBlock(SkullBlock.Type type, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
    }

    public SkullBlock.Type getType() {
        return type;
    }

    @Override
    public net.minecraft.world.level.block.entity.BlockEntity newBlockEntity(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        return new net.minecraft.world.level.block.entity.SkullBlockEntity(net.minecraft.world.level.block.entity.BlockEntityTypes.SKULL, pos, state);
    }
}
