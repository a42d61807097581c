// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.core;

import java.util.UUID;

import com.mojang.serialization.Codec;

/** UUID helpers: the codec writes a UUID as its text form. */
public final class UUIDUtil {
    private UUIDUtil() {
    }

    public static final Codec<UUID> CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
    public static final Codec<UUID> STRING_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
}
