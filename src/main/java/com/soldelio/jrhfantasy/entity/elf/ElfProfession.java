package com.soldelio.jrhfantasy.entity.elf;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.npc.villager.VillagerProfession;

/**
 * The mod-owned profession taxonomy.
 *
 * <p>The profession-performers map onto a vanilla {@link VillagerProfession}. The remaining
 * entries are mod-owned and carry no vanilla key: the three town fixtures (deed clerk,
 * recruiter, expedition master) and the guard.
 */
public enum ElfProfession {

    // ---- profession-performers: each maps onto a vanilla VillagerProfession ----
    WEAPONSMITH(VillagerProfession.WEAPONSMITH),
    TOOLSMITH(VillagerProfession.TOOLSMITH),
    LIBRARIAN(VillagerProfession.LIBRARIAN),
    ARMORER(VillagerProfession.ARMORER),
    BUTCHER(VillagerProfession.BUTCHER),
    CARTOGRAPHER(VillagerProfession.CARTOGRAPHER),
    CLERIC(VillagerProfession.CLERIC),
    FARMER(VillagerProfession.FARMER),
    FISHERMAN(VillagerProfession.FISHERMAN),
    FLETCHER(VillagerProfession.FLETCHER),
    LEATHERWORKER(VillagerProfession.LEATHERWORKER),
    MASON(VillagerProfession.MASON),
    SHEPHERD(VillagerProfession.SHEPHERD),

    // ---- mod-owned roles ----
    /** Town fixture. */
    DEED_CLERK(null),
    /** Town fixture. */
    RECRUITER(null),
    /** Guard; neither a fixture nor a performer. */
    GUARD(null),
    /** Town fixture. */
    EXPEDITION_MASTER(null);

    /**
     * Null for every mod-owned role; callers must check before using it.
     */
    private final ResourceKey<VillagerProfession> vanillaKey;

    ElfProfession(ResourceKey<VillagerProfession> vanillaKey) {
        this.vanillaKey = vanillaKey;
    }

    /** The mirrored vanilla profession, or {@code null} for a mod-owned role. */
    public ResourceKey<VillagerProfession> vanillaKey() {
        return vanillaKey;
    }

    /** True for the mod-owned town fixtures. */
    public boolean fixture() {
        // A new fixture constant must be added here, or it will count as a performer.
        return this == DEED_CLERK || this == RECRUITER || this == EXPEDITION_MASTER;
    }

    /** True for a role whose holder may seek employment: neither a fixture nor the guard. */
    public boolean seeksEmployment() {
        // GUARD is not a fixture, so it has to be excluded by name here.
        return !fixture() && this != GUARD;
    }

    /** True for a profession-performer; the same set as {@link #seeksEmployment()}. */
    public boolean performer() {
        // Defined through seeksEmployment(), so changing either set changes both. With the current
        // entries it matches exactly the constants that have a non-null vanillaKey.
        return seeksEmployment();
    }
}
