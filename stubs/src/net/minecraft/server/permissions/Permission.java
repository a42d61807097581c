// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.server.permissions;

/** A named permission and the operator level that grants it. */
public record Permission(String id, int level) {}
