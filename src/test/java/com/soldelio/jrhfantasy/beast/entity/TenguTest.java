/*
 * Covers tengu roles in the fantasy level around z 8000. The tests check the role rolled at spawn
 * and what it means for weapon, home, bed and job, guard targeting and alerts, a guard answering a
 * player's hit, a killed tradesfolk giving up its lectern, and which roles trade. The tengu helper
 * can set a role before finalizeSpawn; spawn adds any mob without finalizeSpawn. Both helpers
 * record what they add, and the AfterEach hook discards it.
 */
package com.soldelio.jrhfantasy.beast.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.beast.registry.ModEntities;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Tengu roles: rolled at spawn, guards armed and fighting hostiles, the merchant trading deeds. */
class TenguTest {
    private final ServerLevel level = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);
    private final List<Entity> added = new ArrayList<>();

    @AfterEach
    void clear() {
        added.forEach(Entity::discard);
    }

    /** A tengu (of the given role, or rolled when null) spawned as a command spawns it. */
    private TenguEntity tengu(TenguEntity.Role role, double x) {
        TenguEntity t = ModEntities.TENGU.create(level, EntitySpawnReason.COMMAND);
        t.snapTo(x, 100, 8000, 0.0F, 0.0F);
        // The role is set before finalizeSpawn, so the spawn-time setup runs for that role.
        if (role != null) t.setRole(role);
        t.finalizeSpawn(level, level.getCurrentDifficultyAt(t.blockPosition()), EntitySpawnReason.COMMAND, null);
        level.addFreshEntity(t);
        added.add(t);
        return t;
    }

    private <T extends Mob> T spawn(EntityType<T> type, double x) {
        T e = type.create(level, EntitySpawnReason.COMMAND);
        e.snapTo(x, 100, 8000, 0.0F, 0.0F);
        level.addFreshEntity(e);
        added.add(e);
        return e;
    }

    @Test
    void rolesAreRolledAtSpawnAndOnlyGuardsAreArmed() {
        Set<TenguEntity.Role> seen = EnumSet.noneOf(TenguEntity.Role.class);
        // Eighty spawns, a tenth of a block apart, must between them produce every Role value, as
        // checked after the loop.
        for (int i = 0; i < 80; i++) {
            TenguEntity t = tengu(null, 8000 + i * 0.1);
            seen.add(t.role());
            boolean guard = t.role() == TenguEntity.Role.GUARD;
            // A guard and only a guard holds an iron sword and has a home; every other role may
            // hold a bed; only tradesfolk may hold a job.
            assertEquals(guard, t.getMainHandItem().is(Items.IRON_SWORD), t.role().toString());
            assertEquals(guard, t.hasHome());
            assertEquals(!guard, t.mayHoldBed());
            assertEquals(t.role() == TenguEntity.Role.TRADESFOLK, t.mayHoldJob());
            // Discarded straight away; it is still in added, so the AfterEach discard runs on it
            // again.
            t.discard();
        }
        assertEquals(EnumSet.allOf(TenguEntity.Role.class), seen);
    }

    @Test
    void guardsTargetHostilesWhileTempleFolkDoNot() {
        TenguEntity guard = tengu(TenguEntity.Role.GUARD, 8100);
        TenguEntity folk = tengu(TenguEntity.Role.NORMAL, 8101);
        TrollEntity troll = spawn(ModEntities.TROLL, 8106);
        // This tengu is spawned after the troll so the faction check below can be made against it.
        TenguEntity other = tengu(TenguEntity.Role.NORMAL, 8102);
        // Up to 60 ticks for the guard to pick a target, stopping once it has one.
        for (int i = 0; i < 60 && guard.getTarget() == null; i++) level.tick();
        assertSame(troll, guard.getTarget());
        assertNull(folk.getTarget());
        assertFalse(folk.canAttack(troll));
        // BeastFactions.isHostile is false for a tengu and true for a troll, which is what
        // separates the guard's enemies from its own kind.
        assertFalse(BeastFactions.isHostile(other), "a guard never picks another tengu");
        assertTrue(BeastFactions.isHostile(troll));
    }

    @Test
    void aHurtGuardAlertsTheTenguNearby() {
        TenguEntity guard = tengu(TenguEntity.Role.GUARD, 8200);
        TenguEntity other = tengu(TenguEntity.Role.NORMAL, 8202);
        TrollEntity troll = spawn(ModEntities.TROLL, 8206);
        level.tick();
        guard.hurtServer(level, level.damageSources().mobAttack(troll), 1.0F);
        // Up to five ticks for the alert to reach the tengu two blocks away.
        for (int i = 0; i < 5 && other.getTarget() == null; i++) level.tick();
        assertSame(troll, other.getTarget());
    }

    @Test
    void aGuardHitByAPlayerTakesThePlayerAsItsTarget() {
        TenguEntity guard = tengu(TenguEntity.Role.GUARD, 8300);
        ServerPlayer player = new ServerPlayer(HostFixture.server(), level, "Vandal");
        player.snapTo(8302, 100, 8000);
        level.tick();
        // The player is never added to the level, yet as the damage source's attacker it becomes
        // the guard's target.
        guard.hurtServer(level, level.damageSources().source(DamageTypes.PLAYER_ATTACK, player), 1.0F);
        for (int i = 0; i < 5 && guard.getTarget() == null; i++) level.tick();
        assertSame(player, guard.getTarget());
    }

    @Test
    void aKilledTradesfolkGivesItsJobBlockBack() {
        // The lectern is one block south of where the first tradesfolk spawns.
        BlockPos lectern = new BlockPos(8400, 100, 8001);
        level.setBlockAndUpdate(lectern, Blocks.LECTERN.defaultBlockState());
        try {
            TenguEntity first = tengu(TenguEntity.Role.TRADESFOLK, 8400);
            // jobName holds the lectern position as toShortString gives it, for example "8400,
            // 100, 8001".
            assertEquals(lectern.toShortString(), first.jobName());
            // 1000 generic damage is enough to kill it outright.
            first.hurtServer(level, level.damageSources().generic(), 1000.0F);
            assertFalse(first.isAlive());
            // A second tradesfolk one block east gets the same lectern, so the death must have
            // freed it.
            assertEquals(lectern.toShortString(), tengu(TenguEntity.Role.TRADESFOLK, 8401).jobName());
        } finally {
            level.setBlockAndUpdate(lectern, Blocks.AIR.defaultBlockState());
        }
    }

    @Test
    void theMerchantTradesDeedsWhileTempleFolkRefuse() {
        TenguEntity merchant = tengu(TenguEntity.Role.UNDEFINED_TRADER, 8200);
        TenguEntity folk = tengu(TenguEntity.Role.NORMAL, 8202);
        ServerPlayer player = new ServerPlayer(HostFixture.server(), level, "Customer");
        // Straight after spawn, the merchant already has offers while a normal tengu has none.
        assertFalse(merchant.getOffers().isEmpty());
        assertTrue(folk.getOffers().isEmpty());

        // Interacting with a normal tengu must not open a trade; doing the same with the merchant
        // sets the player as its trading partner.
        folk.mobInteract(player, InteractionHand.MAIN_HAND);
        assertNull(folk.getTradingPlayer());
        merchant.mobInteract(player, InteractionHand.MAIN_HAND);
        assertSame(player, merchant.getTradingPlayer());
        // Reset so the merchant is not left mid-trade.
        merchant.setTradingPlayer(null);
    }
}
