/*
 * Tests trolls, frost trolls and dragons in the fantasy level along z 7000. spawn runs
 * finalizeSpawn, so spawn gear such as the troll's stone axe is present. The AfterEach hook
 * discards recorded entities and every IceChunk still in the level. The ice test first lets a
 * frost troll's own AI throw at a troll ten blocks away, then fires chunks by hand through hit to
 * check the damage against a troll and against another frost troll. The other tests compare the
 * health lost to inFire damage across kinds.
 */
package com.soldelio.jrhfantasy.beast.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.beast.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Trolls and frost trolls: their arms, the ice throw and the ice chunk, fire weakness, and the dragons' elements. */
class TrollTest {
    private final ServerLevel level = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);
    private final List<Entity> added = new ArrayList<>();

    @AfterEach
    void clear() {
        added.forEach(Entity::discard);
        // Chunks thrown during ticks are never recorded in added, so they are found by scanning
        // the level.
        for (Entity e : level.getAllEntities()) if (e instanceof IceChunk) e.discard();
    }

    private <T extends Mob> T spawn(EntityType<T> type, double x) {
        T e = type.create(level, EntitySpawnReason.COMMAND);
        e.snapTo(x, 100, 7000, 0.0F, 0.0F);
        e.finalizeSpawn(level, level.getCurrentDifficultyAt(e.blockPosition()), EntitySpawnReason.COMMAND, null);
        level.addFreshEntity(e);
        added.add(e);
        return e;
    }

    @Test
    void frostTrollThrowsIceAtADistantTargetAndTheIceSparesFrostTrolls() {
        TrollEntity troll = spawn(ModEntities.TROLL, 7000);
        FrostTrollEntity frost = spawn(ModEntities.FROST_TROLL, 7010);
        assertTrue(troll.getMainHandItem().is(Items.STONE_AXE));
        assertTrue(frost.getMainHandItem().isEmpty());

        frost.setTarget(troll);
        IceChunk thrown = null;
        // Up to 60 ticks, scanning every entity for a chunk whose owner is this frost troll and
        // stopping on the first one found.
        for (int i = 0; i < 60 && thrown == null; i++) {
            level.tick();
            // The troll is set as the target again whenever the frost troll's goals have changed
            // it, so the throw is aimed at the troll.
            if (frost.getTarget() != troll) frost.setTarget(troll);
            for (Entity e : level.getAllEntities()) if (e instanceof IceChunk c && c.getOwner() == frost) thrown = c;
        }
        assertNotNull(thrown, "no ice thrown at 10 blocks");
        // Checked right after the chunk appears, while the throw is still going on.
        assertTrue(frost.getMainHandItem().is(Items.PACKED_ICE), "the ice shows in the hand while throwing");

        // A chunk arriving at a troll hurts it by ICE_CHUNK_DAMAGE and shatters; at a frost troll it only shatters.
        float before = troll.getHealth();
        hit(frost, troll);
        assertEquals(before - IceChunk.ICE_CHUNK_DAMAGE, troll.getHealth(), 1e-3F);
        FrostTrollEntity other = spawn(ModEntities.FROST_TROLL, 7020);
        before = other.getHealth();
        IceChunk chunk = hit(frost, other);
        assertEquals(before, other.getHealth());
        assertTrue(chunk.isRemoved());
    }

    private IceChunk hit(FrostTrollEntity thrower, Mob target) {
        // The cast throws if FrostThrow.make returns something other than an IceChunk.
        IceChunk chunk = (IceChunk) FrostThrow.make(level, thrower);
        // The chunk starts one block up and one block north of the target and moves one block
        // south per tick, so a single tick carries it into the target.
        chunk.snapTo(target.getX(), target.getY() + 1.0, target.getZ() - 1.0);
        chunk.setDeltaMovement(new Vec3(0.0, 0.0, 1.0));
        level.addFreshEntity(chunk);
        ((Projectile) chunk).tick();
        return chunk;
    }

    @Test
    void frostTrollsTakeDoubleFireDamage() {
        TrollEntity troll = spawn(ModEntities.TROLL, 7030);
        FrostTrollEntity frost = spawn(ModEntities.FROST_TROLL, 7040);
        troll.hurtServer(level, level.damageSources().inFire(), 4.0F);
        frost.hurtServer(level, level.damageSources().inFire(), 4.0F);
        assertEquals(troll.getMaxHealth() - 4.0F, troll.getHealth(), 1e-3F);
        // The same 4 fire damage takes 4 from the troll but 8 from the frost troll; the generic 4
        // after it brings the loss to 12, so only fire is doubled.
        assertEquals(frost.getMaxHealth() - 8.0F, frost.getHealth(), 1e-3F);
        frost.hurtServer(level, level.damageSources().generic(), 4.0F);
        assertEquals(frost.getMaxHealth() - 12.0F, frost.getHealth(), 1e-3F);
        assertFalse(frost.canFreeze());
    }

    @Test
    void theRedDragonTakesNoFireDamage() {
        DragonEntity red = spawn(ModEntities.DRAGON_RED, 7050);
        DragonEntity green = spawn(ModEntities.DRAGON_GREEN, 7070);
        // hurtServer returns false when the damage is refused, and the red dragon stays at full
        // health, while the green one takes the full 10.
        assertFalse(red.hurtServer(level, level.damageSources().inFire(), 10.0F));
        assertEquals(red.getMaxHealth(), red.getHealth());
        assertTrue(green.hurtServer(level, level.damageSources().inFire(), 10.0F));
        assertEquals(green.getMaxHealth() - 10.0F, green.getHealth(), 1e-3F);
    }
}
