// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.block.state.BlockState;

public class TerrainParticle extends Particle {
    protected final BlockState blockState;
    /** Size of the quad; randomised a little, as block breaking bits are. */
    protected float quadSize;

    public TerrainParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, BlockState state) {
        super(level, x, y, z, xd, yd, zd);
        this.blockState = state;
        this.gravity = 1f;
        this.quadSize = 0.1f * (0.5f + level.random.nextFloat() * 0.5f);
    }
}
