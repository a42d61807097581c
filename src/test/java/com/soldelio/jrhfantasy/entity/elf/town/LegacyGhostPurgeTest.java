/*
 * Checks the legacy purge in two ways. First, the shared server's start must have left every level
 * with the purge latch set and a backup of its town data. Second, LegacyGhostPurge.purge on a
 * fresh registry must remove exactly one record. record() builds elf records that differ only in
 * profession, job site and bound entity, so each kept record differs from the removed one in one
 * of those three.
 */
package com.soldelio.jrhfantasy.entity.elf.town;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.entity.elf.ElfProfession;
import com.soldelio.jrhfantasy.entity.elf.ElfRole;
import com.soldelio.jrhfantasy.entity.elf.ElfState;
import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.nio.file.Files;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.storage.LevelResource;
import org.junit.jupiter.api.Test;

/** The legacy ghost purge: run by server start after a backup, it removes only anchorless, unbound weaponsmith records. */
class LegacyGhostPurgeTest {

    @Test
    void serverStartBackedUpEveryLevelAndLatchedThePurge() {
        MinecraftServer server = HostFixture.server();
        for (ServerLevel level : server.getAllLevels()) {
            // The failure message names the level's dimension.
            assertTrue(TownRegistry.get(level).legacyPurgeDone(), level.dimension().identifier().toString());
            // The backup is jrhfantasy_town_pre-purge-backup.<dimension path>.dat in the world's
            // data folder, one per level.
            assertTrue(Files.exists(server.getWorldPath(LevelResource.ROOT).resolve("data")
                    .resolve("jrhfantasy_town_pre-purge-backup." + level.dimension().identifier().getPath() + ".dat")));
        }
    }

    private static ElfRecord record(TownRegistry registry, ElfProfession profession, BlockPos jobSite) {
        // Role SMITH and state IDLE are fixed; the other fields are null or fixed numbers, and
        // only the job site and profession vary.
        ElfRecord r = new ElfRecord(UUID.randomUUID(), null, null, jobSite, null, ElfRole.SMITH, profession,
                ElfState.IDLE, 1, 0, null, null);
        registry.put(r);
        return r;
    }

    @Test
    void purgeRemovesOnlyTheLegacyFingerprint() {
        ServerLevel level = HostFixture.overworld();
        // A new registry rather than the level's, so the purge sees only these four records.
        TownRegistry registry = new TownRegistry();
        ElfRecord ghost = record(registry, ElfProfession.WEAPONSMITH, null);
        // BlockPos.ZERO gives this weaponsmith a non-null job site.
        ElfRecord employed = record(registry, ElfProfession.WEAPONSMITH, BlockPos.ZERO);
        // No job site, but a different profession.
        ElfRecord fixture = record(registry, ElfProfession.RECRUITER, null);
        ElfRecord living = record(registry, ElfProfession.WEAPONSMITH, null);
        HighElfBlacksmith body = ModEntities.HIGH_ELF_BLACKSMITH.create(level, EntitySpawnReason.MOB_SUMMONED);
        // The body is created but never added to the level; it is only bound to the record.
        living.setBoundEntity(body);

        // purge returns how many records it removed: only the ghost.
        assertEquals(1, LegacyGhostPurge.purge(registry));
        assertNull(registry.byId(ghost.elfId()));
        for (ElfRecord kept : new ElfRecord[] {employed, fixture, living}) assertNotNull(registry.byId(kept.elfId()));
    }
}
