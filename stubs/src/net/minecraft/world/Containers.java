// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Spilling a container's stacks into the world. */
public class Containers {
    /** Drops every stack of the container at the entity's position and empties its slots. */
    public static void dropContents(Level level, Entity at, Container container) {
        if (!(level instanceof ServerLevel server)) return;
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.removeItemNoUpdate(i);
            if (!stack.isEmpty()) at.spawnAtLocation(server, stack);
        }
    }
}
