package com.soldelio.jrhfantasy.entity.elf;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;

/**
 * The guard's threat/ally classifier. Creepers and endermen are ignored; tagged
 * or listed hostiles are foes; villager-class friendlies and tagged allies are
 * friends; otherwise any monster-category mob is a foe.
 */
public final class GuardTargets {

    /** Extra foes the monster-category default would miss. */
    public static final TagKey<EntityType<?>> GUARD_FOES = TagKey.create(Registries.ENTITY_TYPE,
            Identifier.fromNamespaceAndPath("jrhfantasy", "guard_foes"));

    /** Extra allies protected from the default foe rule. */
    public static final TagKey<EntityType<?>> GUARD_ALLIES = TagKey.create(Registries.ENTITY_TYPE,
            Identifier.fromNamespaceAndPath("jrhfantasy", "guard_allies"));

    /** Never targeted even though they are monster-category. */
    private static final Set<EntityType<?>> EXCLUDED = Set.of(EntityTypes.CREEPER, EntityTypes.ENDERMAN);

    /** Vanilla friendlies, never foes. */
    private static final Set<EntityType<?>> FRIENDLY_TYPES = Set.of(EntityTypes.VILLAGER, EntityTypes.WANDERING_TRADER,
            EntityTypes.IRON_GOLEM);

    /** Known hostile modded mobs, matched by registry id. */
    private static final Set<String> EXTRA_HOSTILE_IDS = Set.of("jrhfantasy:gnoll", "jrhfantasy:gnoll_king",
            "jrhfantasy:goblin", "jrhfantasy:hobgoblin", "jrhcreatures:gnoll", "jrhcreatures:gnoll_king",
            "jrhcreatures:goblin", "jrhcreatures:hobgoblin");

    /**
     * Callers act only on FOE. FRIEND and IGNORE both make isGuardTarget false, and only classify
     * tells them apart.
     */
    public enum Verdict { FRIEND, FOE, IGNORE }

    private GuardTargets() {}

    /** True when the entity classifies as a foe. */
    public static boolean isGuardTarget(LivingEntity entity) {
        // A null entity yields false rather than throwing, so callers can pass an unchecked
        // target.
        return entity != null && classify(entity.getType()) == Verdict.FOE;
    }

    /**
     * The order of checks is the rule. Exclusion beats both tags, the foe tag and ids beat allies,
     * and allies beat the category default. A creeper tagged as a foe is still IGNORE, and a type
     * in both tags is FOE.
     */
    public static Verdict classify(EntityType<?> type) {
        if (EXCLUDED.contains(type)) {
            return Verdict.IGNORE;
        }
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        // Tagged foes and listed ids are hostile regardless of category.
        if (type.builtInRegistryHolder().is(GUARD_FOES)
                || (id != null && EXTRA_HOSTILE_IDS.contains(id.toString()))) {
            return Verdict.FOE;
        }
        // Friendly types and tagged allies are never foes.
        if (FRIENDLY_TYPES.contains(type) || type.builtInRegistryHolder().is(GUARD_ALLIES)) {
            return Verdict.FRIEND;
        }
        // Any monster-category type not caught above is a foe. Every other type, including
        // animals, players and non-monster modded mobs, is ignored.
        return type.getCategory() == MobCategory.MONSTER ? Verdict.FOE : Verdict.IGNORE;
    }
}
