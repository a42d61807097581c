/*
 * Five tests on the fantasy level. Each builds entities with the spawn helper, at separate x
 * values along z = 2500, and discards them at the end. They cover mobs refusing tamed equines as
 * targets, leaving a magic carpet, taming the elevated mule by riding it and using its chest,
 * putting a saddle on a pegasus, and breeding two pegasi. The troll comes from the imported beast
 * registry. The equines and the carpet are named by full path from the other registry.
 */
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
import com.soldelio.jrhfantasy.entity.variant.CoatColor;
import com.soldelio.jrhfantasy.entity.variant.CoatPattern;
import com.soldelio.jrhfantasy.entity.variant.HornTint;
import com.soldelio.jrhfantasy.entity.variant.HorseVariant;
import com.soldelio.jrhfantasy.entity.variant.WingTint;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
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

    /**
     * Creates the entity, places it at height 120 on the z = 2500 line and adds it to the level.
     * Callers choose x so that entities do not overlap.
     */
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
        // Only the mule is tamed, and the wild pegasus is the control.
        tame.setTamed(true);

        // Tamed is tried first, then wild, then tamed again. The last step shows that a refused
        // target also clears the target already set.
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
        // Input fields run forward, backward, left, right, jump, shift, sprint. Here only shift is
        // reported.
        rider.setLastClientInput(new Input(false, false, false, false, false, true, false));
        level.tick();
        assertSame(carpet, rider.getVehicle(), "shift alone keeps the rider on the carpet");
        // Shift and sprint together, which is what the carpet asks for.
        rider.setLastClientInput(new Input(false, false, false, false, false, true, true));
        level.tick();
        assertNull(rider.getVehicle());

        PegasusEntity horse = spawn(com.soldelio.jrhfantasy.registry.ModEntities.PEGASUS, 2530);
        assertTrue(rider.startRiding(horse));
        // The same shift-only input, now on a pegasus.
        rider.setShiftKeyDown(true);
        rider.setLastClientInput(new Input(false, false, false, false, false, true, false));
        level.tick();
        assertNull(rider.getVehicle(), "other vehicles keep the plain shift dismount");
        // The carpet keeps no passenger after the rider has moved on to the horse.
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
        // Each interaction is a riding attempt. Capping it at 30 makes a mule that never tames
        // fail the assertion instead of looping for ever.
        for (int tries = 0; tries < 30 && !mule.isTamed(); tries++) {
            mule.interact(owner, InteractionHand.MAIN_HAND, Vec3.ZERO);
        }
        assertTrue(mule.isTamed(), "each throw calms it, so riding tames it at last");
        assertTrue(mule.getOwnerReference().matches(owner));
        // The owner gets off, so the chest is used on the mule rather than while riding it.
        owner.stopRiding();

        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CHEST));
        mule.interact(owner, InteractionHand.MAIN_HAND, Vec3.ZERO);
        assertTrue(mule.hasChest());
        assertTrue(owner.getMainHandItem().isEmpty(), "the chest is used up");

        // Shift opens the mule's menu. The gold waits in hotbar slot 0 to be shift-clicked.
        owner.setShiftKeyDown(true);
        owner.getInventory().setItem(0, new ItemStack(Items.GOLD_INGOT, 5));
        mule.interact(owner, InteractionHand.MAIN_HAND, Vec3.ZERO);
        HorseInventoryMenu menu = assertInstanceOf(HorseInventoryMenu.class, owner.containerMenu);
        // 15 slots are the mule's and 36 the player's, so 15 + 27 is the hotbar slot holding the
        // gold.
        assertEquals(15 + 36, menu.slots.size());
        menu.quickMoveStack(owner, 15 + 27);
        assertTrue(menu.getSlot(0).getItem().is(Items.GOLD_INGOT), "the gold goes into the mule's chest");
        mule.discard();
    }

    @Test
    void aSaddleUsedOnATamedPegasusIsPutOn() {
        PegasusEntity horse = spawn(com.soldelio.jrhfantasy.registry.ModEntities.PEGASUS, 2600);
        horse.setTamed(true);
        ServerPlayer owner = new ServerPlayer(HostFixture.server(), level, "SaddleOwner");
        // A stack of two, so the single saddle left in the hand shows that exactly one was used.
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SADDLE, 2));
        assertTrue(horse.interact(owner, InteractionHand.MAIN_HAND, Vec3.ZERO).consumesAction());
        assertTrue(horse.isSaddled());
        assertEquals(1, horse.getItemBySlot(EquipmentSlot.SADDLE).getCount());
        assertEquals(1, owner.getMainHandItem().getCount(), "one saddle used up");
        horse.discard();
    }

    @Test
    void twoTamedPegasiFedGoldenCarrotsBreedAFoalWithTheirCoat() {
        // Packs the four traits into one int: bay, dappled, horn tint 1 and wing tint 2. Both
        // parents get this value.
        int coat = HorseVariant.pack(CoatColor.BAY, CoatPattern.DAPPLED, HornTint.VALUES[1], WingTint.VALUES[2]);
        ServerPlayer owner = new ServerPlayer(HostFixture.server(), level, "Breeder");
        EntityType<PegasusEntity> kind = com.soldelio.jrhfantasy.registry.ModEntities.PEGASUS;
        PegasusEntity[] parents = {spawn(kind, 2640), spawn(kind, 2641)};
        for (PegasusEntity p : parents) {
            p.setTamed(true);
            p.setVariantData(coat);
            p.getRandom().setSeed(7L); // the coat roll repeats run to run
            owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GOLDEN_CARROT));
            // A golden carrot given to a tamed pegasus puts it in love, as the next line checks.
            p.interact(owner, InteractionHand.MAIN_HAND, Vec3.ZERO);
            assertTrue(p.isInLove());
        }
        // 120 ticks give the pair time to meet and breed.
        for (int i = 0; i < 120; i++) level.tick();
        // Only babies within 8 blocks of the first parent are counted, and exactly one is
        // expected.
        var foals = level.getEntitiesOfClass(PegasusEntity.class, parents[0].getBoundingBox().inflate(8.0), PegasusEntity::isBaby);
        assertEquals(1, foals.size());
        int v = foals.get(0).getVariantData();
        // Counts how many of the four traits match the parents, from 0 to 4. A foal with the
        // parents' colour and pattern but new horn and wing tints scores 2 and passes.
        int same = (HorseVariant.color(v) == CoatColor.BAY ? 1 : 0) + (HorseVariant.pattern(v) == CoatPattern.DAPPLED ? 1 : 0)
                + (HorseVariant.horn(v) == HornTint.VALUES[1] ? 1 : 0) + (HorseVariant.wing(v) == WingTint.VALUES[2] ? 1 : 0);
        assertTrue(same >= 2, "the coat comes from the parents: " + same + " of 4 traits");
        foals.get(0).discard();
        for (PegasusEntity p : parents) p.discard();
    }
}
