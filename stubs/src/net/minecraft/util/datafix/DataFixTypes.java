// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.util.datafix;

/** Which data-fixer schema a saved file runs through; the stand-in applies none. */
public enum DataFixTypes {
    LEVEL,
    SAVED_DATA_COMMAND_STORAGE
}
