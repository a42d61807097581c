// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity;

/** Which coordinates of a teleport are relative to where the entity is. */
public enum Relative {
    X,
    Y,
    Z,
    Y_ROT,
    X_ROT
}
