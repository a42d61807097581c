// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity;

public interface Shearable {
    void shear(net.minecraft.server.level.ServerLevel level, net.minecraft.sounds.SoundSource source, net.minecraft.world.item.ItemStack tool);
    boolean readyForShearing();
}
