// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

import net.minecraft.util.context.ContextKeySet;

/** Which parameters each kind of loot context takes. */
public class LootContextParamSets {
    public static final ContextKeySet EMPTY = new ContextKeySet(Set.of(), Set.of());
    public static final ContextKeySet CHEST = new ContextKeySet(Set.of(LootContextParams.ORIGIN),
            Set.of(LootContextParams.ORIGIN, LootContextParams.THIS_ENTITY));
    /**
     * Allows only attacking_entity beyond the required keys; the game's entity set also allows
     * direct_attacking_entity and last_damage_player.
     */
    public static final ContextKeySet ENTITY = new ContextKeySet(
            Set.of(LootContextParams.THIS_ENTITY, LootContextParams.ORIGIN, LootContextParams.DAMAGE_SOURCE),
            Set.of(LootContextParams.THIS_ENTITY, LootContextParams.ORIGIN, LootContextParams.DAMAGE_SOURCE, LootContextParams.ATTACKING_ENTITY));
    public static final ContextKeySet VILLAGER_TRADE = new ContextKeySet(
            Set.of(LootContextParams.ORIGIN, LootContextParams.THIS_ENTITY),
            Set.of(LootContextParams.ORIGIN, LootContextParams.THIS_ENTITY, LootContextParams.ADDITIONAL_COST_COMPONENT_ALLOWED));
}
