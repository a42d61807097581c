// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.attribute;

/** The environment attributes. */
public class EnvironmentAttributes {
    public static final EnvironmentAttribute<Boolean> WATER_EVAPORATES = new EnvironmentAttribute<>("minecraft:gameplay/water_evaporates", false);

    public static final EnvironmentAttribute<net.minecraft.world.level.biome.MobSpawnSettings> NATURAL_MOB_SPAWNS =
            new EnvironmentAttribute<>("minecraft:gameplay/natural_mob_spawns", net.minecraft.world.level.biome.MobSpawnSettings.EMPTY);
}
