// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforgespi.language;

public class IModInfo {
}
