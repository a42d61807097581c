package com.soldelio.jrhfantasy.neoforge.compat;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

/**
 * Fabric API's {@code FabricDefaultAttributeRegistry}. NeoForge funnels attribute suppliers through
 * {@code EntityAttributeCreationEvent}, so suppliers are queued here (in registration order) and
 * replayed onto that event by {@link #apply}.
 */
public final class FabricDefaultAttributeRegistry {

	private FabricDefaultAttributeRegistry() {}

	static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> PENDING = new LinkedHashMap<>();

	public static synchronized void register(EntityType<? extends LivingEntity> type,
											 AttributeSupplier.Builder builder) {
		// The builder is built immediately, so later changes to it are not seen.
		register(type, builder.build());
	}

	public static synchronized void register(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
		// A repeat registration for a type replaces its supplier but keeps its first position.
		PENDING.put(type, supplier);
	}

	/** Replays every queued supplier onto NeoForge's creation event. */
	public static synchronized void apply(EntityAttributeCreationEvent event) {
		// Anything registered after this event fires is not applied.
		PENDING.forEach(event::put);
	}
}
