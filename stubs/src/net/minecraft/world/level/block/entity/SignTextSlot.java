// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block.entity;

/** The two faces of a sign. */
public enum SignTextSlot {
    FRONT, BACK
}
