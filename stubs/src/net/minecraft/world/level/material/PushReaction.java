// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL, DESTROY, IMMOVEABLE, POPPED
}
