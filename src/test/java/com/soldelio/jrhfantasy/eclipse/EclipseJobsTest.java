/*
 * Drives the eclipse cycle on the running server. It covers the schedule's pure functions over a
 * settings record, then the clock that stores a run-tick count for the server, and the rules,
 * blocks and items that read that clock. Most tests move time with runAt. keepClock saves the
 * stored run ticks before each test and restoreClock writes them back afterwards, so a test that
 * jumps into a double eclipse does not leave later tests inside one. Each test builds at its own
 * distant coordinates, and the finally blocks remove temporary players and restore day time.
 */
package com.soldelio.jrhfantasy.eclipse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.registry.ModBlocks;
import com.soldelio.jrhfantasy.registry.ModItems;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.attribute.BedRule;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The eclipse cycle on the server: the schedule, the clock, the rules the mixins apply, the gate and the Almanac. */
class EclipseJobsTest {
    /**
     * Set by keepClock before each test; savedRun is what restoreClock writes back.
     */
    private MinecraftServer server;
    private long savedRun;

    /** The first double eclipse of the default cycle (every doubleEvery-th day). */
    private static EclipseSchedule.Eclipse firstDouble() {
        // Uses the live settings from EclipseSettings.get(), unlike the schedule test, which uses
        // DEFAULTS; the search starts from tick 0.
        return EclipseSchedule.nextOfKind(0, EclipseSchedule.Kind.DOUBLE, EclipseSettings.get());
    }

    private void runAt(long t) {
        EclipseClock.get(server).setRunTicks(server, t);
    }

    @BeforeEach
    void keepClock() {
        server = HostFixture.server();
        savedRun = EclipseClock.get(server).runTicks();
    }

    @AfterEach
    void restoreClock() {
        runAt(savedRun);
    }

    @Test
    void scheduleCyclesKindsWarnsAndRamps() {
        // DEFAULTS keeps this test independent of whatever settings the server has loaded.
        EclipseSettings s = EclipseSettings.DEFAULTS;
        EclipseSchedule.Eclipse first = EclipseSchedule.next(0, s);
        // Index 0 is green and starts at offsetTicks, index 1 is blue, and index doubleEvery - 1
        // is double, lasting doubleTicks. For example, with doubleEvery 5, eclipse(4) is the
        // double one.
        assertEquals(EclipseSchedule.Kind.GREEN, first.kind());
        assertEquals(s.offsetTicks(), first.start());
        assertEquals(EclipseSchedule.Kind.BLUE, EclipseSchedule.eclipse(1, s).kind());
        assertEquals(EclipseSchedule.Kind.DOUBLE, EclipseSchedule.eclipse(s.doubleEvery() - 1, s).kind());
        assertEquals(s.doubleTicks(), EclipseSchedule.eclipse(s.doubleEvery() - 1, s).length());

        assertEquals(EclipseSchedule.State.NONE, EclipseSchedule.state(0, s));
        // The warning window opens exactly warningTicks before start. For example, with start 1000
        // and warningTicks 200, tick 800 is WARNING and tick 799 is NONE.
        assertEquals(EclipseSchedule.State.WARNING, EclipseSchedule.state(first.start() - s.warningTicks(), s));
        assertEquals(EclipseSchedule.State.NONE, EclipseSchedule.state(first.start() - s.warningTicks() - 1, s));
        assertEquals(EclipseSchedule.State.GREEN, EclipseSchedule.state(first.start(), s));
        // At end() the state is already NONE, so the end tick is outside the eclipse.
        assertEquals(EclipseSchedule.State.NONE, EclipseSchedule.state(first.end(), s), "the end tick is still eclipsed");
        // With the cycle disabled, even the middle of an eclipse reads as NONE.
        assertEquals(EclipseSchedule.State.NONE, EclipseSchedule.state(first.mid(), s.withEnabled(false)));

        // The green factor ramps from near 0 at start to near 1 at mid. A green eclipse has a blue
        // factor of exactly 0, and a double one has both factors near 1 at mid.
        assertTrue(EclipseSchedule.greenFactor(first.mid(), s) > 0.99f);
        assertEquals(0f, EclipseSchedule.blueFactor(first.mid(), s));
        assertTrue(EclipseSchedule.greenFactor(first.start(), s) < 0.01f);
        EclipseSchedule.Eclipse dbl = EclipseSchedule.eclipse(s.doubleEvery() - 1, s);
        assertTrue(EclipseSchedule.greenFactor(dbl.mid(), s) > 0.99f && EclipseSchedule.blueFactor(dbl.mid(), s) > 0.99f);
    }

    @Test
    void clockEntersTheEclipseInItsLedgerAndBringsCreaturesToFantasyPlayers() {
        ServerLevel fantasy = server.getLevel(JrhFantasy.FANTASY_LEVEL);
        BlockPos feet = new BlockPos(-30000, 100, -30000);
        Block stone = Blocks.STONE;
        // Stone from -26 to 26 on each axis, a 53 by 53 floor just below the watcher's feet; flag
        // 2 updates without neighbor notifications.
        for (int dx = -26; dx <= 26; dx++) {
            for (int dz = -26; dz <= 26; dz++) fantasy.setBlock(feet.offset(dx, -1, dz), stone.defaultBlockState(), 2);
        }
        ServerPlayer watcher = new ServerPlayer(server, fantasy, "Watcher");
        watcher.setPos(feet.getX() + 0.5, feet.getY(), feet.getZ() + 0.5);
        fantasy.addFreshEntity(watcher);
        // The watcher joins both the level and the server's player list; the finally block removes
        // it from both, so later tests see no extra player.
        server.getPlayers().add(watcher);
        try {
            EclipseSchedule.Eclipse dbl = firstDouble();
            // One tick before start, then a single server tick moves the live clock onto start.
            runAt(dbl.start() - 1);
            server.tickServer();
            assertEquals(dbl.start(), EclipseClock.liveRunTicks());
            assertEquals(EclipseSchedule.State.DOUBLE, EclipseClock.stateNow(server));
            List<EclipseClock.LedgerEntry> ledger = EclipseClock.get(server).ledger();
            // The last ledger entry is the eclipse just entered, recorded by index and by the kind
            // string.
            EclipseClock.LedgerEntry last = ledger.get(ledger.size() - 1);
            assertEquals(dbl.index(), last.index());
            assertEquals("double", last.kind());

            // Searches 30 blocks around the watcher, which covers the stone floor.
            List<Mob> near = fantasy.getEntitiesOfClass(Mob.class, watcher.getBoundingBox().inflate(30));
            assertTrue(near.stream().anyMatch(m -> m.getType() == EclipseEntities.ECLIPSE_FLYTRAP), "no flytrap came: " + near);
            assertTrue(near.stream().anyMatch(m -> m.getType() == EclipseEntities.SKY_WISP), "no sky wisp came: " + near);
            // The creatures found are removed so they do not linger into other tests.
            near.forEach(fantasy::removeEntity);
        } finally {
            server.getPlayers().remove(watcher);
            fantasy.removeEntity(watcher);
        }
    }

    @Test
    void eclipseCreaturesLeaveWhenNoPlayerHasBeenNearLongEnoughUnlessNamed() {
        ServerLevel fantasy = server.getLevel(JrhFantasy.FANTASY_LEVEL);
        Mob trap = EclipseEntities.ECLIPSE_FLYTRAP.create(fantasy, EntitySpawnReason.EVENT);
        // Placed far from every player, so it counts as alone.
        trap.snapTo(650000.5, 100, 650000.5, 0, 0);
        long start = fantasy.getGameTime();
        // -1 means no timer yet; the call returns the current game time as the timer's start.
        assertEquals(start, EclipseCreatures.stayOrLeave(fantasy, trap, -1), "the first lonely tick starts the timer");
        fantasy.tickTime();
        // One tick later, passing the stored start returns it unchanged.
        assertEquals(start, EclipseCreatures.stayOrLeave(fantasy, trap, start), "the timer restarted");
        // Together with the tick above, LEAVE_AFTER_TICKS ticks have now passed since start, and
        // the result becomes Long.MIN_VALUE.
        for (int i = 1; i < EclipseCreatures.LEAVE_AFTER_TICKS; i++) fantasy.tickTime();
        assertEquals(Long.MIN_VALUE, EclipseCreatures.stayOrLeave(fantasy, trap, start), "the creature stayed on alone");
        trap.setCustomName(net.minecraft.network.chat.Component.literal("Fern"));
        // With a custom name, the same call returns the current game time instead of
        // Long.MIN_VALUE.
        assertEquals(fantasy.getGameTime(), EclipseCreatures.stayOrLeave(fantasy, trap, start), "a named creature left");

        // At tick 0, mayLive is false in fantasy. In the middle of a double eclipse it is true for
        // both flag values, and in the overworld it stays false.
        runAt(0);
        assertFalse(EclipseCreatures.mayLive(fantasy, true), "creatures may live in a clear sky");
        runAt(firstDouble().mid());
        assertTrue(EclipseCreatures.mayLive(fantasy, true) && EclipseCreatures.mayLive(fantasy, false));
        assertFalse(EclipseCreatures.mayLive(HostFixture.overworld(), true), "creatures may live outside fantasy");
    }

    @Test
    void eclipseDarkensTheFantasySkyRefusesBedsAndStopsSunBurn() throws Exception {
        ServerLevel fantasy = server.getLevel(JrhFantasy.FANTASY_LEVEL);
        ServerLevel overworld = HostFixture.overworld();
        long fantasyDay = fantasy.getDayTime();
        long overworldDay = overworld.getDayTime();
        // Both levels get the same day time, so any difference in darkness comes only from the
        // eclipse; the saved times are restored in finally.
        fantasy.setDayTime(1000);
        overworld.setDayTime(1000);
        Mob walker = EntityTypes.ZOMBIE.create(fantasy, EntitySpawnReason.COMMAND);
        walker.snapTo(30040.5, 200, 30000.5, 0, 0);
        // isSunBurnTick is not public, so it is reached by reflection.
        Method sunBurn = Mob.class.getDeclaredMethod("isSunBurnTick");
        sunBurn.setAccessible(true);
        ServerPlayer sleeper = new ServerPlayer(server, fantasy, "Sleeper");
        sleeper.setPos(30060.5, 100, 30000.5);
        // Any registered bed block will do; the first one found is used.
        BedBlock bed = (BedBlock) BuiltInRegistries.BLOCK.stream().filter(b -> b instanceof BedBlock).findFirst().orElseThrow();
        BlockPos bedPos = new BlockPos(30060, 100, 30000);
        try {
            runAt(0);
            // Sky darkness is recomputed after every clock change, before getSkyDarken is read.
            fantasy.updateSkyBrightness();
            assertEquals(0, fantasy.getSkyDarken());
            assertTrue((Boolean) sunBurn.invoke(walker), "no sun burn in a clear fantasy day");
            // At tick 0 the right side of the returned Either is present; during the eclipse
            // below, the left side is.
            assertTrue(sleeper.startSleepInBed(bed, bed.defaultBlockState(), new BedRule(), bedPos).right().isPresent());

            runAt(firstDouble().mid());
            fantasy.updateSkyBrightness();
            overworld.updateSkyBrightness();
            // Fantasy darkens by exactly EclipseRules.eclipseDarken(), at least 4, while the
            // overworld at the same day time stays at 0.
            assertEquals(EclipseRules.eclipseDarken(), fantasy.getSkyDarken());
            assertTrue(fantasy.getSkyDarken() >= 4, "the double eclipse took only " + fantasy.getSkyDarken());
            assertEquals(0, overworld.getSkyDarken(), "the eclipse darkened the overworld");
            assertFalse((Boolean) sunBurn.invoke(walker), "the sun burns under the eclipse");
            assertTrue(sleeper.startSleepInBed(bed, bed.defaultBlockState(), new BedRule(), bedPos).left().isPresent(),
                    "a bed let the player sleep through the eclipse");
        } finally {
            fantasy.setDayTime(fantasyDay);
            overworld.setDayTime(overworldDay);
            fantasy.updateSkyBrightness();
        }
    }

    /** A growing-obsidian frame around a 2 x 3 interior on the X axis; returns the bottom-left interior cell. */
    private static BlockPos frame(ServerLevel level, BlockPos corner) {
        // A 4 wide by 5 tall ring in the XY plane; the interior is x 1 to 2 and y 1 to 3, which is
        // 2 by 3 cells, starting at corner plus (1, 1, 0).
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 5; y++) {
                if (x == 0 || x == 3 || y == 0 || y == 4) level.setBlock(corner.offset(x, y, 0), ModBlocks.GROWING_OBSIDIAN.defaultBlockState(), 3);
            }
        }
        return corner.offset(1, 1, 0);
    }

    private static boolean interiorIsGate(ServerLevel level, BlockPos inside) {
        // True only if all six interior cells hold gate blocks.
        for (int x = 0; x < 2; x++) {
            for (int y = 0; y < 3; y++) {
                if (!level.getBlockState(inside.offset(x, y, 0)).is(ModBlocks.ECLIPSE_GATE)) return false;
            }
        }
        return true;
    }

    @Test
    void greenFlameLightsAnObsidianFrameOnlyInADoubleEclipseInFantasy() {
        ServerLevel fantasy = server.getLevel(JrhFantasy.FANTASY_LEVEL);
        BlockPos early = frame(fantasy, new BlockPos(30100, 100, 30000));
        runAt(0);
        // Placing the flame triggers a gate attempt, and its outcome is read from the static
        // GreenFlameBlock.LAST right after.
        fantasy.setBlock(early, ModBlocks.GREEN_FLAME.defaultBlockState(), 3);
        assertEquals(EclipseGate.Result.NOT_DOUBLE, GreenFlameBlock.LAST);
        assertFalse(interiorIsGate(fantasy, early));

        BlockPos lit = frame(fantasy, new BlockPos(30110, 100, 30000));
        runAt(firstDouble().mid());
        fantasy.setBlock(lit, ModBlocks.GREEN_FLAME.defaultBlockState(), 3);
        assertEquals(EclipseGate.Result.LIT, GreenFlameBlock.LAST);
        assertTrue(interiorIsGate(fantasy, lit), "the frame was not filled with gate");
        // A frame built along X gives a gate on the X axis.
        assertEquals(Direction.Axis.X, fantasy.getBlockState(lit).getValue(EclipseGateBlock.AXIS));

        ServerLevel overworld = HostFixture.overworld();
        BlockPos home = frame(overworld, new BlockPos(30120, 100, 30000));
        // The clock is still at the double eclipse's middle from above, so NOT_FANTASY comes from
        // the dimension and not from the schedule.
        overworld.setBlock(home, ModBlocks.GREEN_FLAME.defaultBlockState(), 3);
        assertEquals(EclipseGate.Result.NOT_FANTASY, GreenFlameBlock.LAST);

        BlockPos open = new BlockPos(30130, 100, 30000);
        fantasy.setBlock(open.below(), Blocks.STONE.defaultBlockState(), 3);
        // A lone flame on stone, still during the double eclipse, finds no frame.
        fantasy.setBlock(open, ModBlocks.GREEN_FLAME.defaultBlockState(), 3);
        assertEquals(EclipseGate.Result.NO_FRAME, GreenFlameBlock.LAST);
    }

    /** The player uses sky flint on the top of the frame's floor, inside the frame. */
    private static void strike(ServerPlayer player, BlockPos inside) {
        // The hit targets the top face of the block under the interior cell, so the flame is
        // placed in that cell.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(inside.below()), Direction.UP, inside.below(), false);
        player.getMainHandItem().getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    @Test
    void skyFlintSetsGreenFlameThatLightsAFrameInADoubleEclipse() {
        ServerLevel fantasy = server.getLevel(JrhFantasy.FANTASY_LEVEL);
        ServerPlayer lighter = new ServerPlayer(server, fantasy, "Lighter");
        ItemStack flint = new ItemStack(ModItems.SKY_FLINT, 2);
        lighter.setItemInHand(InteractionHand.MAIN_HAND, flint);

        BlockPos idle = frame(fantasy, new BlockPos(30140, 100, 30000));
        runAt(0);
        // At tick 0 the flame is placed and stays a flame, and one of the two flints is used up.
        strike(lighter, idle);
        assertTrue(fantasy.getBlockState(idle).is(ModBlocks.GREEN_FLAME), "no Green Flame burns in the frame");
        assertEquals(1, flint.getCount());

        BlockPos lit = frame(fantasy, new BlockPos(30150, 100, 30000));
        runAt(firstDouble().mid());
        // The second strike lights the gate and uses the last flint, so the stack is left empty.
        strike(lighter, lit);
        assertTrue(interiorIsGate(fantasy, lit), "the flint's flame did not light the gate");
        assertTrue(flint.isEmpty());
    }

    @Test
    void greenFlameGoesOutWhenItsFloorIsBroken() {
        ServerLevel overworld = HostFixture.overworld();
        // Same coordinates as a frame above, but in the overworld, a different level.
        BlockPos flame = new BlockPos(30140, 100, 30000);
        overworld.setBlock(flame.below(), Blocks.STONE.defaultBlockState(), 3);
        overworld.setBlock(flame, ModBlocks.GREEN_FLAME.defaultBlockState(), 3);
        assertTrue(overworld.getBlockState(flame).is(ModBlocks.GREEN_FLAME));
        // Breaking the floor without drops must remove the flame above it.
        overworld.destroyBlock(flame.below(), false);
        assertTrue(overworld.getBlockState(flame).isAir(), "the flame outlived its floor");
    }

    @Test
    void almanacRewritesItsPagesFromTheLiveClockAndIsSoldOnce() {
        ServerLevel fantasy = server.getLevel(JrhFantasy.FANTASY_LEVEL);
        ServerPlayer reader = new ServerPlayer(server, fantasy, "Reader");
        ItemStack book = new ItemStack(ModItems.ALMANAC);
        reader.setItemInHand(InteractionHand.MAIN_HAND, book);

        runAt(firstDouble().mid());
        // Using the Almanac rewrites the pages on the held stack, which is read back from the same
        // ItemStack.
        ModItems.ALMANAC.use(fantasy, reader, InteractionHand.MAIN_HAND);
        WrittenBookContent during = book.get(DataComponents.WRITTEN_BOOK_CONTENT);
        assertNotNull(during, "the Almanac wrote no pages");
        assertTrue(during.pages().get(0).raw().getString().contains("double eclipse is upon the sky"));

        // The same book, used again at tick 0, gets its first page rebuilt.
        runAt(0);
        ModItems.ALMANAC.use(fantasy, reader, InteractionHand.MAIN_HAND);
        assertTrue(book.get(DataComponents.WRITTEN_BOOK_CONTENT).pages().get(0).raw().getString().contains("clear of eclipses"),
                "the pages were not rebuilt from the clock");

        MerchantOffers offers = new MerchantOffers();
        // ensure returns true when it adds the offer and false when the offer is already there, so
        // the list keeps one entry.
        assertTrue(AlmanacSale.ensure(offers));
        assertFalse(AlmanacSale.ensure(offers), "the Almanac was added twice");
        assertEquals(1, offers.size());
        assertTrue(offers.get(0).getResult().is(ModItems.ALMANAC));
        assertTrue(offers.get(0).getBaseCostA().is(ModItems.GOLD_COIN));
        // The first cost is PRICE_COINS gold coins.
        assertEquals(AlmanacSale.PRICE_COINS, offers.get(0).getBaseCostA().getCount());
        // Checked with the clock at 0, set above.
        assertNull(EclipseRules.bedProblem(HostFixture.player()), "the overworld player was refused a bed");
    }
}
