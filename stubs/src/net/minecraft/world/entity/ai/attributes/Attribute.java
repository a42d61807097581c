// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.attributes;

/**
 * Clamps to its range like Minecraft's ranged subclass; Minecraft's base Attribute returns values
 * unchanged.
 */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double minValue;
    private final double maxValue;

    public Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public double sanitizeValue(double value) {
        return Double.isNaN(value) ? minValue : Math.clamp(value, minValue, maxValue);
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
