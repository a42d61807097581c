// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Builds sources from thirteen types bound at construction; a key outside that set gives a source
 * with a null holder here, whereas the host looks every type up in its registry.
 */
public class DamageSources {
    /** One holder per damage type, with the tags each type carries. */
    private final Map<ResourceKey<DamageType>, Holder.Reference<DamageType>> types = new HashMap<>();

    private final RegistryAccess registries;

    public DamageSources(RegistryAccess registries) {
        this.registries = registries;
        bind(DamageTypes.GENERIC);
        bind(DamageTypes.DROWN);
        bind(DamageTypes.MAGIC);
        bind(DamageTypes.INDIRECT_MAGIC);
        bind(DamageTypes.MOB_ATTACK);
        bind(DamageTypes.MOB_ATTACK_NO_AGGRO);
        bind(DamageTypes.PLAYER_ATTACK);
        bind(DamageTypes.MOB_PROJECTILE, DamageTypeTags.IS_PROJECTILE);
        bind(DamageTypes.THROWN, DamageTypeTags.IS_PROJECTILE);
        bind(DamageTypes.SONIC_BOOM);
        bind(DamageTypes.IN_FIRE);
        bind(DamageTypes.ON_FIRE);
        bind(DamageTypes.LAVA);
    }

    @SafeVarargs
    private void bind(ResourceKey<DamageType> key, TagKey<DamageType>... tags) {
        // The registry's holder when the server's registries hold the type, so the data's tags reach it.
        Holder.Reference<DamageType> h = registries == null ? null : registries.<DamageType>lookup(net.minecraft.core.registries.Registries.DAMAGE_TYPE)
                .flatMap(r -> r.get(key.identifier())).orElse(null);
        // With no registries or no registered entry, the stub makes its own holder with exhaustion
        // 0.1 and only the tags passed to bind; the host takes each type and its tags from data.
        if (h == null) h = new Holder.Reference<>(key, new DamageType(key.identifier().getPath(), 0.1F));
        for (TagKey<DamageType> t : tags) h.bindTag(t);
        types.put(key, h);
    }

    public DamageSource source(ResourceKey<DamageType> key) {
        return new DamageSource(types.get(key));
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity entity) {
        return new DamageSource(types.get(key), entity);
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(types.get(key), direct, causing);
    }

    public DamageSource generic() {
        return source(DamageTypes.GENERIC);
    }

    public DamageSource drown() {
        return source(DamageTypes.DROWN);
    }

    public DamageSource magic() {
        return source(DamageTypes.MAGIC);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return source(DamageTypes.MOB_ATTACK, mob);
    }

    public DamageSource mobProjectile(Entity projectile, LivingEntity shooter) {
        return source(DamageTypes.MOB_PROJECTILE, projectile, shooter);
    }

    public DamageSource thrown(Entity projectile, Entity thrower) {
        return source(DamageTypes.THROWN, projectile, thrower);
    }

    public DamageSource sonicBoom(Entity attacker) {
        return source(DamageTypes.SONIC_BOOM, attacker);
    }

    /** Standing in a fire block. */
    public DamageSource inFire() {
        return source(DamageTypes.IN_FIRE);
    }

    /** Burning while alight. */
    public DamageSource onFire() {
        return source(DamageTypes.ON_FIRE);
    }

    public DamageSource lava() {
        return source(DamageTypes.LAVA);
    }
}
