/*
 * Exercises the fantasy portal against a running host. A 2-by-3 crying-obsidian frame is built at
 * a fixed spot in the overworld and lit by posting a right-click event with an ender eye. Results
 * are read by counting portal blocks in the interior. Breaking is acted out as the host's break
 * event, then setting the block to air, then a server tick, and the interior is checked only after
 * that tick. Travel tests stand players or a ridden unicorn in the lit portal, tick until they
 * change level, and read the return portal from the server-wide link table. All tests share one
 * level and one fixture player, so cleanUp clears the frame area and the player's hand after each.
 */
package com.soldelio.jrhfantasy.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.UnicornEntity;
import com.soldelio.jrhfantasy.registry.ModBlocks;
import com.soldelio.jrhfantasy.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The fantasy gate: lit by an ender eye through the host's right-click event, dissolved by breaking its frame; its links. */
class FantasyPortalTest {
    /** Interior 2 wide x 3 tall, along X, at z = PLANE; bottom frame row at y = 100. */
    private static final int X0 = 9000;
    /**
     * X0 is the interior's west column; the side columns sit at X0 - 1 and X0 + 2, and frame,
     * portalBlocks and cleanUp all derive their ranges from X0 and PLANE.
     */
    private static final int PLANE = 9000;

    /**
     * Building, counting and clearing all use this one level, and the first test asserts the
     * fixture player stands in it.
     */
    private static ServerLevel level() {
        return HostFixture.overworld();
    }

    /**
     * Lays the bottom row at y 100 and the top row at y 104 over the two interior columns, and the
     * side columns for y 101 to 103, so the four corners stay empty. With complete false the right
     * side's middle block at y 102 is skipped, which gives the one-block gap the refusal test
     * needs. Flag 3 updates neighbours and sends the change to clients.
     */
    private static void frame(boolean complete) {
        BlockState obsidian = Blocks.CRYING_OBSIDIAN.defaultBlockState();
        for (int x = X0; x <= X0 + 1; x++) {
            level().setBlock(new BlockPos(x, 100, PLANE), obsidian, 3);
            level().setBlock(new BlockPos(x, 104, PLANE), obsidian, 3);
        }
        for (int y = 101; y <= 103; y++) {
            level().setBlock(new BlockPos(X0 - 1, y, PLANE), obsidian, 3);
            if (complete || y != 102) level().setBlock(new BlockPos(X0 + 2, y, PLANE), obsidian, 3);
        }
    }

    /** The player right-clicks {@code pos} with what is in the main hand, as the host posts it. */
    private static PlayerInteractEvent.RightClickBlock click(ServerPlayer player, BlockPos pos) {
        // The hit faces UP at the block's centre. post returns the same event object, so callers
        // read isCanceled and the cancellation result that the handlers set.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit));
    }

    /**
     * Counts the six interior cells, x X0..X0+1 by y 101..103, that hold the portal block: 6 means
     * fully lit, 0 means unlit or dissolved.
     */
    private static int portalBlocks() {
        int n = 0;
        for (int x = X0; x <= X0 + 1; x++)
            for (int y = 101; y <= 103; y++)
                if (level().getBlockState(new BlockPos(x, y, PLANE)).is(ModBlocks.FANTASY_PORTAL)) n++;
        return n;
    }

    @AfterEach
    void cleanUp() {
        // Clears x X0-1..X0+2 by y 100..104, which covers the frame, its corners and the interior,
        // including the block the corner test adds.
        for (int x = X0 - 1; x <= X0 + 2; x++)
            for (int y = 100; y <= 104; y++)
                level().setBlock(new BlockPos(x, y, PLANE), Blocks.AIR.defaultBlockState(), 3);
        // The hand is emptied because the next test gets the same fixture player.
        HostFixture.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    @Test
    void anEnderEyeLightsTheFrameAndBreakingTheFrameDissolvesIt() {
        ServerPlayer player = HostFixture.player();
        assertSame(level(), player.level(), "the player stands in the overworld");
        frame(true);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.ENDER_EYE, 2));

        // A click on the bottom frame row holding two eyes: the handler cancels vanilla use with
        // SUCCESS_SERVER, fills all six cells on the X axis along which the frame runs, and leaves
        // one eye of the two.
        PlayerInteractEvent.RightClickBlock event = click(player, new BlockPos(X0, 100, PLANE));
        assertTrue(event.isCanceled());
        assertEquals(InteractionResult.SUCCESS_SERVER, event.getCancellationResult());
        assertEquals(6, portalBlocks());
        assertEquals(Direction.Axis.X, level().getBlockState(new BlockPos(X0, 101, PLANE)).getValue(FantasyPortalBlock.AXIS));
        assertEquals(1, player.getMainHandItem().getCount(), "one eye is spent");

        // The player breaks a side of the frame: the host posts the break, the block goes, the tick ends.
        BlockPos side = new BlockPos(X0 - 1, 102, PLANE);
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level(), side, level().getBlockState(side), player));
        level().setBlock(side, Blocks.AIR.defaultBlockState(), 3);
        HostFixture.server().tickServer();
        assertEquals(0, portalBlocks());
    }

    @Test
    void breakingACornerOfTheFrameLeavesThePortalLit() {
        ServerPlayer player = HostFixture.player();
        frame(true);
        // X0-1 at y 100 is the bottom-left corner, which frame() leaves empty; it is filled here
        // only so there is something to break.
        BlockPos corner = new BlockPos(X0 - 1, 100, PLANE);
        level().setBlock(corner, Blocks.CRYING_OBSIDIAN.defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.ENDER_EYE));
        click(player, new BlockPos(X0, 100, PLANE));
        assertEquals(6, portalBlocks());

        // Corners are no part of the frame, as with a nether portal.
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level(), corner, level().getBlockState(corner), player));
        level().setBlock(corner, Blocks.AIR.defaultBlockState(), 3);
        HostFixture.server().tickServer();
        // Still 6 after the same post, remove and tick sequence used for the side.
        assertEquals(6, portalBlocks());
    }

    /** Lights the frame with an eye and lays natural ground on the far side, where the return portal is built. */
    private static ServerLevel lightWithGroundBeyond() {
        ServerLevel fantasy = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);
        frame(true);
        ServerPlayer lighter = HostFixture.player();
        lighter.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.ENDER_EYE));
        click(lighter, new BlockPos(X0, 100, PLANE));
        assertEquals(6, portalBlocks());
        // A 9-by-7 stone layer at y 79 in the fantasy level, x X0-3..X0+5 and z PLANE-3..PLANE+3,
        // around the frame's coordinates.
        for (BlockPos p : BlockPos.betweenClosed(X0 - 3, 79, PLANE - 3, X0 + 5, 79, PLANE + 3)) {
            fantasy.setBlock(p, Blocks.STONE.defaultBlockState(), 3);
        }
        return fantasy;
    }

    @Test
    void aPlayerStandingInTheLitPortalArrivesInTheFantasyLevelAndComesBack() {
        ServerLevel fantasy = lightWithGroundBeyond();
        ServerPlayer traveller = new ServerPlayer(HostFixture.server(), level(), "Traveller");
        // A fresh player in the lower interior cell at X0, centred on the block, so it stands
        // inside the portal.
        traveller.setPos(X0 + 0.5, 101, PLANE + 0.5);
        level().addFreshEntity(traveller);

        // At most 5 ticks; the loop stops as soon as the level changes, and the assert below
        // reports it if it never does.
        for (int i = 0; i < 5 && traveller.level() != fantasy; i++) HostFixture.server().tickServer();
        assertSame(fantasy, traveller.level(), "the portal took the player nowhere");
        // The link table is keyed by a portal block's global position: the lower interior cell
        // must lead to a fantasy-level position that holds a portal block.
        GlobalPos back = FantasyPortalLinks.get(HostFixture.server()).partner(GlobalPos.of(Level.OVERWORLD, new BlockPos(X0, 101, PLANE)));
        assertEquals(JrhFantasy.FANTASY_LEVEL, back.dimension());
        assertTrue(fantasy.getBlockState(back.pos()).is(ModBlocks.FANTASY_PORTAL), "no return portal was built");

        // Out of the portal's cooldown, into the return portal: back in front of the portal the player came through.
        for (int i = 0; i < 20; i++) HostFixture.server().tickServer();
        // Same-level teleportTo centres the traveller on the partner block's X and Z, at that
        // block's height.
        traveller.teleportTo(back.pos().getX() + 0.5, back.pos().getY(), back.pos().getZ() + 0.5);
        for (int i = 0; i < 5 && traveller.level() != level(); i++) HostFixture.server().tickServer();
        assertSame(level(), traveller.level(), "the return portal took the player nowhere");
        // Arrival is one block north of the lower interior cell, at z PLANE-1, outside the frame's
        // north face.
        assertEquals(new BlockPos(X0, 101, PLANE - 1), traveller.blockPosition());
        // The extra player is removed so it does not remain in the shared overworld.
        level().removeEntity(traveller);
    }

    @Test
    void aPlayerRidingAUnicornThroughTheLitPortalArrivesRidingItAndStays() {
        ServerLevel fantasy = lightWithGroundBeyond();
        UnicornEntity unicorn = ModEntities.UNICORN.create(level(), EntitySpawnReason.COMMAND);
        unicorn.setTamed(true);
        // X0+1 is the second interior column, so the unicorn stands in the portal.
        unicorn.setPos(X0 + 1, 101, PLANE + 0.5);
        level().addFreshEntity(unicorn);
        ServerPlayer rider = new ServerPlayer(HostFixture.server(), level(), "Rider");
        level().addFreshEntity(rider);
        // startRiding must succeed, or the rest would follow an unridden unicorn.
        assertTrue(rider.startRiding(unicorn));

        // Up to 5 ticks for the crossing; then, across 20 more ticks and checked before each one,
        // mount and rider must stay in the fantasy level with the rider still mounted.
        for (int i = 0; i < 5 && unicorn.level() != fantasy; i++) HostFixture.server().tickServer();
        for (int i = 0; i < 20; i++) {
            assertSame(fantasy, unicorn.level(), "the unicorn is not in the fantasy level after tick " + i);
            assertSame(fantasy, rider.level());
            assertSame(unicorn, rider.getVehicle(), "the rider arrived without the unicorn");
            HostFixture.server().tickServer();
        }
        // Dismount first, then remove both from the fantasy level, where they ended up.
        rider.stopRiding();
        fantasy.removeEntity(rider);
        fantasy.removeEntity(unicorn);
    }

    @Test
    void aFrameWithAGapRefusesTheEyeAndKeepsIt() {
        ServerPlayer player = HostFixture.player();
        // frame(false) leaves the gap at X0+2, y 102.
        frame(false);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.ENDER_EYE, 2));

        // A gapped frame still cancels the click, but with FAIL: nothing is lit and both eyes
        // remain.
        PlayerInteractEvent.RightClickBlock event = click(player, new BlockPos(X0, 100, PLANE));
        assertTrue(event.isCanceled());
        assertEquals(InteractionResult.FAIL, event.getCancellationResult());
        assertEquals(0, portalBlocks());
        assertEquals(2, player.getMainHandItem().getCount());

        // Another block, or another item, is left to its vanilla use.
        assertFalse(click(player, new BlockPos(X0 + 5, 100, PLANE)).isCanceled());
        // Bread on the same frame block leaves the event uncancelled too, so an item other than
        // the eye is not handled.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BREAD));
        assertFalse(click(player, new BlockPos(X0, 100, PLANE)).isCanceled());
    }

    @Test
    void insideTheFantasyLevelAnEndPortalFrameRefusesTheEye() {
        ServerPlayer player = HostFixture.player();
        ServerLevel from = player.level();
        ServerLevel fantasy = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);
        // The fixture player's level and position are saved here and restored in finally, so later
        // tests find it where it was.
        double ox = player.getX(), oy = player.getY(), oz = player.getZ();
        BlockPos end = new BlockPos(X0, 100, PLANE + 50);
        try {
            player.teleportTo(fantasy, X0 + 0.5, 101, PLANE + 50.5, Set.of(), 0F, 0F, false);
            fantasy.setBlock(end, Blocks.END_PORTAL_FRAME.defaultBlockState(), 3);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.ENDER_EYE));
            PlayerInteractEvent.RightClickBlock event = click(player, end);
            // Inside the fantasy level the eye is refused on an End portal frame: the result is
            // FAIL and the count stays at 1.
            assertEquals(InteractionResult.FAIL, event.getCancellationResult());
            assertEquals(1, player.getMainHandItem().getCount());
        } finally {
            fantasy.setBlock(end, Blocks.AIR.defaultBlockState(), 3);
            player.teleportTo(from, ox, oy, oz, Set.of(), 0F, 0F, false);
        }
    }

    @Test
    void portalLinksGoBothWaysAndALinkReplacesTheOldOne() {
        FantasyPortalLinks links = FantasyPortalLinks.get(HostFixture.server());
        // get must hand back the same instance for the same server.
        assertSame(links, FantasyPortalLinks.get(HostFixture.server()), "one table per server");
        GlobalPos a = GlobalPos.of(Level.OVERWORLD, new BlockPos(1, 70, 1));
        GlobalPos b = GlobalPos.of(JrhFantasy.FANTASY_LEVEL, new BlockPos(1, 80, 1));
        GlobalPos c = GlobalPos.of(JrhFantasy.FANTASY_LEVEL, new BlockPos(500, 80, 1));

        // link is symmetric: after linking a and b, each resolves to the other.
        links.link(a, b);
        assertEquals(b, links.partner(a));
        assertEquals(a, links.partner(b));

        // Relinking a to c drops the b side, so b resolves to null instead of still pointing at a.
        links.link(a, c);
        assertEquals(c, links.partner(a));
        assertNull(links.partner(b), "the old partner no longer leads back");

        // unlink on one end clears both directions: c is given, and a loses its partner as well.
        links.unlink(c);
        assertNull(links.partner(a));
        assertNull(links.partner(c));
    }
}
