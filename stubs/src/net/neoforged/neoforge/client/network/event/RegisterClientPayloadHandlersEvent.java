// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforge.client.network.event;

public class RegisterClientPayloadHandlersEvent {
}
