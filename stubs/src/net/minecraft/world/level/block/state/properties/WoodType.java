// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.block.SoundType;

public record WoodType(String name, BlockSetType setType, SoundType soundType) {
    private static final Map<String, WoodType> TYPES = new ConcurrentHashMap<>();
    public static final WoodType OAK = register(new WoodType("oak", BlockSetType.OAK, SoundType.WOOD));
    /**
     * Only oak and crimson exist here; the host has many more.
     */
    public static final WoodType CRIMSON = register(new WoodType("crimson", BlockSetType.CRIMSON, SoundType.NETHER_WOOD));

    public static WoodType register(WoodType type) {
        TYPES.put(type.name(), type);
        return type;
    }
}
