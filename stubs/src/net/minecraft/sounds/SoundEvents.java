// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** The host's own sounds, by id. */
public class SoundEvents {
    private static SoundEvent register(String name) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(name));
    }

    public static final SoundEvent DONKEY_CHEST = register("entity.donkey.chest");
    public static final SoundEvent WOOD_BREAK = register("block.wood.break");
    public static final SoundEvent WOOD_HIT = register("block.wood.hit");
}
