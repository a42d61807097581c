/*
 * Populates freshly generated sites with dwarves. Each public method takes a level and a
 * SitePlacement, passes site-local positions through site.world, and relies on the private helpers
 * smith, warrior and recruiterAt. Those helpers create the entity, centre it on its block, set its
 * home and add it to the level. The engineering bay also places a catalog book on its lectern, and
 * professionShop returns such a method as a BiConsumer. Any entity whose creation returns null is
 * skipped without error.
 */
package com.soldelio.jrhfantasy.entity.dwarf.economy;

import com.soldelio.jrhfantasy.entity.dwarf.DwarfVariant;
import com.soldelio.jrhfantasy.entity.dwarf.EngineerDwarfEntity;
import com.soldelio.jrhfantasy.entity.dwarf.RecruiterDwarfEntity;
import com.soldelio.jrhfantasy.entity.dwarf.TraderDwarfEntity;
import com.soldelio.jrhfantasy.entity.dwarf.WarriorDwarfEntity;
import com.soldelio.jrhfantasy.entity.dwarf.structure.CastleGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.EngineeringBayGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.GuardPostGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.GuardTowerGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.OutpostGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.RecruitmentOfficeGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.SitePlacement;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.block.LecternBlock;

/**
 * Spawns the inhabitants of generated sites: warriors, smiths, the engineer and the
 * recruiter, each placed relative to the site.
 */
public final class DeedRosters {

    private DeedRosters() {
    }

    /** The fortress: three smiths plus warriors at every post. */
    public static void fortress(ServerLevel level, SitePlacement site) {
        // The three smiths differ only in station, job block and variant, all taken from
        // OutpostGenerator and DwarfVariant.
        smith(level, site, OutpostGenerator.BLACKSMITH_STATION, OutpostGenerator.BLACKSMITH_JOB,
                DwarfVariant.BLACKSMITH);
        smith(level, site, OutpostGenerator.ARMORER_STATION, OutpostGenerator.ARMORER_JOB,
                DwarfVariant.ARMORER);
        smith(level, site, OutpostGenerator.WEAPONSMITH_STATION, OutpostGenerator.WEAPONSMITH_JOB,
                DwarfVariant.WEAPONSMITH);

        // The keep center is site-local (16, 1, 16). With radius 21, a warrior's target filter
        // accepts only targets whose block lies within a squared distance of 441 of it.
        BlockPos keepCenter = site.world(new BlockPos(16, 1, 16));

        // Warriors are leashed to the keep center.
        for (BlockPos post : OutpostGenerator.WARRIOR_POSTS) {
            warrior(level, site.world(post), keepCenter, 21);
        }
    }

    public static void guardPost(ServerLevel level, SitePlacement site) {
        // Guard post warriors share the leash center (4, 1, 4) with radius 9; the tower below uses
        // (6, 1, 6) with radius 11.
        BlockPos center = site.world(new BlockPos(4, 1, 4));

        for (BlockPos spot : GuardPostGenerator.GUARD_SPOTS) {
            warrior(level, site.world(spot), center, 9);
        }
    }

    public static void guardTower(ServerLevel level, SitePlacement site) {
        BlockPos center = site.world(new BlockPos(6, 1, 6));

        for (BlockPos spot : GuardTowerGenerator.GUARD_SPOTS) {
            warrior(level, site.world(spot), center, 11);
        }
    }

    /** Sites without inhabitants. */
    public static void none(ServerLevel level, SitePlacement site) {
    }

    /**
     * Spawns the Engineer on his stand with his vault and drop-off bounds, and places the
     * engineering catalog on the lectern.
     */
    public static void engineeringBay(ServerLevel level, SitePlacement site) {
        // If creation returns null the method returns at once, so no catalog book is placed
        // either.
        EngineerDwarfEntity engineer = ModEntities.ENGINEER_DWARF.create(level, EntitySpawnReason.MOB_SUMMONED);

        if (engineer == null) {
            return;
        }

        BlockPos stand = site.world(EngineeringBayGenerator.ENGINEER_STAND);

        // The +0.5 offsets put the engineer in the middle of the stand block rather than on its
        // corner.
        engineer.snapTo(stand.getX() + 0.5D, stand.getY(), stand.getZ() + 0.5D, 0F, 0F);
        engineer.setHome(stand, 0);
        // Vault and drop-off corners go through site.world like the stand, so the engineer
        // receives world positions.
        engineer.setVaultBounds(site.world(EngineeringBayGenerator.VAULT_MIN),
                site.world(EngineeringBayGenerator.VAULT_MAX));
        engineer.setDropoff(site.world(EngineeringBayGenerator.DROPOFF_A),
                site.world(EngineeringBayGenerator.DROPOFF_B));

        level.addFreshEntity(engineer);

        BlockPos lectern = site.world(EngineeringBayGenerator.LECTERN_POS);

        // The lectern receives a fresh ENGINEERING catalog, with no placing entity and the block
        // state currently at that position.
        LecternBlock.tryPlaceBook(null, level, lectern,
                level.getBlockState(lectern), DeedCatalog.createBook(DeedTier.ENGINEERING));
    }

    public static void recruitmentOffice(ServerLevel level, SitePlacement site) {
        recruiterAt(level, site.world(RecruitmentOfficeGenerator.RECRUITER_STAND));
    }

    /** Spawns a recruiter standing at the given position; shared with the castle. */
    private static void recruiterAt(ServerLevel level, BlockPos stand) {
        RecruiterDwarfEntity recruiter = ModEntities.RECRUITER_DWARF.create(level, EntitySpawnReason.MOB_SUMMONED);

        if (recruiter == null) {
            return;
        }

        recruiter.snapTo(stand.getX() + 0.5D, stand.getY(), stand.getZ() + 0.5D, 0F, 0F);
        recruiter.setHome(stand, 0);

        level.addFreshEntity(recruiter);
    }

    /**
     * The castle: a smith in each shop, warriors leashed to the castle center, and a
     * recruiter in the recruitment office.
     */
    public static void castle(ServerLevel level, SitePlacement site) {
        for (CastleGenerator.ShopSpot spot : CastleGenerator.SHOPS) {
            TraderDwarfEntity smith = smith(level, site, spot.station(), spot.job(), spot.variant());

            if (smith != null) {
                // smith first gives bounds over the whole site; this narrows them to one shop. For
                // example, a shop origin of (10, 0, 20) gives the site-local box (10, 0, 20) to
                // (18, 8, 28).
                smith.setShopBounds(site.world(spot.origin()),
                        site.world(spot.origin().offset(8, 8, 8)));
            }
        }

        // Castle warriors are leashed to site-local (64, 2, 64) with radius 69, a much larger area
        // than the fortress keep.
        BlockPos center = site.world(new BlockPos(64, 2, 64));

        for (BlockPos post : CastleGenerator.WARRIOR_POSTS) {
            warrior(level, site.world(post), center, 69);
        }

        // The recruiter stand is given relative to the recruitment office, so it is offset by the
        // office's origin within the castle before mapping to the world.
        recruiterAt(level, site.world(
                CastleGenerator.RECRUITMENT_ORIGIN.offset(RecruitmentOfficeGenerator.RECRUITER_STAND)));
    }

    /**
     * Builder for a single-profession shop: one smith of the given variant, whose shop
     * bounds cover the whole site up to height 8.
     */
    public static BiConsumer<ServerLevel, SitePlacement> professionShop(DwarfVariant variant, BlockPos station,
            BlockPos job) {
        // The returned consumer captures variant, station and job, and runs only when the caller
        // invokes it with a level and site.
        return (level, site) -> {
            TraderDwarfEntity smith = smith(level, site, station, job, variant);

            if (smith != null) {
                // Replaces smith's default bounds with the same site footprint capped at height 8
                // instead of 16; for a site of size 9 this is (0, 0, 0) to (8, 8, 8) site-local.
                smith.setShopBounds(site.world(BlockPos.ZERO),
                        site.world(new BlockPos(site.size() - 1, 8, site.size() - 1)));
            }
        };
    }

    private static TraderDwarfEntity smith(ServerLevel level, SitePlacement site, BlockPos station,
            BlockPos job, DwarfVariant variant) {
        TraderDwarfEntity smith = ModEntities.TRADER_DWARF.create(level, EntitySpawnReason.MOB_SUMMONED);

        if (smith == null) {
            return null;
        }

        BlockPos pos = site.world(station);

        smith.snapTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, 0F, 0F);
        smith.setVariant(variant);
        // Home radius 3 around the station; the job site is mapped separately and can lie
        // elsewhere on the site.
        smith.setHome(pos, 3);
        smith.setJobSite(site.world(job));
        // Default shop bounds span the whole site from site-local (0, 0, 0) to (size - 1, 16, size
        // - 1); castle and professionShop replace them after the entity is already in the level.
        smith.setShopBounds(site.world(BlockPos.ZERO),
                site.world(new BlockPos(site.size() - 1, 16, site.size() - 1)));

        level.addFreshEntity(smith);

        return smith;
    }

    private static void warrior(ServerLevel level, BlockPos post, BlockPos leashCenter, int leashRadius) {
        WarriorDwarfEntity warrior = ModEntities.WARRIOR_DWARF.create(level, EntitySpawnReason.MOB_SUMMONED);

        if (warrior == null) {
            return;
        }

        warrior.snapTo(post.getX() + 0.5D, post.getY(), post.getZ() + 0.5D, 0F, 0F);
        // The home is the shared leash center, not the post, so all warriors of one site accept
        // targets within the same area.
        warrior.setHome(leashCenter, leashRadius);
        // create only constructs the entity and does not run finalizeSpawn, so the crossbow that
        // finalizeSpawn would equip is equipped here.
        warrior.equipCrossbow();

        level.addFreshEntity(warrior);
    }
}
