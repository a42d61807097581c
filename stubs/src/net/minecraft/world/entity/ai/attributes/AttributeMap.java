// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    /** The live instance of an attribute the entity has (made on first use from the defaults), or null. */
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        AttributeInstance inst = instances.get(attribute);
        if (inst == null && supplier != null) {
            inst = supplier.createInstance(attribute);
            if (inst != null) instances.put(attribute, inst);
        }
        return inst;
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return instances.containsKey(attribute) || (supplier != null && supplier.hasAttribute(attribute));
    }

    /**
     * Builds and keeps an instance when none exists yet; Minecraft reads a missing one from the
     * supplier without storing it.
     */
    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance inst = getInstance(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value());
        return inst.getValue();
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        AttributeInstance inst = getInstance(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value());
        return inst.getBaseValue();
    }
}
