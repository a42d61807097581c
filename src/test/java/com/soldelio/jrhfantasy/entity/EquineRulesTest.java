package com.soldelio.jrhfantasy.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.beast.registry.ModEntities;
import com.soldelio.jrhfantasy.entity.hostile.MagicCarpetEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Input;
import org.junit.jupiter.api.Test;

/** Mobs leave tamed equines alone (TamedEquineTargetMixin); a carpet takes shift and sprint to leave (PlayerRideTickMixin). */
class EquineRulesTest {
    private final ServerLevel level = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);

    private <T extends Entity> T spawn(EntityType<T> type, double x) {
        T e = type.create(level, EntitySpawnReason.COMMAND);
        e.snapTo(x, 120, 2500, 0.0F, 0.0F);
        level.addFreshEntity(e);
        return e;
    }

    @Test
    void mobsNeitherTargetNorAttackTamedEquines() {
        Mob troll = spawn(ModEntities.TROLL, 2500);
        PegasusEntity wild = spawn(com.soldelio.jrhfantasy.registry.ModEntities.PEGASUS, 2502);
        ElevatedMuleEntity tame = spawn(com.soldelio.jrhfantasy.registry.ModEntities.ELEVATED_MULE, 2504);
        tame.setTamed(true);

        troll.setTarget(tame);
        assertNull(troll.getTarget());
        assertFalse(troll.canAttack(tame));
        troll.setTarget(wild);
        assertSame(wild, troll.getTarget());
        assertTrue(troll.canAttack(wild));
        troll.setTarget(tame);
        assertNull(troll.getTarget(), "a refused target clears the old one");
        troll.discard();
        wild.discard();
        tame.discard();
    }

    @Test
    void leavingAMagicCarpetTakesShiftAndSprint() {
        MagicCarpetEntity carpet = spawn(com.soldelio.jrhfantasy.registry.ModEntities.MAGIC_CARPET, 2520);
        ServerPlayer rider = new ServerPlayer(HostFixture.server(), level, "CarpetRider");
        rider.snapTo(2520, 120, 2500);
        level.addFreshEntity(rider);
        assertTrue(rider.startRiding(carpet));

        rider.setShiftKeyDown(true);
        rider.setLastClientInput(new Input(false, false, false, false, false, true, false));
        level.tick();
        assertSame(carpet, rider.getVehicle(), "shift alone keeps the rider on the carpet");
        rider.setLastClientInput(new Input(false, false, false, false, false, true, true));
        level.tick();
        assertNull(rider.getVehicle());

        PegasusEntity horse = spawn(com.soldelio.jrhfantasy.registry.ModEntities.PEGASUS, 2530);
        assertTrue(rider.startRiding(horse));
        rider.setShiftKeyDown(true);
        rider.setLastClientInput(new Input(false, false, false, false, false, true, false));
        level.tick();
        assertNull(rider.getVehicle(), "other vehicles keep the plain shift dismount");
        assertEquals(0, carpet.getPassengers().size());
        rider.discard();
        carpet.discard();
        horse.discard();
    }
}
