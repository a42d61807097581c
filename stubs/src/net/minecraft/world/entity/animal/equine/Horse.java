// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The plain horse: a coat colour and markings packed into one int (colour low byte, markings next). */
public class Horse extends AbstractHorse {
    private int typeVariant;

    public Horse(EntityType<? extends Horse> type, Level level) {
        super(type, level);
    }

    private void setVariantAndMarkings(Variant variant, Markings markings) {
        typeVariant = variant.getId() & 255 | markings.getId() << 8 & 65280;
    }
}
