/*
 * Sweeps each registered entity type in the jrhfantasy namespace, one at a time, each on its own
 * small stone floor. Each type is created, placed, finalised if it is a mob, added to the level
 * and ticked. One still alive after that is hit by a new player, given ticks to answer, then
 * killed. Any throwable, including a failed assertion, is caught and kept as a short trace, so the
 * loop goes on and a single run lists every broken type. The finally block clears each area before
 * the next type, and the test ends by asking for more than 50 types and no faults.
 */
package com.soldelio.jrhfantasy.entity;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Every entity type of the mod, from its registered type: created, spawned, added and ticked; a living one is hit and killed. */
class EntitySweepTest {

    @Test
    void everyRegisteredTypeSpawnsTicksFightsAndDies() {
        HostFixture.server();
        List<String> faults = new ArrayList<>();
        int swept = 0;
        // The key set is copied first, so the loop walks a fixed list while entities are created
        // and ticked.
        for (Identifier id : List.copyOf(BuiltInRegistries.ENTITY_TYPE.keySet())) {
            if (!id.getNamespace().equals("jrhfantasy")) continue;
            swept++;
            // Odd counts use the overworld and even counts the fantasy level: the first type goes
            // to the overworld, the second to the fantasy level.
            ServerLevel level = swept % 2 == 0 ? HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL) : HostFixture.overworld();
            // Areas sit 40 blocks apart along x. The third type, for example, stands at x = 1120.
            BlockPos pos = new BlockPos(1000 + swept * 40, 100, 1000);
            for (int dx = -2; dx <= 2; dx++) {
                // A 5 by 5 stone floor under the spawn point, from -2 to +2 on both axes.
                for (int dz = -2; dz <= 2; dz++) level.setBlock(pos.offset(dx, -1, dz), Blocks.STONE.defaultBlockState(), 3);
            }
            Entity e = null;
            try {
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(id);
                e = type.create(level, EntitySpawnReason.COMMAND);
                if (e == null) {
                    faults.add(id + ": create gave null");
                    // The continue still runs the finally block, so this area is cleared as well.
                    continue;
                }
                e.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
                // Mobs get the spawn setup a command spawn would give them, with no group data.
                if (e instanceof Mob mob) mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.COMMAND, null);
                assertTrue(level.addFreshEntity(e), id + " was not added");
                if (e instanceof LivingEntity living) {
                    // The host refuses a living entity whose type was given no attributes.
                    assertTrue(living.getAttribute(Attributes.MAX_HEALTH) != null && living.getMaxHealth() > 0.0F, id + " has no attributes");
                }
                // Twenty ticks with the creature in the level, before any fighting.
                for (int i = 0; i < 20; i++) level.tick();
                if (e instanceof LivingEntity living && living.isAlive()) {
                    // A player nearby hits it, it has some ticks to answer, then it is killed.
                    ServerPlayer hitter = new ServerPlayer(HostFixture.server(), level, "Sweeper");
                    hitter.snapTo(pos.getX() + 3.5, pos.getY(), pos.getZ() + 0.5);
                    level.addFreshEntity(hitter);
                    // A one-point hit credited to the player gives the creature a target to
                    // answer.
                    living.hurtServer(level, level.damageSources().mobAttack(hitter), 1.0F);
                    for (int i = 0; i < 10; i++) level.tick();
                    // Ten times its maximum health, so a creature with 20 health takes 200.
                    living.hurtServer(level, level.damageSources().generic(), living.getMaxHealth() * 10.0F);
                    for (int i = 0; i < 2; i++) level.tick();
                }
            } catch (Throwable t) {
                StringWriter w = new StringWriter();
                t.printStackTrace(new PrintWriter(w));
                String[] lines = w.toString().split("\n");
                // Only the first 12 lines of the trace are kept, so the final message stays
                // readable.
                faults.add(id + ": " + String.join("\n", List.of(lines).subList(0, Math.min(12, lines.length))));
            } finally {
                // The creature and whatever it left: drops, projectiles, the hitter.
                for (Entity left : level.getEntities((Entity) null, new AABB(pos).inflate(40.0))) {
                    // Players in the server's list are kept. The hitter is never put in that list,
                    // so it is removed along with drops and projectiles.
                    if (!(left instanceof ServerPlayer p) || !HostFixture.server().getPlayers().contains(p)) {
                        left.discard();
                        level.removeEntity(left);
                    }
                }
            }
        }
        // Fewer than 51 swept types fails the test, whatever faults were found.
        assertTrue(swept > 50, "only " + swept + " types of the mod are registered");
        assertTrue(faults.isEmpty(), faults.size() + " of " + swept + " types failed:\n" + String.join("\n", faults));
    }
}
