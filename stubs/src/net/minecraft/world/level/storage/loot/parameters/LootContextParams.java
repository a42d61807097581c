// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.util.Unit;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** The parameters a loot context can carry. */
public class LootContextParams {
    public static final ContextKey<Vec3> ORIGIN = new ContextKey<>("origin");
    public static final ContextKey<Entity> THIS_ENTITY = new ContextKey<>("this_entity");
    public static final ContextKey<net.minecraft.world.damagesource.DamageSource> DAMAGE_SOURCE = new ContextKey<>("damage_source");
    public static final ContextKey<Entity> ATTACKING_ENTITY = new ContextKey<>("attacking_entity");
    public static final ContextKey<Unit> ADDITIONAL_COST_COMPONENT_ALLOWED = new ContextKey<>("additional_cost_component_allowed");
}
