package com.soldelio.jrhfantasy.neoforge.compat;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Bridges Fabric's {@code EntityRendererRegistry.register(type, provider)} to NeoForge's
 * mod-bus {@code EntityRenderersEvent.RegisterRenderers}. Registrations are queued and
 * applied when that event fires.
 */
public final class EntityRendererRegistry {

	private EntityRendererRegistry() {}

	/**
	 * Insertion-ordered. A second register for the same type replaces the earlier provider but
	 * keeps its original position.
	 */
	private static final Map<EntityType<?>, EntityRendererProvider<?>> MAP = new LinkedHashMap<>();

	public static synchronized <E extends Entity> void register(EntityType<? extends E> type,
																EntityRendererProvider<E> provider) {
		MAP.put(type, provider);
	}

	/**
	 * Registrations made after this event fires are not applied. Synchronized with register so the
	 * map is never iterated while it changes.
	 */
	public static synchronized void apply(EntityRenderersEvent.RegisterRenderers event) {
		MAP.forEach((t, p) -> event.registerEntityRenderer(typed(t), cast(p)));
	}

	// Raw views so the wildcard-typed map entries can be passed to the generic register method.
	@SuppressWarnings({"rawtypes", "unchecked"})
	private static EntityType typed(EntityType<?> t) { return t; }
	@SuppressWarnings({"rawtypes", "unchecked"})
	private static EntityRendererProvider cast(EntityRendererProvider<?> p) { return p; }
}
