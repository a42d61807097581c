// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.util;

public interface StringRepresentable {
    /** The name this value is written under (block state strings, codecs). */
    String getSerializedName();
}
