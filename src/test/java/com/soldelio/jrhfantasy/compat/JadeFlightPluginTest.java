/*
 * Checks the Jade flight tooltip. The test registers JadeFlightPlugin into a fresh registration,
 * takes its single entity component and runs the provider against real entities.
 */
package com.soldelio.jrhfantasy.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.entity.AbstractFantasyHorse;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import org.junit.jupiter.api.Test;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;

/** The Jade plugin's flight line: glide and climb rates for a horse that can fly, nothing for others. */
class JadeFlightPluginTest {

    private static List<String> tooltip(IWailaClientRegistration.Entry entry, Entity entity) {
        ITooltip tooltip = new ITooltip();
        entry.provider().appendTooltip(tooltip, new EntityAccessor(entity), null);
        // Each tooltip line is flattened to a plain string so it can be compared as text.
        return tooltip.lines().stream().map(c -> c.getString()).toList();
    }

    @Test
    void aFlyingHorseShowsItsGlideAndClimbRates() {
        IWailaClientRegistration registration = new IWailaClientRegistration();
        new JadeFlightPlugin().registerClient(registration);
        assertEquals(1, registration.entityComponents().size());
        IWailaClientRegistration.Entry entry = registration.entityComponents().get(0);
        assertEquals(AbstractFantasyHorse.class, entry.type());

        ServerLevel level = HostFixture.overworld();
        AbstractFantasyHorse pegasus = ModEntities.PEGASUS.create(level, EntitySpawnReason.COMMAND);
        double sp = pegasus.flightSpeed();
        assertTrue(sp > 0);
        // Worked example: with sp = 0.05, glide is 1444.4 × 0.0025 = 3.611, formatted as "3.6";
        // climb is 3.611 × 0.7 ≈ 2.528, formatted as "2.5".
        String glide = String.format("%.1f", 1444.4 * sp * sp), climb = String.format("%.1f", 1444.4 * sp * sp * 0.7F);
        assertEquals(List.of("§bFlight §7glide §f" + glide + " §7b/s   climb §f" + climb + " §7b/s"), tooltip(entry, pegasus));

        // The unicorn and a vanilla zombie both yield an empty list; of these three entities, only
        // the pegasus gets the flight line.
        assertEquals(List.of(), tooltip(entry, ModEntities.UNICORN.create(level, EntitySpawnReason.COMMAND)));
        assertEquals(List.of(), tooltip(entry, EntityTypes.ZOMBIE.create(level, EntitySpawnReason.COMMAND)));
    }
}
