// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.player;

public class Inventory {
}
