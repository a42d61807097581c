package com.soldelio.jrhfantasy.compat;

import com.soldelio.jrhfantasy.entity.AbstractFantasyHorse;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

/** Jade plugin entry point; registers the flight speed tooltip for fantasy horses. */
@WailaPlugin("jrhfantasy")
public class JadeFlightPlugin implements IWailaPlugin {
    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // Registered on the base horse class; the provider itself skips horses that cannot fly.
        registration.registerEntityComponent(new FlightSpeedProvider(), AbstractFantasyHorse.class);
    }
}
