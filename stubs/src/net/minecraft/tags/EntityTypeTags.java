// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.tags;

/**
 * Keys naming entity type tags in the default namespace.
 */
public class EntityTypeTags {
    public static final TagKey<net.minecraft.world.entity.EntityType<?>> BURN_IN_DAYLIGHT = create("burn_in_daylight");
    private static TagKey<net.minecraft.world.entity.EntityType<?>> create(String name) {
        return TagKey.create(net.minecraft.core.registries.Registries.ENTITY_TYPE, net.minecraft.resources.Identifier.withDefaultNamespace(name));
    }

    public static final TagKey<net.minecraft.world.entity.EntityType<?>> UNDEAD = create("undead");
}
