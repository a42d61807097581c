/*
 * Runs the mod's common startup through onInitialize: entity types are registered first, then
 * their attributes and spawn rules, then blocks, items, sounds and the villager debug hook, each
 * through one static register call.
 */
package com.soldelio.jrhfantasy.beast;

import com.soldelio.jrhfantasy.beast.entity.HarpyEntity;
import com.soldelio.jrhfantasy.beast.registry.ModBlocks;
import com.soldelio.jrhfantasy.beast.registry.ModEntities;
import com.soldelio.jrhfantasy.beast.registry.ModItems;
import com.soldelio.jrhfantasy.beast.registry.ModSounds;
import com.soldelio.jrhfantasy.gate.DevEnv;
import com.soldelio.jrhfantasy.gate.DevLog;
import com.soldelio.jrhfantasy.neoforge.compat.ModInitializer;

public class JrhBeast implements ModInitializer {
    public static final String MOD_ID = "jrhfantasy";

    @Override
    public void onInitialize() {
        ModEntities.register();
        ModEntities.registerAttributes();
        ModEntities.registerSpawns();
        // The harpy readout is printed only when DevEnv returns a value for HARPYTRACE.
        if (DevEnv.get("HARPYTRACE") != null) {
            DevLog.println(HarpyEntity.bandReadout());
        }
        ModBlocks.register();
        ModItems.register();
        ModSounds.register();
        VillagerDebug.register();
    }
}
