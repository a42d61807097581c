// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelRenderState {
    private BlockState state;

    public boolean isEmpty() {
        return state == null || state.isAir();
    }

    void set(BlockState state) {
        this.state = state;
    }

    /** Hands the block model to the collector; drawing does nothing here. */
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int overlayCoords, int outlineColor) {
        if (!isEmpty()) collector.submitBlock(poseStack, state, lightCoords, overlayCoords, outlineColor);
    }
}
