/*
 * Tests ridden flight of the winged horses on the fantasy level. The ridden helper builds a tamed,
 * saddled horse at height 150, with a new player on it whose last reported input is the given
 * keys. Each call adds both entities to a list that the after-each step dismounts and discards.
 * The tests tick the level and compare flying state, height and stamina with the horse's drain,
 * regen and take-off constants, within 1e-4. The sprint key reaches the server only as a payload
 * handled through the payload registrar, and its held state is read back through SprintKeyState.
 */
package com.soldelio.jrhfantasy.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Ridden flight of the winged horses: take-off, climb, dive on the reported sprint key, landing, stamina. */
class HorseFlightTest {
    /**
     * Only the jump field is set.
     */
    private static final Input JUMP = new Input(false, false, false, false, true, false, false);
    /**
     * Static because the before-all method that sets it is static.
     */
    private static ServerLevel level;
    /**
     * A new list for each test instance, so cleanup only touches what that test made.
     */
    private final List<Entity> added = new ArrayList<>();

    @BeforeAll
    static void start() {
        level = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);
    }

    @AfterEach
    void clear() {
        for (Entity e : added) {
            e.stopRiding();
            e.discard();
        }
    }

    /** A tamed, saddled horse high in the air with a new player on it, who holds the given keys. */
    private <T extends AbstractFantasyHorse> T ridden(EntityType<T> type, Input keys) {
        T horse = type.create(level, EntitySpawnReason.COMMAND);
        // The list grows by two for each call, so horses stand 20 blocks apart: -3000, then -2980.
        horse.snapTo(-3000 + added.size() * 10, 150, -3000, 0.0F, 0.0F);
        horse.setItemSlot(EquipmentSlot.SADDLE, new ItemStack(Items.SADDLE));
        horse.setTamed(true);
        level.addFreshEntity(horse);
        ServerPlayer rider = new ServerPlayer(HostFixture.server(), level, "Rider" + added.size());
        // The keys are set before mounting, so the first tick already sees them.
        rider.setLastClientInput(keys);
        assertTrue(rider.startRiding(horse));
        added.add(horse);
        added.add(rider);
        return horse;
    }

    private static void tick(int n) {
        for (int i = 0; i < n; i++) level.tick();
    }

    @Test
    void pegasusTakesOffAndClimbsWhileTheRiderHoldsJump() {
        PegasusEntity horse = ridden(ModEntities.PEGASUS, JUMP);
        double y0 = horse.getY();
        tick(10);
        assertTrue(horse.isFlying());
        assertTrue(horse.getY() > y0 + 1.0, "climbed to " + horse.getY());
        // The take-off tick is still a walking one; nine climbing ticks follow.
        assertEquals(1.0F - 9 * AbstractFantasyHorse.DRAIN_CLIMB, horse.getStamina(), 1e-4F);
    }

    @Test
    void winglessOrTiredHorsesDoNotTakeOff() {
        UnicornEntity unicorn = ridden(ModEntities.UNICORN, JUMP);
        PegasusEntity tired = ridden(ModEntities.PEGASUS, JUMP);
        // Just under the stamina needed for take-off.
        tired.setStamina(AbstractFantasyHorse.TAKEOFF_STAMINA - 0.05F);
        PegasusEntity idle = ridden(ModEntities.PEGASUS, Input.EMPTY);
        // Three ticks are more than the two in which a pegasus with jump held takes off in the
        // other tests.
        tick(3);
        assertFalse(unicorn.isFlightCapable());
        assertFalse(unicorn.isFlying());
        assertFalse(tired.isFlying());
        assertFalse(idle.isFlying());
        // Two more ridden horses are made here. They go into the same list and are cleaned up too.
        assertTrue(ridden(ModEntities.DONKICORNASUS, Input.EMPTY).glideSpeed() < ridden(ModEntities.ALICORN, Input.EMPTY).glideSpeed());
    }

    @Test
    void sprintKeyPayloadMakesTheFlyingHorseDiveAndSpentStaminaSinks() {
        PegasusEntity horse = ridden(ModEntities.PEGASUS, JUMP);
        ServerPlayer rider = (ServerPlayer) horse.getFirstPassenger();
        tick(2);
        assertTrue(horse.isFlying());
        // The client's report reaches the server handler registered for the payload.
        assertTrue(PayloadRegistrar.receiveOnServer(new SprintKeyState.Payload(true), rider));
        assertTrue(SprintKeyState.isHeld(rider));
        double y = horse.getY();
        float stamina = horse.getStamina();
        // Ten ticks of diving with jump still held in the rider's input.
        tick(10);
        assertTrue(horse.getY() < y, "a dive sinks even with jump held");
        // The dive drains the glide rate each tick, not the climb rate.
        assertEquals(stamina - 10 * AbstractFantasyHorse.DRAIN_GLIDE, horse.getStamina(), 1e-4F);

        PayloadRegistrar.receiveOnServer(new SprintKeyState.Payload(false), rider);
        assertFalse(SprintKeyState.isHeld(rider));
        // Sprint is released and stamina emptied, so the sink comes from exhaustion alone.
        horse.setStamina(0.0F);
        y = horse.getY();
        tick(5);
        assertTrue(horse.getY() < y, "an exhausted horse cannot climb");
        // Stamina stays at zero and does not go below it.
        assertEquals(0.0F, horse.getStamina());

        // A player who leaves is forgotten.
        PayloadRegistrar.receiveOnServer(new SprintKeyState.Payload(true), rider);
        // The logout event is posted straight to the event bus, just as a real logout would post
        // it.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(rider));
        assertFalse(SprintKeyState.isHeld(rider));
    }

    @Test
    void flightEndsInWaterAndStaminaRefillsOnTheGround() throws Exception {
        PegasusEntity horse = ridden(ModEntities.PEGASUS, JUMP);
        tick(2);
        assertTrue(horse.isFlying());
        // A fall distance is planted while flying, and one tick must clear it.
        horse.fallDistance = 12.0;
        tick(1);
        assertEquals(0.0, horse.fallDistance, "no fall distance builds up in flight");

        // Water at the horse's own block position.
        level.setBlock(horse.blockPosition(), Blocks.WATER.defaultBlockState(), 3);
        tick(1);
        assertFalse(horse.isFlying());
        // The water is removed again, so it does not affect the regen check.
        level.setBlock(horse.blockPosition(), Blocks.AIR.defaultBlockState(), 3);

        ((ServerPlayer) horse.getFirstPassenger()).setLastClientInput(Input.EMPTY);
        horse.setStamina(0.5F);
        Field ground = Entity.class.getDeclaredField("onGround");
        ground.setAccessible(true);
        // The protected on-ground flag is set by reflection on Entity's declared field.
        ground.setBoolean(horse, true);
        tick(4);
        // Four ticks of regen from 0.5.
        assertEquals(0.5F + 4 * AbstractFantasyHorse.REGEN, horse.getStamina(), 1e-4F);
    }
}
