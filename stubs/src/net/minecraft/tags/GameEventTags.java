// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.gameevent.GameEvent;

public final class GameEventTags {
    private GameEventTags() {
    }

    public static final TagKey<GameEvent> WARDEN_CAN_LISTEN = TagKey.create(Registries.GAME_EVENT, Identifier.withDefaultNamespace("warden_can_listen"));
}
