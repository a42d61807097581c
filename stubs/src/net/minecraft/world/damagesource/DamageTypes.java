// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class DamageTypes {
    private DamageTypes() {
    }

    public static final ResourceKey<DamageType> GENERIC = create("generic");
    public static final ResourceKey<DamageType> DROWN = create("drown");
    public static final ResourceKey<DamageType> MAGIC = create("magic");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = create("indirect_magic");
    public static final ResourceKey<DamageType> MOB_ATTACK = create("mob_attack");
    public static final ResourceKey<DamageType> MOB_ATTACK_NO_AGGRO = create("mob_attack_no_aggro");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = create("player_attack");
    public static final ResourceKey<DamageType> MOB_PROJECTILE = create("mob_projectile");
    public static final ResourceKey<DamageType> THROWN = create("thrown");
    public static final ResourceKey<DamageType> SONIC_BOOM = create("sonic_boom");
    // Named by the mod's damage type tag.
    public static final ResourceKey<DamageType> IN_FIRE = create("in_fire");
    public static final ResourceKey<DamageType> ON_FIRE = create("on_fire");
    public static final ResourceKey<DamageType> LAVA = create("lava");
    public static final ResourceKey<DamageType> EXPLOSION = create("explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = create("player_explosion");
    public static final ResourceKey<DamageType> CACTUS = create("cactus");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = create("out_of_world");

    /** The vanilla damage types, registered in the server's damage type registry when it is made. */
    public static void bootstrap(net.minecraft.core.Registry<DamageType> registry) {
        for (ResourceKey<DamageType> key : java.util.List.of(GENERIC, DROWN, MAGIC, INDIRECT_MAGIC, MOB_ATTACK, MOB_ATTACK_NO_AGGRO,
                PLAYER_ATTACK, MOB_PROJECTILE, THROWN, SONIC_BOOM, IN_FIRE, ON_FIRE, LAVA, EXPLOSION, PLAYER_EXPLOSION, CACTUS,
                FELL_OUT_OF_WORLD)) {
            // Each of these seventeen types gets its key's path as message id and the same
            // exhaustion, 0.1; the host gives each type its own message id and exhaustion.
            net.minecraft.core.Registry.register(registry, key, new DamageType(key.identifier().getPath(), 0.1F));
        }
    }

    private static ResourceKey<DamageType> create(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
    }
}
