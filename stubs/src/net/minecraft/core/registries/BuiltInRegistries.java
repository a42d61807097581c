// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.material.Fluid;

/** The registries that exist before any data is loaded; each one is listed in REGISTRY. */
public class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("root")));

    public static final Registry<Item> ITEM = add(Registries.ITEM);
    public static final Registry<Block> BLOCK = add(Registries.BLOCK);
    public static final Registry<EntityType<?>> ENTITY_TYPE = add(Registries.ENTITY_TYPE);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = add(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = add(Registries.SOUND_EVENT);
    public static final Registry<MenuType<?>> MENU = add(Registries.MENU);
    public static final Registry<Fluid> FLUID = add(Registries.FLUID);
    public static final Registry<MobEffect> MOB_EFFECT = add(Registries.MOB_EFFECT);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(Registries.CREATIVE_MODE_TAB);
    public static final Registry<com.mojang.serialization.MapCodec<? extends Feature>> FEATURE_TYPE = add(Registries.FEATURE_TYPE);
    public static final Registry<com.mojang.serialization.MapCodec<? extends net.minecraft.world.level.levelgen.structure.placement.StructurePlacement>> STRUCTURE_PLACEMENT = add(Registries.STRUCTURE_PLACEMENT);
    public static final Registry<com.mojang.serialization.MapCodec<? extends net.minecraft.world.level.levelgen.material.condition.MaterialCondition>> MATERIAL_CONDITION_TYPE = add(Registries.MATERIAL_CONDITION_TYPE);
    public static final Registry<StructureType<?>> STRUCTURE_TYPE = add(Registries.STRUCTURE_TYPE);
    public static final Registry<StructurePieceType> STRUCTURE_PIECE = add(Registries.STRUCTURE_PIECE);
    public static final Registry<com.mojang.serialization.MapCodec<? extends net.minecraft.world.level.storage.loot.functions.LootItemFunction>> LOOT_FUNCTION_TYPE = add(Registries.LOOT_FUNCTION_TYPE);
    public static final Registry<com.mojang.serialization.MapCodec<? extends net.minecraft.world.level.storage.loot.predicates.LootItemCondition>> LOOT_CONDITION_TYPE = add(Registries.LOOT_CONDITION_TYPE);
    public static final Registry<VillagerProfession> VILLAGER_PROFESSION = add(Registries.VILLAGER_PROFESSION);
    public static final Registry<net.minecraft.world.entity.ai.village.poi.PoiType> POINT_OF_INTEREST_TYPE = add(Registries.POINT_OF_INTEREST_TYPE);

    /** Creates the registry and lists it in REGISTRY; other built-in registries use this too. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Registry<T> add(ResourceKey<? extends Registry<T>> key) {
        // Each registry starts empty here, with no bootstrap filling it as in the game. Its
        // entries come only from explicit register calls.
        Registry<T> r = new MappedRegistry<>(key);
        ((Registry) REGISTRY).register(ResourceKey.create((ResourceKey) REGISTRY.key(), key.identifier()), r);
        return r;
    }

    /** A lookup over a built-in registry while it is still being filled. */
    /**
     * The registry as seen while registering: a tag asked for before the data binds it is handed
     * out empty and fills in when it is bound.
     */
    public static <T> net.minecraft.core.HolderGetter<T> acquireBootstrapRegistrationLookup(Registry<T> registry) {
        return new net.minecraft.core.HolderGetter<>() {
            @Override
            public java.util.Optional<net.minecraft.core.Holder.Reference<T>> get(ResourceKey<T> key) {
                return registry.get(key);
            }

            @Override
            public java.util.Optional<net.minecraft.core.HolderSet.Named<T>> get(net.minecraft.tags.TagKey<T> tag) {
                return registry instanceof MappedRegistry<T> m ? java.util.Optional.of(m.getOrCreateTag(tag)) : registry.get(tag);
            }
        };
    }
}
