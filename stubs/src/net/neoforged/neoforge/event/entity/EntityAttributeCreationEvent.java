// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforge.event.entity;

public class EntityAttributeCreationEvent {
}
