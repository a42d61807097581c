/*
 * Registers a spawn egg item for each beast entity type in the item registry under the jrhfantasy
 * namespace, and each egg carries its entity type as entity data. register() sends every
 * registration through registerSpawnEgg, which registers the item and also appends it to a shared
 * list. The frost troll egg is registered last and then taken back out of that list, so
 * spawnEggs() exposes all the other eggs. register() reads entity types from ModEntities, so those
 * must be set up before it runs.
 */
package com.soldelio.jrhfantasy.beast.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.component.TypedEntityData;

/**
 * Beast spawn eggs. {@link #SPAWN_EGGS} lists the eggs this mod registered,
 * except the frost troll egg.
 */
public final class ModItems {

    /**
     * Filled in registration order by registerSpawnEgg; spawnEggs() only wraps it, so later
     * changes show through the view.
     */
    private static final List<Item> SPAWN_EGGS = new ArrayList<>();
    public static final String SPAWN_EGG_SUFFIX = "_spawn_egg";

    /**
     * Null until register() runs; only these three eggs are kept in fields, the rest are reachable
     * through the registry or the list.
     */
    public static Item TROLL_SPAWN_EGG;
    public static Item FROST_TROLL_SPAWN_EGG;
    public static Item GREMLIN_SPAWN_EGG;

    private ModItems() {}

    public static void register() {
        TROLL_SPAWN_EGG = registerSpawnEgg("troll", ModEntities.TROLL);
        GREMLIN_SPAWN_EGG = registerSpawnEgg("gremlin", ModEntities.GREMLIN);
        registerSpawnEgg("lizardman", ModEntities.LIZARDMAN);
        registerSpawnEgg("kobold_green", ModEntities.KOBOLD_GREEN);
        registerSpawnEgg("kobold_blue", ModEntities.KOBOLD_BLUE);
        registerSpawnEgg("tengu", ModEntities.TENGU);
        registerSpawnEgg("whale", ModEntities.WHALE);
        registerSpawnEgg("thrikreen", ModEntities.THRIKREEN);
        registerSpawnEgg("harpy", ModEntities.HARPY);
        registerSpawnEgg("harpy_stone", ModEntities.HARPY_STONE);
        registerSpawnEgg("alligator", ModEntities.ALLIGATOR);
        registerSpawnEgg("cyclops", ModEntities.CYCLOPS);
        registerSpawnEgg("minotaur", ModEntities.MINOTAUR);
        registerSpawnEgg("treant", ModEntities.REAPER);
        registerSpawnEgg("giantcrab", ModEntities.GIANTCRAB);
        registerSpawnEgg("dragon_red", ModEntities.DRAGON_RED);
        registerSpawnEgg("dragon_green", ModEntities.DRAGON_GREEN);
        registerSpawnEgg("dragon_blue", ModEntities.DRAGON_BLUE);
        for (EntityType<?> type : ModEntities.MERFOLK) {
            // Only the path is reused and the namespace is dropped, so every merfolk egg lands
            // under jrhfantasy; a type with no registry key gets no egg.
            Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            if (id != null) registerSpawnEgg(id.getPath(), type);
        }
        // The frost troll egg is registered but kept out of the spawnEggs() list.
        FROST_TROLL_SPAWN_EGG = registerSpawnEgg("frost_troll", ModEntities.FROST_TROLL);
        // Must follow the registration above, since registerSpawnEgg itself adds the egg to the
        // list.
        SPAWN_EGGS.remove(FROST_TROLL_SPAWN_EGG);
    }

    private static Item registerSpawnEgg(String creaturePath, EntityType<?> type) {
        // For example, creaturePath "troll" gives the key jrhfantasy:troll_spawn_egg.
        ResourceKey<Item> eggKey = ResourceKey.create(Registries.ITEM,
                Identifier.fromNamespaceAndPath("jrhfantasy", creaturePath + SPAWN_EGG_SUFFIX));
        Item egg = Registry.register(BuiltInRegistries.ITEM, eggKey,
                new SpawnEggItem(new Item.Properties()
                        .setId(eggKey)
                        .component(DataComponents.ENTITY_DATA,
                                TypedEntityData.of(type, new CompoundTag()))));
        SPAWN_EGGS.add(egg);
        return egg;
    }

    /** Read-only view of the listed beast spawn eggs. */
    public static List<Item> spawnEggs() {
        return Collections.unmodifiableList(SPAWN_EGGS);
    }
}
