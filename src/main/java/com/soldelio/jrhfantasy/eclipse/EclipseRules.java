package com.soldelio.jrhfantasy.eclipse;

import com.soldelio.jrhfantasy.JrhFantasy;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * What an eclipse does on the server: how dark the fantasy sky gets, and whether beds refuse.
 */
public final class EclipseRules {
    private EclipseRules() {}

    /**
     * How much of the fantasy sky the eclipse takes, in light levels. Zero when no eclipse is
     * running (or there is no live run), otherwise the ramp factor times full skylight minus the
     * skylight the eclipse kind leaves.
     */
    public static int eclipseDarken() {
        long run = EclipseClock.liveRunTicks();
        if (run < 0) return 0; // no live run, no dark
        EclipseSettings s = EclipseSettings.get();
        EclipseSchedule.Eclipse c = EclipseSchedule.current(run, s);
        if (c == null) return 0;
        // Whichever colour is passing sets the ramp.
        float ramp = Math.max(EclipseSchedule.greenFactor(run, s), EclipseSchedule.blueFactor(run, s));
        // Example: singleSkyLight 9 gives a target of 6. At ramp 0.5 that is round(3.0) = 3
        // levels. A setting above 15 clamps to 0.
        int target = 15 - (c.kind() == EclipseSchedule.Kind.DOUBLE ? s.doubleSkyLight() : s.singleSkyLight());
        return Math.round(ramp * Math.max(0, target));
    }

    /** Server side and in the fantasy dimension. */
    public static boolean isServerFantasy(Level level) {
        return !level.isClientSide() && level.dimension() == JrhFantasy.FANTASY_LEVEL;
    }

    /** An active eclipse in the fantasy: at least 4 light levels taken off the sky. */
    public static boolean eclipseKeepsItDark(Level level) {
        // With target 6, the ramp must reach about 0.584 (round(3.5) = 4). The dim edges of an
        // eclipse do not count.
        return isServerFantasy(level) && eclipseDarken() >= 4;
    }

    /** Refuses sleep in the fantasy while an eclipse is running, if beds are set to refuse. */
    public static Player.BedSleepingProblem bedProblem(Player player) {
        // Null means no sleeping problem from the eclipse.
        if (!EclipseSettings.get().bedsRefuse()) return null;
        if (!isServerFantasy(player.level())) return null;
        long run = EclipseClock.liveRunTicks();
        if (run >= 0 && EclipseSchedule.current(run, EclipseSettings.get()) != null)
            return new Player.BedSleepingProblem(Component.translatable("message.jrhfantasy.eclipse.no_sleep"));
        return null;
    }
}
