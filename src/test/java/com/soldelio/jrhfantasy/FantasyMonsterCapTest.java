/*
 * Checks the fantasy level's periodic monster cap. The test first clears old monsters, then places
 * a player, a cluster of MONSTER_CAP creepers beside it, four more progressively farther out, and
 * one named and one persistent creeper farther still. Thirty-two creepers also go into the
 * overworld. The server is ticked up to the next multiple of 200, and the test asserts which
 * creepers were removed. counted mirrors the rule for which monsters take part, and the finally
 * block discards the test's monsters so later tests start clean.
 */
package com.soldelio.jrhfantasy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Creeper;
import org.junit.jupiter.api.Test;

/** Every 200 server ticks the fantasy level keeps at most 30 counted monsters, dropping the farthest. */
class FantasyMonsterCapTest {

    private static Creeper creeper(ServerLevel level, double x, double z) {
        Creeper c = EntityTypes.CREEPER.create(level, EntitySpawnReason.NATURAL);
        c.snapTo(x, 100, z, 0F, 0F);
        level.addFreshEntity(c);
        return c;
    }

    /**
     * A monster counts only if it is in the MONSTER category, not persistent, unnamed and not yet
     * removed.
     */
    private static long counted(ServerLevel level) {
        return level.getAllEntities().stream().filter(e -> e instanceof Mob m && m.getType().getCategory() == MobCategory.MONSTER
                && !m.isPersistenceRequired() && !m.hasCustomName() && !m.isRemoved()).count();
    }

    @Test
    void theCheckDiscardsTheFarthestUnnamedMonstersDownToThirty() {
        MinecraftServer server = HostFixture.server();
        ServerLevel fantasy = server.getLevel(JrhFantasy.FANTASY_LEVEL);
        // Monsters other tests left behind would take part in the count.
        for (Entity e : fantasy.getAllEntities()) {
            if (e instanceof Mob m && m.getType().getCategory() == MobCategory.MONSTER) m.discard();
        }
        fantasy.tick();
        double x = 64000, z = 64000;
        // The player is the reference point from which "farthest" is measured.
        ServerPlayer watcher = new ServerPlayer(server, fantasy, "CapWatcher");
        watcher.snapTo(x, 100, z, 0F, 0F);
        fantasy.addFreshEntity(watcher);
        List<Creeper> near = new ArrayList<>();
        // The cluster lies on a grid six wide: i runs 0 to 29, giving x offsets 0 to 5 and z
        // offsets 0 to 4, all within a few blocks of the player.
        for (int i = 0; i < FantasyMonsterCap.MONSTER_CAP; i++) near.add(creeper(fantasy, x + i % 6, z + i / 6));
        List<Creeper> far = new ArrayList<>();
        // These sit 100 to 400 blocks out, putting 34 counted monsters against a cap of 30; being
        // the farthest counted ones, exactly these four should go.
        for (int i = 1; i <= 4; i++) far.add(creeper(fantasy, x + 100 * i, z));
        // The named and persistent creepers are the farthest of all, so they survive only if the
        // cap skips them.
        Creeper named = creeper(fantasy, x + 2000, z);
        named.setCustomName(Component.literal("Bob"));
        Creeper kept = creeper(fantasy, x + 2000, z + 5);
        kept.setPersistenceRequired();
        try {
            // The overworld is not capped.
            ServerLevel overworld = HostFixture.overworld();
            List<Creeper> elsewhere = new ArrayList<>();
            // Thirty-two is over the cap, so any capping of the overworld would remove some of
            // these.
            for (int i = 0; i < 32; i++) elsewhere.add(creeper(overworld, -64000 + i, -64000));

            // The first tick moves off a multiple of 200 if the count already sits on one; the
            // loop then stops on the next tick whose count is a multiple of 200.
            server.tickServer();
            while (server.getTickCount() % 200 != 0) server.tickServer();

            assertTrue(far.stream().allMatch(Entity::isRemoved), "the farthest went");
            assertFalse(named.isRemoved());
            assertFalse(kept.isRemoved());
            // 34 counted minus the 4 far ones leaves exactly the cap.
            assertEquals(FantasyMonsterCap.MONSTER_CAP, counted(fantasy));
            assertTrue(elsewhere.stream().noneMatch(Entity::isRemoved));
            elsewhere.forEach(Entity::discard);
        } finally {
            // Cleanup runs even when an assertion fails, so leftover monsters do not skew other
            // tests' counts.
            for (Entity e : fantasy.getAllEntities()) {
                if (e instanceof Mob m && m.getType().getCategory() == MobCategory.MONSTER) m.discard();
            }
            watcher.discard();
            fantasy.tick();
        }
    }
}
