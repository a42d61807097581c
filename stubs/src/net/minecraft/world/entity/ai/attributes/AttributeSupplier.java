// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> baseValues;

    AttributeSupplier(Map<Holder<Attribute>, Double> baseValues) {
        this.baseValues = Map.copyOf(baseValues);
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return baseValues.containsKey(attribute);
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        Double v = baseValues.get(attribute);
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value());
        return v;
    }

    /**
     * Returns the stored base without clamping; Minecraft reads it through an instance, so a base
     * outside the attribute's range comes back clamped (max_health added as 0 reads 1).
     */
    public double getValue(Holder<Attribute> attribute) {
        return getBaseValue(attribute);
    }

    /** A fresh instance at this supplier's base value, or null when the attribute is not in it. */
    public AttributeInstance createInstance(Holder<Attribute> attribute) {
        Double v = baseValues.get(attribute);
        return v == null ? null : new AttributeInstance(attribute, v);
    }

    public java.util.Set<Holder<Attribute>> attributes() {
        return baseValues.keySet();
    }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) {
            values.put(attribute, attribute.value().getDefaultValue());
            return this;
        }

        public Builder add(Holder<Attribute> attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        public AttributeSupplier build() {
            return new AttributeSupplier(values);
        }
    }
}
