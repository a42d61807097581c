package com.soldelio.jrhfantasy.entity.elf.item;

import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.entity.elf.structure.BlockPlacement;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenBlacksmithGenerator;
import com.soldelio.jrhfantasy.gate.DevEnv;
import com.soldelio.jrhfantasy.gate.DevLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * The wall's tower: a round stone-brick tower whose walkway openings sit at the
 * same height as the wall section, so wall, tower and wall form one run.
 *
 * <p>The manifest is built in facing-relative space through {@link WallKitGeometry},
 * so the tower follows the player's facing and its block count does not change with
 * facing. Placement settles on land, refuses if the player stands inside the outline,
 * and runs a fail-closed survey via {@link DeedSiteSurvey}; a refused site sends a
 * chat message instead of building.
 *
 * <p>The counters are reported by {@link #readout()}.
 */
public class GreatWallTowerDeedItem extends ElvenDeedItem {

    /** Half-size of the footprint: 9x9 cells, centre (0,0). */
    public static final int RADIUS = 4;
    /** Shell height in courses. */
    public static final int HEIGHT = 14;
    /** Mid floor level. */
    public static final int FLOOR_Y = 6;
    /** Top floor level. */
    public static final int TOP_FLOOR_Y = 12;
    /** The merlon course: only alternate cells are laid. */
    public static final int TOP_MERLON_Y = 13;

    /**
     * A cell is shell when 3.4 < d <= 4.4 and interior when d <= 3.4. Corner cells such as (4,4),
     * where d is about 5.66, are neither, so they are left empty and the tower comes out round.
     * For example, (4,0) is shell, (3,0) is interior, (3,2) at d 3.6 is shell and (4,2) at d 4.47
     * is outside.
     */
    private static final double OUTER = RADIUS + 0.4, INNER = RADIUS - 0.6;
    private static final BlockState BRICK = Blocks.STONE_BRICKS.defaultBlockState();
    private static final BlockState CRACKED = Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
    private static final BlockState MOSSY = Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
    private static final BlockState FLOOR = Blocks.STONE_BRICKS.defaultBlockState();
    private static final BlockState TORCH = Blocks.TORCH.defaultBlockState();
    private static final BlockState LANTERN = Blocks.LANTERN.defaultBlockState();

    /**
     * These counters are static, so every deed item shares them and they restart at zero with the
     * process. They are reported only through readout().
     */
    public static final AtomicInteger BUILDS = new AtomicInteger();
    public static final AtomicInteger REFUSALS = new AtomicInteger();
    public static final AtomicInteger BLOCKS_PLACED = new AtomicInteger();
    public static final AtomicInteger CELLS_SURVEYED = new AtomicInteger();
    /** Mob spawners placed - always 0. */
    public static final AtomicInteger SPAWNERS = new AtomicInteger();
    /** Chests placed - always 0; the tower places none. */
    public static final AtomicInteger CHESTS = new AtomicInteger();

    /** The facing self-test runs once, when the class first loads. */
    private static final String FACING_SELFTEST = WallKitGeometry.selfTest();

    static {
        // The shape is built in facing-relative space, so any facing should give the same count. A
        // mismatch is only logged and never stops the class from loading.
        int north = manifest(Direction.NORTH).size();
        int east = manifest(Direction.EAST).size();
        if (north != east || DevEnv.get("DEEDTRACE") != null) {
            DevLog.println("[jrhfantasy] GREAT WALL TOWER MANIFEST | facing NORTH -> " + north
                    + " blocks | facing EAST -> " + east
                    + " blocks (must match -- the shape does not change with facing)"
                    + (north != east ? "  <-- MISMATCH" : ""));
        }
    }

    public GreatWallTowerDeedItem(Item.Properties properties, ChatFormatting accent, String tooltip) {
        super(properties, accent, tooltip);
    }

    /** Dev/live readout of the tower's dimensions and counters, in one line. */
    public static String readout() {
        // "walkway Y 7" is a literal for the lower row of the walkway openings in manifest();
        // change both together.
        return "[jrhfantasy] GREAT WALL TOWER DEED | radius " + RADIUS + " (footprint 9x9) height " + HEIGHT
                + " | walkway Y 7"
                + " -- SAME AS THE WALL SECTION, so wall-tower-wall is one continuous run"
                + " | blocks placed " + BLOCKS_PLACED.get() + " | builds " + BUILDS.get()
                + " | SURVEY refusals " + REFUSALS.get() + " | cells surveyed " + CELLS_SURVEYED.get()
                + " | spawners " + SPAWNERS.get() + " chests " + CHESTS.get() + " mobs 0 traps 0"
                + " | Blocks.FIRE 0 Blocks.SOUL_FIRE 0 lava 0";
    }

    /** Manifest space -> world, through the shared facing machinery. */
    private static BlockPos cell(Direction out, int a, int y, int w) {
        // Every position in the manifest goes through this one call, which is what keeps the block
        // count the same for every facing.
        return WallKitGeometry.at(out, a, y, w);
    }

    /** The tower in facing-relative space: round shell, floors, door, ladder and lighting. */
    public static List<BlockPlacement> manifest(Direction out) {
        List<BlockPlacement> plan = new ArrayList<>();
        for (int a = -RADIUS; a <= RADIUS; a++) {
            for (int w = -RADIUS; w <= RADIUS; w++) {
                double d = Math.sqrt((double) a * a + (double) w * w);
                boolean shell = d > INNER && d <= OUTER;
                boolean inside = d <= INNER;
                if (shell) {
                    for (int y = 0; y < HEIGHT; y++) {
                        // Two-high openings at walkway height on the +a and -a faces,
                        // where the wall's walkway runs through the tower.
                        boolean slit = (y == 7 || y == 8) && Math.abs(w) <= 1 && Math.abs(a) >= RADIUS - 1;
                        // The doorway, two cells high, on the -w face.
                        boolean gate = a == 0 && w <= -3 && (y == 1 || y == 2);
                        // A shell cell is skipped if it is a walkway opening or the doorway. The
                        // opening rows 7 and 8 lie inside FLOOR_Y..FLOOR_Y+2. The openings are
                        // three cells wide (w -1..1) and appear only at a = ±4, because (3,1) is
                        // interior.
                        boolean slot = (slit && y >= FLOOR_Y && y <= FLOOR_Y + 2) || gate;
                        // The merlon course: cells with odd a + w are left open.
                        boolean crenel = y == TOP_MERLON_Y && (a + w & 1) != 0;
                        if (slot || crenel) {
                            continue;
                        }
                        // The +64 keeps the left operand non-negative, since the least value of
                        // a*7 + w*5 is -48, so % never returns a negative. About 1 cell in 11 gets
                        // each variant, the same way on every build. For example, (4,0,0) gives 92
                        // % 11 = 4, which is plain brick.
                        int mix = (a * 7 + w * 5 + y * 3 + 64) % 11;
                        BlockState block = mix == 0 ? CRACKED : mix == 1 ? MOSSY : BRICK;
                        plan.add(new BlockPlacement(cell(out, a, y, w), block));
                    }
                } else if (inside) {
                    // Interior: ground, mid and top floors.
                    plan.add(new BlockPlacement(cell(out, a, 0, w), FLOOR));
                    if (a != 3 || w != 0) plan.add(new BlockPlacement(cell(out, a, FLOOR_Y, w), FLOOR));
                    plan.add(new BlockPlacement(cell(out, a, TOP_FLOOR_Y, w), FLOOR));
                }
            }
        }

        // The door in the doorway: lower and upper halves.
        BlockState doorBlock = Blocks.OAK_DOOR.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, out);
        // With a = 0, the gate rule leaves a gap only at w = -4 on the shell, so both halves go
        // into that gap. They share the same facing.
        plan.add(new BlockPlacement(cell(out, 0, 1, -RADIUS),
                doorBlock.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER)));
        plan.add(new BlockPlacement(cell(out, 0, 2, -RADIUS),
                doorBlock.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER)));
        // Ladder from the ground floor up to the mid floor.
        BlockState ladder = Blocks.LADDER.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, WallKitGeometry.along(out).getOpposite());
        // The ladder runs from y 1 to 6 at a = 3, w = 0, an interior column backed by the shell at
        // a = 4, and passes through the gap left in the mid floor.
        for (int y = 1; y <= FLOOR_Y; y++) {
            plan.add(new BlockPlacement(cell(out, 3, y, 0), ladder));
        }
        // The lantern hangs at y 5, below the mid floor. The two torches stand on the mid floor (y
        // 6) and on the top floor (y 12).
        plan.add(new BlockPlacement(cell(out, 0, 5, 0), LANTERN.setValue(BlockStateProperties.HANGING, true)));
        plan.add(new BlockPlacement(cell(out, 0, 7, 2), TORCH));
        plan.add(new BlockPlacement(cell(out, 0, 13, 0), TORCH));
        return plan;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The client only reports success; the building and the counting happen on the server.
        if (context.getLevel().isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        Player player = context.getPlayer();
        // Without a server level or a player, nothing is built and the use fails.
        if (context.getLevel() instanceof ServerLevel level && player != null) {
            // The tower faces the way the player faces.
            Direction out = player.getDirection();
            List<BlockPlacement> manifest = manifest(out);
            BlockPos clicked = context.getClickedPos();
            // The origin is settled before the player check and the survey, so both of them see
            // the final position.
            BlockPos origin = DeedPlacementHelper.wallFamilyAnchor(player, out).above();
            origin = DeedPlacementHelper.settleOnLand(level, origin, manifest);
            if (DeedPlacementHelper.refuseIfPlayerInside(player, origin, manifest)) {
                return InteractionResult.FAIL;
            }
            DeedSiteSurvey.Result verdict = DeedSiteSurvey.survey(manifest, origin, level::getBlockState);
            // When this reports the use as handled, the method returns before any counter changes.
            if (DeedPlacementHelper.previewOrPlace(player, level, this, origin, manifest,
                    DeedSiteSurvey.describe(verdict, clicked), verdict.clear())) {
                return InteractionResult.SUCCESS_SERVER;
            }
            // Only refusals are counted here. Cells surveyed are added only when the tower is
            // actually built.
            if (!verdict.clear()) {
                REFUSALS.incrementAndGet();
                player.sendSystemMessage(Component.literal("The tower does not fit: "
                        + DeedSiteSurvey.describe(verdict, clicked) + " -- clear it or move along the wall and try again.")
                        .withStyle(ChatFormatting.RED));
                return InteractionResult.FAIL;
            }
            CELLS_SURVEYED.addAndGet(verdict.cellsChecked());
            ElvenBlacksmithGenerator.placeAll(level, origin, manifest);
            BUILDS.incrementAndGet();
            // This adds the length of the manifest, not a count read back from the level.
            BLOCKS_PLACED.addAndGet(manifest.size());
            if (DevTools.DEV_TOOLS) DevLog.println(readout());
            player.sendOverlayMessage(Component.literal("Wall tower raised -- " + manifest.size()
                    + " blocks, door facing " + out.getOpposite().getName() + ", walkway at the wall's height")
                    .withStyle(accent));
            return InteractionResult.SUCCESS_SERVER;
        }
        return InteractionResult.FAIL;
    }
}
