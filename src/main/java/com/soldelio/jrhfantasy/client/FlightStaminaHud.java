package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.entity.AbstractFantasyHorse;
import com.soldelio.jrhfantasy.entity.FlightStaminaBar;
import com.soldelio.jrhfantasy.neoforge.compat.HudElement;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * Flight-stamina bar drawn in the jump-bar slot using the stock jump-bar sprites. Shown only
 * while {@link FlightStaminaBar#shouldShow} accepts the player's vehicle.
 */
public final class FlightStaminaHud implements HudElement {

    // Stock jump-bar sprites: empty trough, filled bar, and the cooldown bar used for low stamina.
    private static final Identifier BACKGROUND = Identifier.withDefaultNamespace("hud/jump_bar_background");
    private static final Identifier PROGRESS   = Identifier.withDefaultNamespace("hud/jump_bar_progress");
    private static final Identifier COOLDOWN   = Identifier.withDefaultNamespace("hud/jump_bar_cooldown");

    /** Jump-bar sprite is 182x5 (centered, so it spans 91px either side of mid-screen). */
    public static final int BAR_W = 182;
    public static final int BAR_H = 5;

    public static final boolean DIAGNOSTIC_ALWAYS_DRAW = false;

    /** Diagnostic counters incremented as the HUD element runs and exits at each gate. */
    public static final java.util.concurrent.atomic.AtomicInteger CALLED           = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger NO_PLAYER        = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger NO_VEHICLE       = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger NOT_FANTASY_HORSE = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger NOT_FLIGHT_CAPABLE= new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger NOT_FLYING       = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger DREW              = new java.util.concurrent.atomic.AtomicInteger();

    public FlightStaminaHud() {}

    /**
     * Filled width for stamina (0..1 -> 0..BAR_W), clamped so a depleted bar draws nothing
     * and a full bar reaches {@link #BAR_W} exactly.
     */
    public static int barWidth(float stamina) {
        float s = stamina / 1.0f; // stamina is a 0..1 fraction
        if (s < 0f) s = 0f;
        if (s > 1f) s = 1f;
        // Truncates: 0.5 gives 91, 0.999 gives 181, and only 1.0 reaches 182. NaN fails both
        // checks and casts to 0.
        return (int) (s * BAR_W);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        CALLED.incrementAndGet();
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) { NO_PLAYER.incrementAndGet(); return; }
        if (!FlightStaminaBar.shouldShow(mc.player.getVehicle())) { NO_VEHICLE.incrementAndGet(); return; }
        // The cast holds only for vehicles shouldShow accepts; any other vehicle type passing that
        // check would throw here.
        com.soldelio.jrhfantasy.entity.AbstractFantasyHorse horse =
                (com.soldelio.jrhfantasy.entity.AbstractFantasyHorse) mc.player.getVehicle();

        // Jump-bar slot: centered, 57px up from the bottom of the screen.
        int x = (graphics.guiWidth() / 2) - 91;
        // x centers the bar, since 91 is BAR_W / 2; with integer halving, odd widths put the bar
        // half a pixel left of true center.
        int y = graphics.guiHeight() - 57;

        int w = barWidth(horse.getStamina());

        // Empty trough.
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, BACKGROUND, x, y, BAR_W, BAR_H);

        if (w > 0) {
            // Fill from the left; low stamina (<25%) uses the cooldown sprite.
            boolean low = horse.getStamina() < 0.25f;
            // Low is judged on raw stamina and only reached when w > 0, so an empty bar shows only
            // the trough.
            Identifier fill = low ? COOLDOWN : PROGRESS;
            // This overload treats the sprite as 182x5 and draws only its leftmost w pixels, so
            // the fill is cropped to the stamina level instead of stretched.
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, fill,
                    BAR_W, BAR_H,
                    0, 0, x, y, w, BAR_H);
        }
        // Counted even when w is 0, since the trough was still drawn.
        DREW.incrementAndGet();
    }
}
