// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    /** The game bus: server, level, entity, player and tick events. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
