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

    private static ResourceKey<DamageType> create(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
    }
}
