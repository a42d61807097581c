// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelResolver {
    /** Resolves the model of the block state into the render state. */
    public void update(BlockModelRenderState renderState, BlockState state, BlockDisplayContext context) {
        renderState.set(state);
    }
}
