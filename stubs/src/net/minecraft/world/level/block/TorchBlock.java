// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

public class TorchBlock extends Block {
    public TorchBlock(net.minecraft.core.particles.ParticleOptions flameParticle, net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        super(properties);
    }
}
