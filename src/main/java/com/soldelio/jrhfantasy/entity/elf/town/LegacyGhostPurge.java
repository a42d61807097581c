package com.soldelio.jrhfantasy.entity.elf.town;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.elf.ElfProfession;
import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.soldelio.jrhfantasy.neoforge.compat.ServerLifecycleEvents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;

/**
 * One-shot, backed-up legacy-ghost purge.
 *
 * <p>The fingerprint removed is an {@link ElfRecord} for a non-fixture {@link ElfProfession#WEAPONSMITH}
 * that has no job-site, bed, or home anchor and whose bound entity is gone.</p>
 *
 * <p>The pass runs once per dimension, gated by {@link TownRegistry#legacyPurgeDone()}, after a
 * compressed {@code .dat} backup of the ledger. After that, every server start runs the same purge as
 * a reaper and logs loudly if it finds anything.</p>
 */
public final class LegacyGhostPurge {

    private LegacyGhostPurge() {}

    public static void register() {
        // SERVER_STARTED fires once all levels are loaded, so every dimension's registry is
        // reachable.
        ServerLifecycleEvents.SERVER_STARTED.register(LegacyGhostPurge::onServerStarted);
    }

    private static void onServerStarted(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            // Each dimension has its own registry, so the flag, backup and purge are all per
            // dimension.
            TownRegistry registry = TownRegistry.get(level);
            if (!registry.legacyPurgeDone()) {
                Path backup = backupPath(server, level);
                // The flag stays unset on failure, so the next start retries the backup and the
                // one-shot purge.
                if (!writeBackup(registry, backup)) {
                    // Never purge without a verified backup — the whole point is recoverability.
                    JrhFantasy.LOGGER.error("[jrhfantasy] legacy purge SKIPPED for {}: backup could not be written to {}",
                            level.dimension().identifier(), backup);
                    continue;
                }
                int removed = purge(registry);
                // The flag is set only after the backup and the purge. Later starts take the
                // reaper branch, which writes no backup.
                registry.markLegacyPurgeDone();
                JrhFantasy.LOGGER.info("[jrhfantasy] ONE-SHOT legacy ghost purge ({}): removed {} pre-1.32.0 carry record(s); backup at {}",
                        level.dimension().identifier(), removed, backup);
                logTownCounts(registry);
            } else {
                // Recurring reaper: cull any new legacy-fingerprint ghost and log it loudly.
                int reaped = purge(registry);
                // The reaper logs nothing when it removed zero records.
                if (reaped > 0) {
                    JrhFantasy.LOGGER.warn("[jrhfantasy] REAPER removed {} NEW legacy-fingerprint ghost(s) in {} -- this should be 0 after 1.32.0; investigate the spawn paths!",
                            reaped, level.dimension().identifier());
                    logTownCounts(registry);
                }
            }
        }
    }

    /**
     * The legacy fingerprint: a non-fixture weaponsmith with no job-site, bed, or home anchor whose
     * bound elf is missing, dead, or removed.
     */
    public static boolean isLegacyGhost(ElfRecord r) {
        // Fixture professions and every profession other than WEAPONSMITH are never purged.
        if (r.profession().fixture() || r.profession() != ElfProfession.WEAPONSMITH) return false;
        // Any one of the three anchors keeps the record.
        if (r.jobSite() != null || r.bedAnchor() != null || r.homeAnchor() != null) return false;
        HighElfBlacksmith bound = r.boundEntity();
        // A null bound entity counts as gone, the same as a dead or removed one.
        return bound == null || !bound.isAlive() || bound.isRemoved();
    }

    /** Remove every legacy-fingerprint ghost from {@code registry}. Returns the removed count. */
    public static int purge(TownRegistry registry) {
        // Ids are collected first so the registry is not changed while all() is being iterated.
        List<UUID> doomed = new ArrayList<>();
        for (ElfRecord r : registry.all()) if (isLegacyGhost(r)) doomed.add(r.elfId());
        for (UUID id : doomed) registry.remove(id);
        return doomed.size();
    }

    private static void logTownCounts(TownRegistry registry) {
        for (TownRecord town : registry.allTowns()) {
            // This makes two full passes over all() for each town, once for members and once for
            // guards.
            long members = registry.all().stream().filter(r -> town.townId().equals(r.townId())).count();
            long guards = registry.all().stream()
                    .filter(r -> town.townId().equals(r.townId()) && r.profession() == ElfProfession.GUARD).count();
            // A UUID string is always 36 characters, so substring(0, 8) is in range.
            JrhFantasy.LOGGER.info("[jrhfantasy]   town {} now: members={} (guards={}, residents={})",
                    town.townId().toString().substring(0, 8), members, guards, members - guards);
        }
    }

    /** Backup path in the world's {@code data} folder, one file per dimension. */
    private static Path backupPath(MinecraftServer server, ServerLevel level) {
        // The dimension path is part of the name, for example ".overworld.dat", so each dimension
        // keeps its own backup file.
        return server.getWorldPath(LevelResource.ROOT).resolve("data")
                .resolve("jrhfantasy_town_pre-purge-backup." + level.dimension().identifier().getPath() + ".dat");
    }

    /**
     * Write the encoded ledger as gzip-compressed NBT. Returns true only if the file was actually
     * written (verified by an existence check).
     */
    public static boolean writeBackup(TownRegistry registry, Path target) {
        try {
            CompoundTag tag = registry.encodeForBackup();
            // A null encoding counts as a failed backup, so no purge follows.
            if (tag == null) return false;
            Files.createDirectories(target.getParent());
            NbtIo.writeCompressed(tag, target);
            // Only existence is checked. The written contents are not read back.
            return Files.exists(target);
        } catch (Exception e) {
            // Any exception is logged and reported as a failed backup rather than propagated.
            JrhFantasy.LOGGER.error("[jrhfantasy] town-ledger backup failed: {}", e.toString());
            return false;
        }
    }
}
