// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.server.packs.repository;

/** A pack known by namespace, id and version. */
public record KnownPack(String namespace, String id, String version) {}
