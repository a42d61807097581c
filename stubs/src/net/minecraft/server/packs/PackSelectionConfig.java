// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.server.packs;

import net.minecraft.server.packs.repository.Pack;

/** required: always on; defaultPosition: where a new pack goes in the list. */
public record PackSelectionConfig(boolean required, Pack.Position defaultPosition, boolean fixedPosition) {}
