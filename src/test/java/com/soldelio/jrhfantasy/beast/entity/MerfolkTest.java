/*
 * Exercises merfolk in the fantasy level along z -8431, with each test in its own x range so their
 * entities stay apart. The tests cover taking a job at a lectern and trading, building every
 * registered merfolk type, a guard's alert, baby size across a save and a load, and a persistent
 * merfolk replaced by a guard. The merfolk helper builds a male merfolk of a given role, runs
 * finalizeSpawn as a command spawn, adds it and records it in added for the AfterEach discard. The
 * lectern test builds and discards its own merfolk. Entities that are created but never added need
 * no cleanup.
 */
package com.soldelio.jrhfantasy.beast.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.Trading;
import com.soldelio.jrhfantasy.beast.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Merfolk at their job blocks. */
class MerfolkTest {
    private final ServerLevel level = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);
    private final List<Entity> added = new ArrayList<>();

    @AfterEach
    void clear() {
        added.forEach(Entity::discard);
    }

    /** A merfolk of the given role spawned as a command spawns it. */
    private MerfolkEntity merfolk(MerfolkEntity.Role role, double x) {
        MerfolkEntity m = MerfolkEntity.typeFor(MerfolkEntity.Body.MALE, role).create(level, EntitySpawnReason.COMMAND);
        m.snapTo(x, 100, -8431, 0.0F, 0.0F);
        // finalizeSpawn runs before the merfolk is added, as a command spawn would do, so its
        // spawn-time setup is in place.
        m.finalizeSpawn(level, level.getCurrentDifficultyAt(m.blockPosition()), EntitySpawnReason.COMMAND, null);
        level.addFreshEntity(m);
        added.add(m);
        return m;
    }

    /** Spawned beside a lectern, a merfolk takes the librarian's trade, offers its level-1 set and sells one through the menu. */
    @Test
    void aMerfolkSpawnedBesideALecternTrades() {
        // The lectern is two blocks east of where the merfolk will stand at x 8300, at the same y
        // and z.
        BlockPos lectern = new BlockPos(8302, 100, -8431);
        level.setBlockAndUpdate(lectern, Blocks.LECTERN.defaultBlockState());
        MerfolkEntity merfolk = MerfolkEntity.typeFor(MerfolkEntity.Body.FEMALE, MerfolkEntity.Role.ORDINARY)
                .create(level, EntitySpawnReason.COMMAND);
        merfolk.snapTo(8300, 100, -8431, 0.0F, 0.0F);
        merfolk.finalizeSpawn(level, level.getCurrentDifficultyAt(merfolk.blockPosition()), EntitySpawnReason.COMMAND, null);
        level.addFreshEntity(merfolk);
        try {
            // No tick runs between spawn and this check, so the librarian profession must come
            // from finalizeSpawn seeing the lectern.
            assertEquals(VillagerProfession.LIBRARIAN, merfolk.profession());
            // Two offers are expected at level 1, and Trading then matches them against the
            // librarian level_1 set.
            assertEquals(2, merfolk.getOffers().size());
            Trading.assertOffersFrom("librarian/level_1", merfolk.getOffers());
            ServerPlayer player = new ServerPlayer(HostFixture.server(), level, "Reader");
            // The player stands one block from the merfolk, between it and the lectern; the player
            // is never added to the level.
            player.snapTo(8301, 100, -8431);
            Trading.assertBuysFirstOffer(player, merfolk);
        } finally {
            // The merfolk is not in added, so it is discarded here, and the lectern is cleared
            // even when an assertion fails.
            merfolk.discard();
            level.setBlockAndUpdate(lectern, Blocks.AIR.defaultBlockState());
        }
    }

    /** Every merfolk type, of each body and role, can be made in the server level. */
    @Test
    void everyMerfolkTypeIsMadeOnTheServer() {
        for (EntityType<MerfolkEntity> type : ModEntities.MERFOLK) {
            // Each type is only created and never added, so nothing needs cleaning up.
            MerfolkEntity merfolk = type.create(level, EntitySpawnReason.COMMAND);
            assertSame(type, merfolk.getType());
        }
    }

    /** A guard hurt by a hostile mob sets the merfolk beside it on the attacker. */
    @Test
    void aHurtGuardAlertsTheMerfolkNearby() {
        MerfolkEntity guard = merfolk(MerfolkEntity.Role.GUARD, 8500);
        MerfolkEntity other = merfolk(MerfolkEntity.Role.ORDINARY, 8502);
        TrollEntity troll = ModEntities.TROLL.create(level, EntitySpawnReason.COMMAND);
        troll.snapTo(8506, 100, -8431, 0.0F, 0.0F);
        level.addFreshEntity(troll);
        added.add(troll);
        level.tick();
        guard.hurtServer(level, level.damageSources().mobAttack(troll), 1.0F);
        // Up to five ticks for the alert to reach the merfolk two blocks from the guard, stopping
        // once a target appears.
        for (int i = 0; i < 5 && other.getTarget() == null; i++) level.tick();
        assertSame(troll, other.getTarget());
    }

    /** A baby merfolk saved and loaded again keeps its baby size. */
    @Test
    void aReloadedBabyKeepsItsBabySize() {
        MerfolkEntity baby = merfolk(MerfolkEntity.Role.ORDINARY, 8600);
        baby.setBaby(true);
        // Only the additional save data goes into a fresh tag, so the baby flag must travel in
        // that data for the loaded merfolk to come back at the 0.5 scale.
        ValueOutput saved = new ValueOutput(new CompoundTag());
        baby.addAdditionalSaveData(saved);
        MerfolkEntity loaded = MerfolkEntity.typeFor(MerfolkEntity.Body.MALE, MerfolkEntity.Role.ORDINARY)
                .create(level, EntitySpawnReason.COMMAND);
        // The loaded merfolk is built but never added to the level.
        loaded.readAdditionalSaveData(new ValueInput(saved.tag()));
        assertEquals(0.5F, loaded.getScale());
    }

    /** A persistent merfolk the census makes a guard is replaced by a persistent guard. */
    @Test
    void aPersistentMerfolkMadeGuardStaysPersistent() {
        MerfolkEntity pod = merfolk(MerfolkEntity.Role.ORDINARY, 8700);
        pod.setPersistenceRequired();
        // Up to 600 ticks, stopping as soon as the merfolk is removed, which is what happens when
        // it is replaced.
        for (int i = 0; i < 600 && !pod.isRemoved(); i++) level.tick();
        // Guards are searched within two blocks of the old merfolk's box and recorded for cleanup
        // before the asserts, so they are discarded even if an assert fails.
        List<MerfolkEntity> guards = level.getEntitiesOfClass(MerfolkEntity.class, pod.getBoundingBox().inflate(2.0),
                m -> m.role() == MerfolkEntity.Role.GUARD);
        added.addAll(guards);
        // Exactly one replacement guard is allowed, and it must carry the persistence flag over.
        assertEquals(1, guards.size());
        assertTrue(guards.get(0).isPersistenceRequired());
    }
}
