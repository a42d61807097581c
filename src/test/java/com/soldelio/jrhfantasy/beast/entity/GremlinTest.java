/*
 * Spawns a gremlin beside three dropped diamonds in the overworld and ticks the level once. After
 * that tick the gremlin must hold diamonds, the item entity must be gone and the gremlin must be
 * marked persistent. The test then kills the gremlin with 100 player-attack damage and looks for a
 * new stack of three diamonds in a box around the spot. The finally block discards both entities
 * whatever the outcome.
 */
package com.soldelio.jrhfantasy.beast.entity;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.beast.registry.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The gremlin takes dropped items it touches as the level ticks, keeps to the world with its loot, and drops it when slain. */
class GremlinTest {
    @Test
    void aGremlinStealsDroppedDiamondsAndDropsThemWhenSlainByThePlayer() {
        ServerLevel level = HostFixture.overworld();
        GremlinEntity gremlin = ModEntities.GREMLIN.create(level, EntitySpawnReason.COMMAND);
        gremlin.snapTo(-8650.5, 100, 8650.5, 0.0F, 0.0F);
        level.addFreshEntity(gremlin);
        // Placed half a block off the gremlin (at -8650.5, 8650.5) in both x and z, so that a
        // single level tick is enough for the pickup.
        ItemEntity diamonds = new ItemEntity(level, -8650.0, 100, 8651.0, new ItemStack(Items.DIAMOND, 3));
        level.addFreshEntity(diamonds);
        try {
            level.tick();
            assertTrue(gremlin.getMainHandItem().is(Items.DIAMOND), "the gremlin holds the diamonds");
            assertTrue(diamonds.isRemoved());
            assertTrue(gremlin.isPersistenceRequired(), "stolen loot keeps it from despawning");

            // The damage source names the fixture's player as attacker, so the kill counts as one
            // by a player.
            gremlin.hurtServer(level, level.damageSources().source(DamageTypes.PLAYER_ATTACK, HostFixture.player()), 100.0F);
            // The box reaches about 2.5 blocks each way horizontally around the gremlin and from y
            // 98 to 103.
            var drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(-8653, 98, 8648, -8648, 103, 8653));
            // The drops are discarded before the assertion so they never linger in the level; the
            // list still holds them for the check.
            drops.forEach(ItemEntity::discard);
            // i != diamonds rules out the original item entity, so only a fresh drop of three
            // diamonds passes.
            assertTrue(gremlin.isRemoved() && drops.stream().anyMatch(i -> i != diamonds && i.getItem().is(Items.DIAMOND) && i.getItem().getCount() == 3), "the diamonds drop");
        } finally {
            gremlin.discard();
            diamonds.discard();
        }
    }
}
