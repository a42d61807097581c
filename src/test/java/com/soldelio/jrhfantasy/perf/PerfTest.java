/*
 * Checks two performance helpers against the running host. LoadedCount keeps per-level counters
 * that follow entity loads and unloads, and its SERVER_STOPPED listener empties them.
 * QuartBiomeCache lets BiomeManager.getBiome answer from a memo when every corner of a quart cell
 * gives the same biome. The first test copies the counters' private perLevel maps by reflection
 * and writes them back in a finally block, so the stop listener's wipe does not leak into later
 * tests. The second test counts calls to the biome lookup to tell memo hits from new lookups.
 */
package com.soldelio.jrhfantasy.perf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.entity.dwarf.WarriorDwarfEntity;
import com.soldelio.jrhfantasy.neoforge.compat.ServerLifecycleEvents;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeManager;
import org.junit.jupiter.api.Test;

/** Loaded-entity counters fed by the entity events, and the quart-cell biome memo behind BiomeManager.getBiome. */
class PerfTest {

    @Test
    @SuppressWarnings("unchecked")
    void dwarfCountFollowsLoadsAndUnloadsAndTheServerStopClearsIt() throws Exception {
        ServerLevel level = HostFixture.overworld();
        // The fantasy level's dwarf count is read so the test can show that a dwarf joining the
        // overworld leaves other levels' counters alone.
        ServerLevel fantasy = HostFixture.server().getLevel(com.soldelio.jrhfantasy.JrhFantasy.FANTASY_LEVEL);
        // Entities discarded by earlier tests leave the level on its next tick: let them go before counting.
        level.tick();
        // Counts are taken as baselines instead of being assumed zero, because the shared host may
        // still hold dwarves or giants from other tests.
        int before = LoadedCount.DWARF.in(level);
        int fantasyBefore = LoadedCount.DWARF.in(fantasy);
        // The giant count shows that adding a dwarf changes only the dwarf counter.
        int giants = LoadedCount.GIANT.in(level);

        WarriorDwarfEntity dwarf = ModEntities.WARRIOR_DWARF.create(level, EntitySpawnReason.COMMAND);
        dwarf.snapTo(-91000, 70, 13000, 0F, 0F);
        level.addFreshEntity(dwarf);
        assertEquals(before + 1, LoadedCount.DWARF.in(level));
        assertEquals(fantasyBefore, LoadedCount.DWARF.in(fantasy));
        assertEquals(giants, LoadedCount.GIANT.in(level));
        // discard only marks the dwarf removed; the level tick that follows unloads it, and only
        // then does the count fall back to its baseline.
        dwarf.discard();
        level.tick();
        assertEquals(before, LoadedCount.DWARF.in(level));

        // The counter's own SERVER_STOPPED listener; the counts of the running game are put back after.
        Field perLevel = LoadedCount.class.getDeclaredField("perLevel");
        // perLevel is private, so access is opened before it is read and later overwritten.
        perLevel.setAccessible(true);
        Map<LoadedCount, Map<Level, int[]>> saved = new HashMap<>();
        for (LoadedCount c : LoadedCount.ALL) {
            // The int arrays are cloned because the live ones are mutable, and later changes to
            // them would otherwise alter the snapshot too.
            Map<Level, int[]> copy = new IdentityHashMap<>();
            ((Map<Level, int[]>) perLevel.get(c)).forEach((l, n) -> copy.put(l, n.clone()));
            saved.put(c, copy);
        }
        // A second dwarf is loaded after the snapshot so that a counter is above zero when the
        // stop listener runs, which makes the zero check below meaningful.
        WarriorDwarfEntity second = ModEntities.WARRIOR_DWARF.create(level, EntitySpawnReason.COMMAND);
        second.snapTo(-91000, 70, 13010, 0F, 0F);
        level.addFreshEntity(second);
        try {
            // Only listeners whose runtime class name starts with LoadedCount's name followed by
            // "$$" are invoked, so no other SERVER_STOPPED listener runs against the live server.
            ServerLifecycleEvents.SERVER_STOPPED.listeners().stream()
                    .filter(l -> l.getClass().getName().startsWith(LoadedCount.class.getName() + "$$"))
                    .forEach(l -> l.onServerStopped(HostFixture.server()));
            for (LoadedCount c : LoadedCount.ALL) assertEquals(0, c.in(level));
        } finally {
            // The second dwarf is unloaded before the snapshot goes back, so whatever the unload
            // does to the counters is overwritten. In the reverse order, its unload would be taken
            // off a snapshot that never counted it.
            second.discard();
            level.tick();
            for (LoadedCount c : LoadedCount.ALL) {
                Map<Level, int[]> live = (Map<Level, int[]>) perLevel.get(c);
                // The live map is cleared and refilled in place, so the object the field already
                // holds gets the saved values.
                live.clear();
                live.putAll(saved.get(c));
            }
        }
    }

    /**
     * Each call builds a new holder with empty generation settings, so the holders are told apart
     * by identity in the assertSame checks.
     */
    private static Holder<Biome> biome(String name) {
        return new Holder.Reference<>(ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("jrhfantasy", name)),
                new Biome(new BiomeGenerationSettings(List.of())));
    }

    @Test
    void getBiomeServesWholeQuartCellsFromTheMemoAndLeavesMixedCellsToTheLookup() {
        // The returned server is unused; the call only makes sure the shared host is up before the
        // biome code runs.
        HostFixture.server();
        Holder<Biome> plains = biome("plains"), forest = biome("forest");
        AtomicInteger lookups = new AtomicInteger();
        // Forest from quart x 10 (block x 40) on.
        BiomeManager manager = new BiomeManager((qx, qy, qz) -> {
            lookups.incrementAndGet();
            return qx >= 10 ? forest : plains;
        });

        // All eight corners of this cell give plains, so this first call fills the memo for the
        // cell.
        assertSame(plains, manager.getBiome(new BlockPos(6, 64, 6)));
        int first = lookups.get();
        assertEquals(8, first, "the eight corners of the cell");
        // This position lies in the same quart cell as the one above, so the lookup counter must
        // not move.
        assertSame(plains, manager.getBiome(new BlockPos(7, 65, 9)));
        assertEquals(first, lookups.get(), "the same cell is served from the memo");

        // Cell x 9..10 straddles the border: no memo answer, the plain lookup decides.
        assertNull(QuartBiomeCache.get(manager, 38, 64, 6));
        // Close to the border, the lookup decides block by block: block x 38 is still plains and
        // block x 42, at quart x 10, is forest.
        assertSame(plains, manager.getBiome(new BlockPos(38, 64, 6)));
        assertSame(forest, manager.getBiome(new BlockPos(42, 64, 6)));
    }
}
