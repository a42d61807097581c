// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.sounds;

import java.util.Optional;
import net.minecraft.resources.Identifier;

/** A sound by id, heard within a fixed range or one that grows with its volume. */
public record SoundEvent(Identifier location, Optional<Float> fixedRange) {
    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location, Optional.empty());
    }

    public static SoundEvent createFixedRangeEvent(Identifier location, float range) {
        return new SoundEvent(location, Optional.of(range));
    }
}
