package com.soldelio.jrhfantasy.compat;

import com.soldelio.jrhfantasy.entity.AbstractFantasyHorse;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

/**
 * Reads the flight speed of a flight-capable fantasy horse and shows two derived rates
 * in blocks/second: the glide rate and the climb rate (0.7 of the glide rate).
 */
public class FlightSpeedProvider implements IEntityComponentProvider {

    // Scale from squared flight speed to displayed blocks/second.
    private static final double K = 1444.4;

    private static final Identifier UID =
            Identifier.fromNamespaceAndPath("jrhfantasy", "flight_speed");

    @Override
    public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
        // Non-horse entities and horses that cannot fly add no tooltip line.
        if (!(accessor.getEntity() instanceof AbstractFantasyHorse horse)) return;
        if (!horse.isFlightCapable()) return;

        double sp = horse.flightSpeed();
        // Scales with the square of speed; for example, sp=0.1 gives 14.4 b/s glide and 10.1 b/s
        // climb.
        double glide = K * sp * sp * 1.0;
        // 0.7F widens to a double just under 0.7, which is invisible at one decimal.
        double climb = K * sp * sp * 0.7F;

        // The § codes colour each segment.
        tooltip.add(net.minecraft.network.chat.Component.literal(
                String.format("§bFlight §7glide §f%.1f §7b/s   climb §f%.1f §7b/s",
                        glide, climb)));
    }

    @Override
    public Identifier getUid() { return UID; }
}
