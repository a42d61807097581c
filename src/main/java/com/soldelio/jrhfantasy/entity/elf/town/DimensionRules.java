package com.soldelio.jrhfantasy.entity.elf.town;

import com.soldelio.jrhfantasy.JrhFantasy;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Where the elves can settle. Elven towns only exist in the fantasy dimension; deeds may be used
 * in any loaded level.
 *
 * <p>{@link #refuse} and {@link #refuseDeed} warn the player in chat and tell the caller to skip
 * its work; {@link #isAllowedDimension} is the silent check.
 */
public final class DimensionRules {

    /** The refusal wording shown to players. */
    public static final String REFUSAL_MESSAGE =
            "The elves will not settle here -- their towns take root only in the fantasy realm.";

    private DimensionRules() {}

    /** True only for the fantasy dimension. */
    public static boolean isAllowedKey(ResourceKey<Level> dimension) {
        // Compared by reference, not with equals.
        return dimension == JrhFantasy.FANTASY_LEVEL;
    }

    public static boolean isAllowedDimension(Level level) {
        return isAllowedKey(level.dimension());
    }

    /** Whether deeds may be used in {@code level}: any non-null level. */
    public static boolean deedsAllowedIn(Level level) {
        // Only a null level fails, so refuseDeed refuses nothing but a null level.
        return level != null;
    }

    /**
     * Shows the refusal to {@code player} in chat if deeds aren't allowed in the level. Returns
     * {@code true} when the caller should abort its action; a {@code null} player just gets no message.
     */
    public static boolean refuseDeed(Level level, Player player) {
        if (deedsAllowedIn(level)) return false;
        if (player != null) {
            player.sendSystemMessage(Component.literal(REFUSAL_MESSAGE).withStyle(ChatFormatting.RED));
        }
        return true;
    }

    /**
     * Returns true outside the fantasy dimension, telling the caller to abort; a null player just
     * gets no message.
     */
    public static boolean refuse(Level level, Player player) {
        if (isAllowedDimension(level)) return false;
        if (player != null) {
            player.sendSystemMessage(Component.literal(REFUSAL_MESSAGE).withStyle(ChatFormatting.RED));
        }
        return true;
    }
}
