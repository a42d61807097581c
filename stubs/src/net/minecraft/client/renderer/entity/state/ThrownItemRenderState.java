// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.item.ItemStackRenderState;

public class ThrownItemRenderState extends EntityRenderState {
    public final ItemStackRenderState item = new ItemStackRenderState();
}
