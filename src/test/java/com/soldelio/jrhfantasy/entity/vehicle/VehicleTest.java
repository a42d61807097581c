/*
 * Spawns an elven wagon and an elven ship in the fantasy level near z -7000, each test at its own
 * x, and exercises them through real ticks, menu clicks and damage calls. spawn adds the entity to
 * the level. player builds a ServerPlayer that is not added, so the player reaches a vehicle only
 * by riding it or opening its menu. The wagon test drives forward, then chops with bare hands and
 * then an iron axe until the wagon breaks, and checks the drops. The menu test scrolls to reach
 * cargo slot 200 and shift-clicks stock in. The ship test opens its hold and checks that only an
 * axe hurts it.
 */
package com.soldelio.jrhfantasy.entity.vehicle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The elven wagon and ship: driving, the scrolling cargo menu, the hold, and breaking only under an axe. */
class VehicleTest {
    private final ServerLevel level = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);

    private <T extends Entity> T spawn(EntityType<T> type, double x) {
        T e = type.create(level, EntitySpawnReason.COMMAND);
        // Every vehicle stands at y 100 and z -7000, with no rotation.
        e.snapTo(x, 100, -7000, 0.0F, 0.0F);
        level.addFreshEntity(e);
        return e;
    }

    private ServerPlayer player(double x) {
        ServerPlayer p = new ServerPlayer(HostFixture.server(), level, "Driver");
        p.snapTo(x, 100, -7000);
        return p;
    }

    @Test
    void wagonDrivesForwardAndBreaksUnderSustainedAxeChopsDroppingItsCargo() {
        ElvenWagonEntity wagon = spawn(ModEntities.ELVEN_WAGON, -7000);
        ServerPlayer driver = player(-7000);
        assertTrue(driver.startRiding(wagon));
        // Only the forward flag of the input is set, which the wagon should turn into movement
        // while ridden.
        driver.setLastClientInput(new Input(true, false, false, false, false, false, false));
        double z = wagon.getZ();
        for (int i = 0; i < 20; i++) level.tick();
        // Twenty ticks of forward input must move the wagon more than 3 blocks along +z.
        assertTrue(wagon.getZ() > z + 3.0, "drove to " + wagon.position());
        driver.stopRiding();

        // Slot 200 lies deep in the cargo, so its stack tests both the drop on breaking and the
        // scrolling in the next test.
        wagon.setItem(200, new ItemStack(Items.DIAMOND, 3));
        ServerPlayer chopper = player(-6998);
        // A mob attack by a player with an empty hand is refused outright.
        assertFalse(wagon.hurtServer(level, level.damageSources().mobAttack(chopper), 5.0F), "bare hands do nothing");
        chopper.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE));
        // Each round is a 1-damage axe hit followed by 10 ticks. t runs 0, 10, … 120, which allows
        // at most 13 hits, and the loop ends as soon as the wagon is removed.
        for (int t = 0; t <= 120 && !wagon.isRemoved(); t += 10) {
            // Every axe hit must be accepted while the wagon stands.
            assertTrue(wagon.hurtServer(level, level.damageSources().mobAttack(chopper), 1.0F));
            for (int i = 0; i < 10; i++) level.tick();
        }
        assertTrue(wagon.isRemoved());
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(wagon.position(), wagon.position()).inflate(4.0), e -> true);
        assertTrue(drops.stream().anyMatch(d -> d.getItem().is(Items.DIAMOND) && d.getItem().getCount() == 3), "the cargo drops");
        // Exactly two item entities are expected: the 3 diamonds and the wagon item. Any other
        // cargo would raise the count.
        assertEquals(2, drops.size(), "the cargo and the wagon item");
        // The drops are discarded so they do not linger in the shared level.
        drops.forEach(Entity::discard);
    }

    @Test
    void wagonMenuScrollsOverAll24RowsOfCargo() {
        ElvenWagonEntity wagon = spawn(ModEntities.ELVEN_WAGON, -7100);
        ServerPlayer player = player(-7100);
        wagon.setItem(200, new ItemStack(Items.EMERALD, 5));
        player.setShiftKeyDown(true);
        // Interacting while sneaking is expected to open the cargo menu rather than mount the
        // player.
        wagon.interact(player, InteractionHand.MAIN_HAND, Vec3.ZERO);
        ElvenWagonMenu menu = assertInstanceOf(ElvenWagonMenu.class, player.containerMenu);
        // At the top of the view, menu slot 38 shows cargo slot 38, which is empty. After the
        // scroll it must show cargo slot 200, which is 162 slots, or 18 rows of 9, further on.
        assertTrue(menu.getSlot(200 - 162).getItem().isEmpty(), "row 22 is out of view at first");
        // The assertion below expects button 25 to leave the view at MAX_SCROLL.
        menu.clickMenuButton(player, 25);
        assertEquals(ElvenWagonMenu.MAX_SCROLL, menu.getScrollRow());
        assertTrue(menu.getSlot(200 - 162).getItem().is(Items.EMERALD));

        // Shift-clicking from the player's inventory fills the wagon's grid, whatever the view.
        player.getInventory().setItem(0, new ItemStack(Items.EMERALD, 10));
        // Past the visible cargo slots come the player's 27 main-inventory slots, then the hotbar,
        // so this index is hotbar slot 0, where the 10 emeralds were placed.
        menu.quickMoveStack(player, ElvenWagonMenu.VISIBLE_SLOTS + 27);
        // The 5 emeralds already there plus the 10 moved gives 15. They may merge into slot 200 or
        // land in slot 0, but not elsewhere.
        assertEquals(15, wagon.getItem(200).getCount() + wagon.getItem(0).getCount());
        wagon.discard();
    }

    @Test
    void shipOpensItsHoldOnSneakAndOnlyAxesHurtHer() {
        ElvenShipEntity ship = spawn(ModEntities.ELVEN_SHIP, -7200);
        ServerPlayer player = player(-7200);
        player.setShiftKeyDown(true);
        ship.interact(player, InteractionHand.MAIN_HAND, Vec3.ZERO);
        // The player's menu counts 36 inventory slots, so 54 slots remain for the hold.
        assertEquals(54, player.containerMenu.slots.size() - 36);
        // Generic damage is refused even at 100.
        assertFalse(ship.hurtServer(level, level.damageSources().generic(), 100.0F));
        assertFalse(ship.hurtServer(level, level.damageSources().mobAttack(player), 100.0F));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GOLDEN_AXE));
        assertTrue(ship.hurtServer(level, level.damageSources().mobAttack(player), 1.0F));
        // A single 1-damage axe chop is accepted but leaves the ship standing.
        assertFalse(ship.isRemoved(), "one chop is not enough");
        ship.discard();
    }
}
