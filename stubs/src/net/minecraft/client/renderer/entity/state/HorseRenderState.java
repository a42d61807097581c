// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.entity.state;

public class HorseRenderState extends EquineRenderState {
}
