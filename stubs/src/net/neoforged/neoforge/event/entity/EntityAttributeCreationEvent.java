// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforge.event.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.neoforged.bus.api.Event;

/** Posted on the mod bus once, for the default attributes of the mod's living entity types. */
public class EntityAttributeCreationEvent extends Event {
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> map = new LinkedHashMap<>();

    /** The supplier becomes the type's default attributes. */
    public void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        map.put(type, supplier);
        net.minecraft.world.entity.ai.attributes.DefaultAttributes.put(type, supplier);
    }

    public Map<EntityType<? extends LivingEntity>, AttributeSupplier> getAttributes() {
        return map;
    }
}
