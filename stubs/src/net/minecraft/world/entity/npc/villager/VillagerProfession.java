// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.npc.villager;

import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.item.trading.TradeSet;

/**
 * Unlike the game's record, this stub names a profession by a plain string, holds no wanted items,
 * secondary job blocks or work sound, and has no none or nitwit profession.
 */
public record VillagerProfession(String name, Predicate<Holder<PoiType>> heldJobSite,
        Predicate<Holder<PoiType>> acquirableJobSite, Map<Integer, ResourceKey<TradeSet>> tradeSetsByLevel) {
    /** Any point of interest that some profession takes as its job site. */
    public static final Predicate<Holder<PoiType>> ALL_ACQUIRABLE_JOBS = PoiTypes.anyOf(
            PoiTypes.ARMORER, PoiTypes.BUTCHER, PoiTypes.CARTOGRAPHER, PoiTypes.CLERIC, PoiTypes.FARMER,
            PoiTypes.FISHERMAN, PoiTypes.FLETCHER, PoiTypes.LEATHERWORKER, PoiTypes.LIBRARIAN, PoiTypes.MASON,
            PoiTypes.SHEPHERD, PoiTypes.TOOLSMITH, PoiTypes.WEAPONSMITH);

    public static final ResourceKey<VillagerProfession> ARMORER = register("armorer", PoiTypes.ARMORER);
    public static final ResourceKey<VillagerProfession> BUTCHER = register("butcher", PoiTypes.BUTCHER);
    public static final ResourceKey<VillagerProfession> CARTOGRAPHER = register("cartographer", PoiTypes.CARTOGRAPHER);
    public static final ResourceKey<VillagerProfession> CLERIC = register("cleric", PoiTypes.CLERIC);
    public static final ResourceKey<VillagerProfession> FARMER = register("farmer", PoiTypes.FARMER);
    public static final ResourceKey<VillagerProfession> FISHERMAN = register("fisherman", PoiTypes.FISHERMAN);
    public static final ResourceKey<VillagerProfession> FLETCHER = register("fletcher", PoiTypes.FLETCHER);
    public static final ResourceKey<VillagerProfession> LEATHERWORKER = register("leatherworker", PoiTypes.LEATHERWORKER);
    public static final ResourceKey<VillagerProfession> LIBRARIAN = register("librarian", PoiTypes.LIBRARIAN);
    public static final ResourceKey<VillagerProfession> MASON = register("mason", PoiTypes.MASON);
    public static final ResourceKey<VillagerProfession> SHEPHERD = register("shepherd", PoiTypes.SHEPHERD);
    public static final ResourceKey<VillagerProfession> TOOLSMITH = register("toolsmith", PoiTypes.TOOLSMITH);
    public static final ResourceKey<VillagerProfession> WEAPONSMITH = register("weaponsmith", PoiTypes.WEAPONSMITH);

    /** A profession holds and takes the job site of its own type; its trades per level are the sets <name>/level_<n>. */
    private static ResourceKey<VillagerProfession> register(String name, ResourceKey<PoiType> jobSite) {
        ResourceKey<VillagerProfession> key = ResourceKey.create(Registries.VILLAGER_PROFESSION, Identifier.withDefaultNamespace(name));
        Predicate<Holder<PoiType>> site = h -> h.is(jobSite);
        Map<Integer, ResourceKey<TradeSet>> trades = new java.util.HashMap<>();
        for (int level = 1; level <= 5; level++) {
            trades.put(level, ResourceKey.create(Registries.TRADE_SET, Identifier.withDefaultNamespace(name + "/level_" + level)));
        }
        Registry.register(BuiltInRegistries.VILLAGER_PROFESSION, key, new VillagerProfession(name, site, site, Map.copyOf(trades)));
        return key;
    }

    /** The trade set for a level (1-5), or null when the profession has none there. */
    public ResourceKey<TradeSet> getTrades(int level) {
        return tradeSetsByLevel.get(level);
    }
}
