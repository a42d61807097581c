// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public abstract class AbstractSkullBlock extends Block {
    private final SkullBlock.Type type;

    public AbstractSkullBlock(SkullBlock.Type type, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
    }

    public SkullBlock.Type getType() {
        return type;
    }
}
