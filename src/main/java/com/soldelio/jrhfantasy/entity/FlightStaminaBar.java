package com.soldelio.jrhfantasy.entity;

import net.minecraft.world.entity.Entity;

/**
 * Decides when the flight-stamina bar replaces the jump bar: only while the player's vehicle is a
 * fantasy horse that can fly and is in the air on its wings.
 */
public final class FlightStaminaBar {

    private FlightStaminaBar() {
    }

    /** Accepts only flying {@link AbstractFantasyHorse}s; a null vehicle is refused. */
    public static boolean shouldShow(Entity vehicle) {
        return vehicle instanceof AbstractFantasyHorse horse && horse.isFlightCapable() && horse.isFlying();
    }
}
