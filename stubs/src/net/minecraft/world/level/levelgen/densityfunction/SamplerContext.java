// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.densityfunction;

/** How a climate sampler is built; the stand-in keeps no cache either way. */
public class SamplerContext {
    public static final SamplerContext EMPTY_UNCACHED = new SamplerContext();
}
