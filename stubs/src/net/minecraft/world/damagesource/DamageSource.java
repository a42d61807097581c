// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/** What damaged an entity: the damage type, the direct entity and the entity behind it. */
public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null);
    }

    public Holder<DamageType> typeHolder() {
        return type;
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.is(key);
    }

    public boolean is(TagKey<DamageType> tag) {
        return type.is(tag);
    }

    public Entity getEntity() {
        return causingEntity;
    }

    public Entity getDirectEntity() {
        return directEntity;
    }

    public String getMsgId() {
        return type.getRegisteredName();
    }

    @Override
    public String toString() {
        return "DamageSource (" + getMsgId() + ")";
    }

    /** The item the attack was made with: the causing entity's main-hand item, when it is a living entity. */
    public net.minecraft.world.item.ItemStack getWeaponItem() {
        Entity attacker = directEntity != null ? directEntity : causingEntity;
        return attacker instanceof net.minecraft.world.entity.LivingEntity living ? living.getMainHandItem() : null;
    }
}
