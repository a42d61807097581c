package com.soldelio.jrhfantasy.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.inventory.HorseInventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The elevated mule is tamed by riding and takes a chest; mobs leave tamed equines alone (TamedEquineTargetMixin); a carpet takes shift and sprint to leave (PlayerRideTickMixin). */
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

    @Test
    void aMuleTamedByRidingTakesAChestAndItsOwnerOpensIt() {
        ElevatedMuleEntity mule = spawn(com.soldelio.jrhfantasy.registry.ModEntities.ELEVATED_MULE, 2560);
        ServerPlayer owner = new ServerPlayer(HostFixture.server(), level, "MuleOwner");
        owner.snapTo(2561, 120, 2500);
        for (int tries = 0; tries < 30 && !mule.isTamed(); tries++) {
            mule.interact(owner, InteractionHand.MAIN_HAND, Vec3.ZERO);
        }
        assertTrue(mule.isTamed(), "each throw calms it, so riding tames it at last");
        assertTrue(mule.getOwnerReference().matches(owner));
        owner.stopRiding();

        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CHEST));
        mule.interact(owner, InteractionHand.MAIN_HAND, Vec3.ZERO);
        assertTrue(mule.hasChest());
        assertTrue(owner.getMainHandItem().isEmpty(), "the chest is used up");

        owner.setShiftKeyDown(true);
        owner.getInventory().setItem(0, new ItemStack(Items.GOLD_INGOT, 5));
        mule.interact(owner, InteractionHand.MAIN_HAND, Vec3.ZERO);
        HorseInventoryMenu menu = assertInstanceOf(HorseInventoryMenu.class, owner.containerMenu);
        assertEquals(15 + 36, menu.slots.size());
        menu.quickMoveStack(owner, 15 + 27);
        assertTrue(menu.getSlot(0).getItem().is(Items.GOLD_INGOT), "the gold goes into the mule's chest");
        mule.discard();
    }
}
