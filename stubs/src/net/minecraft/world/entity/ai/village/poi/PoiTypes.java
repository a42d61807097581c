// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockState;

public final class PoiTypes {
    private PoiTypes() {
    }

    public static final ResourceKey<PoiType> ARMORER = key("armorer");
    public static final ResourceKey<PoiType> BUTCHER = key("butcher");
    public static final ResourceKey<PoiType> CARTOGRAPHER = key("cartographer");
    public static final ResourceKey<PoiType> CLERIC = key("cleric");
    public static final ResourceKey<PoiType> FARMER = key("farmer");
    public static final ResourceKey<PoiType> FISHERMAN = key("fisherman");
    public static final ResourceKey<PoiType> FLETCHER = key("fletcher");
    public static final ResourceKey<PoiType> LEATHERWORKER = key("leatherworker");
    public static final ResourceKey<PoiType> LIBRARIAN = key("librarian");
    public static final ResourceKey<PoiType> MASON = key("mason");
    public static final ResourceKey<PoiType> SHEPHERD = key("shepherd");
    public static final ResourceKey<PoiType> TOOLSMITH = key("toolsmith");
    public static final ResourceKey<PoiType> WEAPONSMITH = key("weaponsmith");
    public static final ResourceKey<PoiType> HOME = key("home");
    public static final ResourceKey<PoiType> MEETING = key("meeting");

    static {
        // Each job site is the block of that name; a home is any bed; the meeting point is the bell.
        job(ARMORER, "blast_furnace");
        job(BUTCHER, "smoker");
        job(CARTOGRAPHER, "cartography_table");
        job(CLERIC, "brewing_stand");
        job(FARMER, "composter");
        job(FISHERMAN, "barrel");
        job(FLETCHER, "fletching_table");
        // The game's leatherworker site also covers water, lava and powder snow cauldrons; this
        // stub matches only the empty cauldron.
        job(LEATHERWORKER, "cauldron");
        job(LIBRARIAN, "lectern");
        job(MASON, "stonecutter");
        job(SHEPHERD, "loom");
        job(TOOLSMITH, "smithing_table");
        job(WEAPONSMITH, "grindstone");
        // Any state of a block whose id ends in _bed counts here, both halves; the game counts
        // only a bed's head half.
        Registry.register(BuiltInRegistries.POINT_OF_INTEREST_TYPE, HOME,
                new PoiType(s -> blockId(s).getPath().endsWith("_bed"), 1, 1));
        Registry.register(BuiltInRegistries.POINT_OF_INTEREST_TYPE, MEETING,
                new PoiType(s -> blockId(s).equals(Identifier.withDefaultNamespace("bell")), 32, 6));
    }

    private static ResourceKey<PoiType> key(String name) {
        return ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE, Identifier.withDefaultNamespace(name));
    }

    private static void job(ResourceKey<PoiType> key, String block) {
        Identifier id = Identifier.withDefaultNamespace(block);
        Registry.register(BuiltInRegistries.POINT_OF_INTEREST_TYPE, key, new PoiType(s -> blockId(s).equals(id), 1, 1));
    }

    private static Identifier blockId(BlockState state) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return id == null ? Identifier.withDefaultNamespace("air") : id;
    }

    /** The point-of-interest type a block state stands for, if any. */
    public static Optional<Holder<PoiType>> forState(BlockState state) {
        return BuiltInRegistries.POINT_OF_INTEREST_TYPE.listElements()
                .filter(h -> h.value().is(state))
                .map(h -> (Holder<PoiType>) h)
                .findFirst();
    }

    /** A test on a type holder: is it one of these keys. */
    public static Predicate<Holder<PoiType>> anyOf(ResourceKey<?>... keys) {
        return h -> {
            for (ResourceKey<?> k : keys) {
                if (h.unwrapKey().map(k::equals).orElse(false)) return true;
            }
            return false;
        };
    }
}
