/*
 * Declares AFTER_PLAYER_CHANGE_LEVEL, whose listeners receive the server player together with its
 * origin and destination server levels.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Only the player level-change case. */
public final class ServerEntityLevelChangeEvents {
    private ServerEntityLevelChangeEvents() {}

    @FunctionalInterface
    public interface AfterPlayerChange {
        void afterChangeLevel(ServerPlayer player, ServerLevel origin, ServerLevel destination);
    }
    public static final Event<AfterPlayerChange> AFTER_PLAYER_CHANGE_LEVEL = new Event<>();
}
