package com.soldelio.jrhfantasy.entity.elf.structure;

import com.soldelio.jrhfantasy.entity.elf.item.GreatWallDeedItem;
import com.soldelio.jrhfantasy.gate.DevEnv;
import com.soldelio.jrhfantasy.gate.DevLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import com.soldelio.jrhfantasy.neoforge.compat.ServerLifecycleEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.entity.SignTextSlot;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * The Elven Blacksmith: a 15x15 octagonal two-storey hall of quartz and diorite with lapis
 * accents, a forge on the ground floor and beds on the upper floor. {@link #generate()} returns
 * a deterministic list of origin-relative {@link BlockPlacement}s with direction-aware block
 * states; {@link #placeAll} and {@link #placeAllGuarded} stamp such a list into a level.
 */
public final class ElvenBlacksmithGenerator {

  public static final int SIZE = 15;
  private static final int MAX = SIZE - 1;  // 14
  private static final int MID = MAX / 2;   // 7

  // Footprint x,z in 0..MAX; CHAMFER cuts the corners into an octagon. The upper storey uses
  // the smaller square UP_LO..UP_HI with UP_CHAMFER corner cuts.
  private static final int CHAMFER = 3;
  private static final int UP_LO = 1, UP_HI = MAX - 1;
  private static final int UP_CHAMFER = 2;

  // Storeys and roof: ground walls up to GROUND_TOP, the deck at DECK_Y, upper walls up to
  // UPPER_TOP, the stepped roof from ROOF_BASE up to the spire at TOP_Y.
  private static final int GROUND_TOP = 5, DECK_Y = 6, UPPER_TOP = 10, ROOF_BASE = 11;
  /**
   * Also fixes where the guarded scan starts for any plan passed to placeAllGuarded, not just this
   * hall's.
   */
  public static final int TOP_Y = 19;

  // Forge work stations and the bill chest.
  public static final BlockPos SMITH_A = new BlockPos(5, 1, 7);  // grindstone
  public static final BlockPos SMITH_B = new BlockPos(9, 1, 7);  // smithing table
  public static final BlockPos SMITH_C = new BlockPos(3, 1, 7);  // blast furnace
  // Bed heads on the upper floor, all facing south.
  public static final BlockPos BED_A = new BlockPos(6, DECK_Y + 1, 12);
  public static final BlockPos BED_B = new BlockPos(8, DECK_Y + 1, 12);
  public static final BlockPos BED_C = new BlockPos(3, DECK_Y + 1, 12);
  public static final BlockPos BILL_CONTAINER = new BlockPos(12, 1, 12);

  // Stair columns, their rails, and the z of the first step.
  private static final int STAIR_XW = 11, STAIR_XE = 12, RAIL_W = 10, RAIL_E = 13;
  private static final int STAIR_Z0 = 4;

  /** Fixed seed for the palette roll, so every build is identical. */
  private static final long SEED = 20260706L;

  /** An item frame to spawn with the structure: position, facing, glow, and the item it holds. */
  public record FrameSpec(BlockPos pos, Direction facing, boolean glow, Item item) {}

  /** A painting to spawn with the structure: position and facing. */
  public record PaintingSpec(BlockPos pos, Direction facing) {}

  public static List<FrameSpec> itemFrames() {
    List<FrameSpec> frames = new ArrayList<>();
    // At y = 3, z = 13, facing north, the frame hangs on the south ground wall at z = 14.
    frames.add(new FrameSpec(new BlockPos(6, DECK_Y - 3, 13), Direction.NORTH, false, Items.IRON_SWORD));
    return frames;
  }

  public static List<PaintingSpec> paintings() {
    List<PaintingSpec> list = new ArrayList<>();
    // Facing east, it hangs on the west wall at x = 0.
    list.add(new PaintingSpec(new BlockPos(1, 4, 7), Direction.EAST));
    // Facing north, it hangs on the upper south wall at z = 13.
    list.add(new PaintingSpec(new BlockPos(7, 9, 12), Direction.NORTH));
    return list;
  }

  // ----------------------------------------------------------------------------------------
  // The generated blueprint: deterministic placements only.
  // ----------------------------------------------------------------------------------------

  public static List<BlockPlacement> generate() {
    // LinkedHashMap keyed by position: later passes overwrite earlier ones at the same cell;
    // the final list is sorted bottom-up.
    List<BlockPlacement> raw = new ArrayList<>();
    // One Random is drawn from by groundWalls, deckAndCornice and upperWalls in that order.
    // Reordering those passes, or adding marble() calls between them, changes every later palette
    // roll.
    Random random = new Random(SEED);
    pad(raw);
    clearInterior(raw);
    groundWalls(raw, random);
    shoulderPillars(raw);
    lapisBelt(raw);
    deckAndCornice(raw, random);
    upperWalls(raw, random);
    stairs(raw);
    door(raw);
    windows(raw);
    roof(raw, random);
    carpetRunner(raw);
    forge(raw);
    banners(raw);
    billContainer(raw);
    bedroom(raw);
    lighting(raw);
    exteriorSign(raw);
    stairwellClearance(raw);
    LinkedHashMap<BlockPos, BlockPlacement> byPos = new LinkedHashMap<>();
    for (BlockPlacement p : raw) byPos.put(p.pos(), p);
    List<BlockPlacement> result = new ArrayList<>(byPos.values());
    // List.sort is stable, so cells at the same y keep their first-insertion order from the map.
    // Re-putting an existing key replaces the value but keeps the key's original slot.
    result.sort(Comparator.comparingInt(p -> p.pos().getY()));
    return result;
  }

  // ----------------------------------------------------------------------------------------
  // Placement
  // ----------------------------------------------------------------------------------------

  /** Placements the guarded pass refused since the last reset; WALLTRACE reads it back. */
  public static final AtomicInteger GUARD_SKIPS = new AtomicInteger();

  // WALLTRACE (dev-only, gated on the WALLTRACE dev setting): on server start, find dry land,
  // lay a stone slab 13 blocks up across the site, and place the Great Wall twice -- once with
  // placeAll and once with placeAllGuarded -- logging how many of its blocks ended up present.
  static {
    // Runs once when the class loads, and registers the hook only when DevEnv yields a WALLTRACE
    // value.
    if (DevEnv.get("WALLTRACE") != null) {
      ServerLifecycleEvents.SERVER_STARTED.register(server -> {
        try {
          ServerLevel overworld = server.overworld();
          // Find dry land first.
          int gx = -1, gy = -1;
          // Forty candidate columns, 512 apart, all at z = 10000.
          for (int sx = 10000; sx < 30480; sx += 512) {
            // 625 is 10000 >> 4, the chunk z of the probe column.
            overworld.getChunk(sx >> 4, 625);  // load the chunk so the surface read is honest
            int y = overworld.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sx, 10000);
            BlockPos under = new BlockPos(sx, y - 1, 10000);
            if (overworld.getBlockState(under).isSolid() && overworld.getFluidState(under).isEmpty()) { gx = sx; gy = y; break; }
          }
          if (gx < 0) { DevLog.println("[jrhfantasy] WALLTRACE no dry ground"); return; }
          List<BlockPlacement> plan = GreatWallDeedItem.manifest(Direction.NORTH);
          // Two sites 300 blocks apart, each under the same stone slab: raw placement, then guarded.
          for (String path : new String[] { "DEED", "GUARDED" }) {
            // The two 81-wide slabs are 300 apart, so they never overlap.
            BlockPos origin = new BlockPos(gx + ("DEED".equals(path) ? 0 : 300), gy, 10000);
            // The slab spans dx -8..72 and dz -10..4 at origin y + 13. The guarded scan starts at
            // origin y + 21 (TOP_Y + 2), so it meets this slab first and sets the floor at origin
            // y + 14 under the whole slab.
            for (int dx = -8; dx <= 72; dx++)
              for (int dz = -10; dz <= 4; dz++)
                overworld.setBlock(new BlockPos(origin.getX() + dx, origin.getY() + 13, origin.getZ() + dz),
                    Blocks.STONE.defaultBlockState(), 3);
            // Reset before each path so the logged count belongs to that path alone.
            GUARD_SKIPS.set(0);
            if ("DEED".equals(path)) placeAll(overworld, origin, plan); else placeAllGuarded(overworld, origin, plan);
            int present = 0;
            // Counts non-air cells only, so planned air always counts as absent.
            for (BlockPlacement p : plan) if (!overworld.getBlockState(origin.offset(p.pos())).isAir()) present++;
            DevLog.println("[jrhfantasy] WALLTRACE " + path + " path | plan " + plan.size()
                + " | GUARD_SKIPS " + GUARD_SKIPS.get() + " | blocks present " + present + " of " + plan.size()
                + " | overhead slab at +13, origin " + origin.getX() + "," + origin.getY() + "," + origin.getZ());
          }
        } catch (Throwable t) { DevLog.println("[jrhfantasy] WALLTRACE THREW " + t); }
      });
    }
  }

  /** Stamps every placement at {@code origin}, signs included. */
  public static void placeAll(ServerLevel level, BlockPos origin, List<BlockPlacement> placements) {
    placeAllImpl(level, origin, placements, false);
  }

  /**
   * Like {@link #placeAll}, but skips every placement below the sampled surface of its column
   * (one above the topmost solid block, scanning down from two above the hall's top). Skips are
   * counted in {@link #GUARD_SKIPS}.
   */
  public static void placeAllGuarded(ServerLevel level, BlockPos origin, List<BlockPlacement> placements) {
    placeAllImpl(level, origin, placements, true);
  }

  private static void placeAllImpl(ServerLevel level, BlockPos origin, List<BlockPlacement> placements, boolean groundGuard) {
    // Surface samples per column, taken once on first use and kept only for this call.
    Map<Long, Integer> surfaceFloor = new HashMap<>();
    for (BlockPlacement p : placements) {
      BlockPos worldPos = origin.offset(p.pos());
      if (groundGuard) {
        // Key packs the column's x and z into one long.
        int minAllowedY = surfaceFloor.computeIfAbsent(
            ((long) worldPos.getX() << 32) ^ (worldPos.getZ() & 0xFFFFFFFFL),
            key -> sampleSurfaceY(level, worldPos.getX(), worldPos.getZ(), origin.getY() + TOP_Y + 2)
        );
        // Only cells strictly below the floor are skipped, air placements included. If the topmost
        // solid block is at 63, the floor is 64 and a pad at origin y = 64 is still placed.
        if (worldPos.getY() < minAllowedY) {
          GUARD_SKIPS.incrementAndGet();
          continue;
        }
      }
      place(level, worldPos, p);
    }
  }

  /** One above the highest non-air, non-replaceable block found scanning down from
   *  {@code scanTopY}; {@code scanTopY - 53} if none is found within 53 blocks. */
  private static int sampleSurfaceY(ServerLevel level, int x, int z, int scanTopY) {
    BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(x, scanTopY, z);
    // Scans 53 cells, from scanTopY down to scanTopY - 52.
    for (int y = scanTopY; y > scanTopY - 53; y--) {
      cursor.setY(y);
      BlockState state = level.getBlockState(cursor);
      // Air and replaceable blocks are passed over, so the floor rests on the first block that
      // would stop a build.
      if (!state.isAir() && !state.canBeReplaced()) return y + 1;
    }
    // With origin y = 64 the scan runs 85..33 and the fallback is 32.
    return scanTopY - 53;
  }

  private static void place(ServerLevel level, BlockPos worldPos, BlockPlacement p) {
    BlockState state = p.state();
    // Skip water where it would evaporate.
    if (state.is(Blocks.WATER) && WaterGuard.waterEvaporatesAt(level, worldPos)) return;
    // Never overwrite a cell the placement rules protect.
    if (PlacementRules.cellBlocksBuild(level.getBlockState(worldPos))) return;
    // Resolve pane/fence connections at place time so they read correctly without a tick.
    if (state.getBlock() instanceof CrossCollisionBlock) {
      // Connections only see neighbours already in the world at this moment.
      state = Block.updateFromNeighbourShapes(state, level, worldPos);
    }
    // Flag 3 notifies neighbours and sends the change to clients.
    level.setBlock(worldPos, state, 3);
    // A door's upper half is placed by hand when its cell is free.
    if (state.getBlock() instanceof DoorBlock
        && state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER
        && !PlacementRules.cellBlocksBuild(level.getBlockState(worldPos.above()))) {
      // When the plan also lists the upper half, as door() does, that later entry lands on this
      // same cell.
      level.setBlock(worldPos.above(),
          state.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER), 3);
    }
    // Applies only when the placement carries lines and the cell now holds a sign entity; a cell
    // skipped above gets no text.
    if (p.signLines() != null && level.getBlockEntity(worldPos) instanceof SignBlockEntity sign) {
      SignText.Mutable lines = sign.getText(SignTextSlot.FRONT).asMutable();
      // At most four lines are set; extra entries are ignored.
      for (int i = 0; i < p.signLines().length && i < 4; i++) {
        lines.setLine(i, Component.literal(p.signLines()[i]));
      }
      SignText text = lines.asImmutable();
      // Both faces get the same text.
      sign.setText(text, SignTextSlot.FRONT);
      sign.setText(text, SignTextSlot.BACK);
    }
  }

  // ----------------------------------------------------------------------------------------
  // Pure octagon geometry -- the footprint is the square MINUS four corner cuts.
  // ----------------------------------------------------------------------------------------

  /** True inside the corner cuts (the footprint lacks its four chamfer triangles). */
  private static boolean cut(int x, int z, int lo, int hi, int ch) {
    // A cell is cut when its x + z distance from any corner is below ch. With ch = 3 each corner
    // loses 6 cells: (0,0), (1,0), (2,0), (0,1), (1,1), (0,2). (3,0) is kept.
    return x - lo + (z - lo) < ch
        || hi - x + (z - lo) < ch
        || x - lo + (hi - z) < ch
        || hi - x + (hi - z) < ch;
  }

  private static boolean inShape(int x, int z, int lo, int hi, int ch) {
    return x >= lo && x <= hi && z >= lo && z <= hi && !cut(x, z, lo, hi, ch);
  }

  /** A wall cell: in the shape with at least one horizontal neighbour outside it. */
  private static boolean isWall(int x, int z, int lo, int hi, int ch) {
    // Diagonal faces come out one cell per row, touching only at corners: (3,0), (2,1), (1,2),
    // (0,3).
    return inShape(x, z, lo, hi, ch) && (!inShape(x - 1, z, lo, hi, ch)
        || !inShape(x + 1, z, lo, hi, ch) || !inShape(x, z - 1, lo, hi, ch) || !inShape(x, z + 1, lo, hi, ch));
  }

  /** Interior = in the shape, every neighbour in the shape. */
  private static boolean isInterior(int x, int z, int lo, int hi, int ch) {
    return inShape(x, z, lo, hi, ch) && !isWall(x, z, lo, hi, ch);
  }

  /** The side of the square nearest the cell; ties resolve west, east, north, then south. */
  private static Direction outward(int x, int z, int lo, int hi) {
    // Example: (2,1) on 0..14 has dN = 1 as the smallest distance, so it faces NORTH.
    int dW = x - lo, dE = hi - x, dN = z - lo, dS = hi - z;
    int min = Math.min(Math.min(dW, dE), Math.min(dN, dS));
    if (dW == min) return Direction.WEST;
    if (dE == min) return Direction.EAST;
    if (dN == min) return Direction.NORTH;
    return Direction.SOUTH;
  }

  // ----------------------------------------------------------------------------------------
  // Passes
  // ----------------------------------------------------------------------------------------

  private static void pad(List<BlockPlacement> out) {
    for (int x = 0; x <= MAX; x++) {
      for (int z = 0; z <= MAX; z++) add(out, x, 0, z, Blocks.SMOOTH_QUARTZ.defaultBlockState());
    }
    // Two quartz stairs step out along each axis at every corner of the pad.
    plinthCorner(out, 0, 0);
    plinthCorner(out, MAX, 0);
    plinthCorner(out, 0, MAX);
    plinthCorner(out, MAX, MAX);
  }

  /** One corner's pair of outward-facing stairs along each axis, on top of the pad. */
  private static void plinthCorner(List<BlockPlacement> out, int cornerX, int cornerZ) {
    Direction outX = cornerX == 0 ? Direction.WEST : Direction.EAST;
    Direction outZ = cornerZ == 0 ? Direction.NORTH : Direction.SOUTH;
    int sx = cornerX == 0 ? 1 : -1, sz = cornerZ == 0 ? 1 : -1;
    // The four stairs land in the corner-cut cells, which no wall pass writes. At (0,0) they go at
    // (1,0) and (2,0) facing north, and at (0,1) and (0,2) facing west.
    add(out, cornerX + sx, 1, cornerZ, quartzStair(outZ, false));
    add(out, cornerX + 2 * sx, 1, cornerZ, quartzStair(outZ, false));
    add(out, cornerX, 1, cornerZ + sz, quartzStair(outX, false));
    add(out, cornerX, 1, cornerZ + 2 * sz, quartzStair(outX, false));
  }

  private static void clearInterior(List<BlockPlacement> out) {
    for (int x = 1; x <= MAX - 1; x++) {
      for (int z = 1; z <= MAX - 1; z++) {
        // This includes the wall ring; groundWalls later overwrite those cells. Air survives only
        // where no later pass writes.
        if (!inShape(x, z, 0, MAX, CHAMFER)) continue;
        // Reaches y = 10, covering the deck layer, which deckAndCornice later fills.
        for (int y = 1; y <= ROOF_BASE - 1; y++) add(out, x, y, z, Blocks.AIR.defaultBlockState());
      }
    }
  }

  /** Ground-floor walls, y=1..GROUND_TOP, in the marble palette. */
  private static void groundWalls(List<BlockPlacement> out, Random random) {
    for (int x = 0; x <= MAX; x++) {
      for (int z = 0; z <= MAX; z++) {
        if (!isWall(x, z, 0, MAX, CHAMFER)) continue;
        for (int y = 1; y <= GROUND_TOP; y++) add(out, x, y, z, marble(random));
      }
    }
  }

  /** Eight quartz pillars at the shoulders where the corner cuts meet the faces, each capped
   *  with an end rod. */
  private static void shoulderPillars(List<BlockPlacement> out) {
    // These are the cells isShoulder matches.
    int[][] shoulders = {{CHAMFER, 0},  {MAX - CHAMFER, 0},
        {0, CHAMFER},  {0, MAX - CHAMFER},
        {CHAMFER, MAX},  {MAX - CHAMFER, MAX},
        {MAX, CHAMFER},  {MAX, MAX - CHAMFER}};
    BlockState pillar = Blocks.QUARTZ_PILLAR.defaultBlockState()
        .setValue(BlockStateProperties.AXIS, Direction.Axis.Y);
    for (int[] s : shoulders) {
      // Later passes replace two cells of each pillar: y = DECK_Y with lapis from deckAndCornice,
      // and y = 1 with a sea lantern from lighting.
      for (int y = 1; y <= UPPER_TOP; y++) add(out, s[0], y, s[1], pillar);
      add(out, s[0], ROOF_BASE, s[1], endRod(Direction.UP));
    }
  }

  /** Lapis belt along the ground-floor walls at GROUND_TOP, skipping the shoulder pillars. */
  private static void lapisBelt(List<BlockPlacement> out) {
    for (int x = 0; x <= MAX; x++) {
      for (int z = 0; z <= MAX; z++) {
        // This pass runs after shoulderPillars, so skipping shoulders keeps the pillars whole at
        // GROUND_TOP.
        if (!isWall(x, z, 0, MAX, CHAMFER) || isShoulder(x, z)) continue;
        add(out, x, GROUND_TOP, z, Blocks.LAPIS_BLOCK.defaultBlockState());
      }
    }
  }

  /** Upper-floor deck at DECK_Y and the rim of cornice stair blocks. */
  private static void deckAndCornice(List<BlockPlacement> out, Random random) {
    for (int x = 0; x <= MAX; x++) {
      for (int z = 0; z <= MAX; z++) {
        if (isInterior(x, z, 0, MAX, CHAMFER)) {
          add(out, x, DECK_Y, z, marble(random));
        } else if (isWall(x, z, 0, MAX, CHAMFER)) {
          // Upside-down quartz stairs around the rim; facing = outward so they read as a
          // cornice. The shoulder corners hold lapis instead.
          BlockState cornice = isShoulder(x, z)
              ? Blocks.LAPIS_BLOCK.defaultBlockState()
              : quartzStair(outward(x, z, 0, MAX), true);
          add(out, x, DECK_Y, z, cornice);
        }
      }
    }
  }

  /** Upper-storey walls on the smaller octagon, y=DECK_Y+1..UPPER_TOP, with a lapis course on top. */
  private static void upperWalls(List<BlockPlacement> out, Random random) {
    for (int x = UP_LO; x <= UP_HI; x++) {
      for (int z = UP_LO; z <= UP_HI; z++) {
        if (!isWall(x, z, UP_LO, UP_HI, UP_CHAMFER)) continue;
        for (int y = DECK_Y + 1; y <= UPPER_TOP; y++) {
          // Upper walls stand one cell inside the ground walls, on the deck.
          add(out, x, y, z, y == UPPER_TOP ? Blocks.LAPIS_BLOCK.defaultBlockState() : marble(random));
        }
      }
    }
  }

  /** Straight two-wide quartz stair (x=STAIR_XW..STAIR_XE) climbing south from z=STAIR_Z0 at
   *  y=1 to the deck, railed on both sides with quartz posts capped in lapis. */
  private static void stairs(List<BlockPlacement> out) {
    // Step k sits at y = 1+k, z = 4+k, giving y 1..6 over z 4..9. The last step is level with the
    // deck at DECK_Y.
    for (int step = 0; step < 6; step++) {
      int y = 1 + step;
      int z = STAIR_Z0 + step;
      add(out, STAIR_XW, y, z, quartzStair(Direction.SOUTH, false));
      add(out, STAIR_XE, y, z, quartzStair(Direction.SOUTH, false));
      add(out, RAIL_W, y, z, Blocks.SMOOTH_QUARTZ.defaultBlockState());
      add(out, RAIL_W, y + 1, z, Blocks.LAPIS_BLOCK.defaultBlockState());
      add(out, RAIL_E, y, z, Blocks.SMOOTH_QUARTZ.defaultBlockState());
      add(out, RAIL_E, y + 1, z, Blocks.LAPIS_BLOCK.defaultBlockState());
    }
    // Railing on the deck along the west side of the stairwell ...
    for (int z = STAIR_Z0 + 2; z <= STAIR_Z0 + 6; z++) {
      add(out, RAIL_W, DECK_Y + 1, z, Blocks.SMOOTH_QUARTZ.defaultBlockState());
      add(out, RAIL_W, DECK_Y + 2, z, Blocks.LAPIS_BLOCK.defaultBlockState());
    }
    // ... and across its north end.
    for (int x : new int[] {STAIR_XW, STAIR_XE}) {
      add(out, x, DECK_Y + 1, STAIR_Z0 + 1, Blocks.SMOOTH_QUARTZ.defaultBlockState());
      add(out, x, DECK_Y + 2, STAIR_Z0 + 1, Blocks.LAPIS_BLOCK.defaultBlockState());
    }
  }

  /** Runs last: opens the deck over the stair and clears two blocks of headroom above every
   *  step, so no earlier pass can block the climb. */
  private static void stairwellClearance(List<BlockPlacement> out) {
    for (int x : new int[] {STAIR_XW, STAIR_XE}) {
      // The deck is opened only over z = 6..8; z = 9 holds the top step at deck height.
      for (int z = 6; z <= 8; z++) add(out, x, DECK_Y, z, Blocks.AIR.defaultBlockState());
      for (int z = 3; z <= 10; z++) {
        int feet = feetAt(z);
        // Clears from the feet up to head height over the next row up. For example, at z = 5 feet
        // are at 3 and feetAt(6) = 4, so y 3..5 is cleared.
        int top = z < 10 ? feetAt(z + 1) + 1 : feet + 1;
        for (int y = feet; y <= top; y++) add(out, x, y, z, Blocks.AIR.defaultBlockState());
      }
    }
  }

  /** The y a climber's feet occupy at row z of the stairwell. */
  private static int feetAt(int z) {
    // A step at row z sits at y = z - 3, so the feet go one above it. Rows at z <= 3 stand on the
    // pad (feet 1); rows at z >= 10 stand on the deck (feet 7).
    if (z <= 3) return 1;
    if (z >= 10) return 7;
    return z - 2;
  }

  /** Front door at z=0: lower+upper oak door, glass above it, stair-block arch and a chiseled keystone. */
  private static void door(List<BlockPlacement> out) {
    BlockState door = Blocks.OAK_DOOR.defaultBlockState()
        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH)
        .setValue(BlockStateProperties.DOOR_HINGE, DoorHingeSide.LEFT);
    add(out, MID, 1, 0, door.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
    add(out, MID, 2, 0, door.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
    add(out, MID, 3, 0, Blocks.STAINED_GLASS.lightBlue().defaultBlockState());
    add(out, MID - 1, 3, 0, quartzStair(Direction.EAST, true));
    add(out, MID + 1, 3, 0, quartzStair(Direction.WEST, true));
    // This keystone carries the exterior sign.
    add(out, MID, 4, 0, Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState());
  }

  /** Two pointed-arch windows on each ground-floor face, and two-high glass on each upper face. */
  private static void windows(List<BlockPlacement> out) {
    // Runs after lapisBelt, so the arch stairs at GROUND_TOP replace belt lapis on either side of
    // each window.
    pointedWindow(out, 5, 0, true);
    pointedWindow(out, 9, 0, true);
    pointedWindow(out, 5, MAX, true);
    pointedWindow(out, 9, MAX, true);
    pointedWindow(out, 0, 5, false);
    pointedWindow(out, 0, 9, false);
    pointedWindow(out, MAX, 5, false);
    pointedWindow(out, MAX, 9, false);
    BlockState glass = Blocks.STAINED_GLASS.lightBlue().defaultBlockState();
    // Upper windows sit on the smaller octagon's faces, with glass at y 8 and 9.
    int[][] upper = {{5, UP_LO}, {9, UP_LO}, {5, UP_HI}, {9, UP_HI},
        {UP_LO, 5}, {UP_LO, 9}, {UP_HI, 5}, {UP_HI, 9}};
    for (int[] c : upper) {
      add(out, c[0], DECK_Y + 2, c[1], glass);
      add(out, c[0], DECK_Y + 3, c[1], glass);
    }
  }

  /** Three-high glass at y=2..4 under a pointed arch of two upside-down stairs at y=5. */
  private static void pointedWindow(List<BlockPlacement> out, int wx, int wz, boolean alongX) {
    BlockState glass = Blocks.STAINED_GLASS.lightBlue().defaultBlockState();
    for (int y = 2; y <= 4; y++) add(out, wx, y, wz, glass);
    if (alongX) {
      add(out, wx - 1, GROUND_TOP, wz, quartzStair(Direction.EAST, true));
      add(out, wx + 1, GROUND_TOP, wz, quartzStair(Direction.WEST, true));
    } else {
      add(out, wx, GROUND_TOP, wz - 1, quartzStair(Direction.SOUTH, true));
      add(out, wx, GROUND_TOP, wz + 1, quartzStair(Direction.NORTH, true));
    }
  }

  /** Stepped roof: each ring one block higher and one narrower, its rim of inward-facing quartz
   *  stairs (lapis on the second ring), capped by a lapis block, a quartz pillar and an end rod. */
  private static void roof(List<BlockPlacement> out, Random random) {
    // Ring c spans lo = 1+c .. hi = 13-c at y = 11+c. At c = 5 only (7,7) survives the cuts, at y
    // = 16. At c = 6 the lone cell (7,7) is itself a corner cut (0 + 0 < 2), so that ring places
    // nothing. The lo > hi break never fires within 0..6.
    for (int c = 0; c <= 6; c++) {
      int lo = UP_LO + c, hi = UP_HI - c, y = ROOF_BASE + c;
      if (lo > hi) break;
      for (int x = lo; x <= hi; x++) {
        for (int z = lo; z <= hi; z++) {
          if (!inShape(x, z, lo, hi, UP_CHAMFER)) continue;
          if (isWall(x, z, lo, hi, UP_CHAMFER)) {
            // Ring 1 sits at y = 12.
            add(out, x, y, z, c == 1
                ? Blocks.LAPIS_BLOCK.defaultBlockState()
                : quartzStair(outward(x, z, lo, hi).getOpposite(), false));
          } else {
            add(out, x, y, z, Blocks.SMOOTH_QUARTZ.defaultBlockState());
          }
        }
      }
    }
    // The spire starts at y = 17, directly on the single-cell ring at y = 16, and ends with the
    // end rod at TOP_Y.
    add(out, MID, TOP_Y - 2, MID, Blocks.LAPIS_BLOCK.defaultBlockState());
    add(out, MID, TOP_Y - 1, MID, Blocks.QUARTZ_PILLAR.defaultBlockState()
        .setValue(BlockStateProperties.AXIS, Direction.Axis.Y));
    add(out, MID, TOP_Y, MID, endRod(Direction.UP));
  }

  private static void carpetRunner(List<BlockPlacement> out) {
    BlockState carpet = Blocks.CARPET.red().defaultBlockState();
    // Runs from just inside the door (z = 1) to the work row at z = 7.
    for (int z = 1; z <= MID; z++) add(out, MID, 1, z, carpet);
  }

  /** Work row at z=7 (grindstone, smithing table, blast furnace), anvil and furnace at z=9, and
   *  the hearth: a lava source ringed with iron bars under a glass cap, flanked by gold blocks. */
  private static void forge(List<BlockPlacement> out) {
    add(out, SMITH_A.getX(), SMITH_A.getY(), SMITH_A.getZ(), Blocks.GRINDSTONE.defaultBlockState()
        .setValue(BlockStateProperties.ATTACH_FACE, AttachFace.FLOOR)
        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST));
    add(out, SMITH_B.getX(), SMITH_B.getY(), SMITH_B.getZ(), Blocks.SMITHING_TABLE.defaultBlockState());
    add(out, SMITH_C.getX(), SMITH_C.getY(), SMITH_C.getZ(), Blocks.BLAST_FURNACE.defaultBlockState()
        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST));
    add(out, 5, 1, 9, Blocks.ANVIL.defaultBlockState()
        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST));
    add(out, 9, 1, 9, Blocks.FURNACE.defaultBlockState()
        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
    BlockState bars = Blocks.IRON_BARS.defaultBlockState();
    // Fluids spread only to the four horizontal sides and down. The four bars and the pad below
    // keep this source in place.
    add(out, 7, 1, 10, Blocks.LAVA.defaultBlockState());      // the fire itself
    // Bars on all four sides of the fire.
    add(out, 6, 1, 10, bars);
    add(out, 8, 1, 10, bars);
    add(out, 7, 1, 9, bars);
    add(out, 7, 1, 11, bars);
    add(out, 7, 2, 10, Blocks.GLASS.defaultBlockState());
    add(out, 6, 1, 9, Blocks.GOLD_BLOCK.defaultBlockState());
    add(out, 8, 1, 9, Blocks.GOLD_BLOCK.defaultBlockState());
  }

  /** Two red wall banners on the inside of the front wall, flanking the carpet runner. */
  private static void banners(List<BlockPlacement> out) {
    BlockState banner = Blocks.WALL_BANNER.red().defaultBlockState()
        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH);
    add(out, 6, 2, 1, banner);
    add(out, 8, 2, 1, banner);
  }

  /** The bill chest at {@link #BILL_CONTAINER}, facing north. */
  private static void billContainer(List<BlockPlacement> out) {
    add(out, BILL_CONTAINER.getX(), BILL_CONTAINER.getY(), BILL_CONTAINER.getZ(), Blocks.CHEST.defaultBlockState()
        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
  }

  /** WALL-ANCHORED signage: an oak wall sign on the front wall above the door, facing out. */
  private static void exteriorSign(List<BlockPlacement> out) {
    // Sits at y = 4, z = -1, outside the footprint. A north-facing wall sign hangs on the block to
    // its south, the keystone at (MID, 4, 0). It uses out.add because add() cannot carry sign
    // lines.
    out.add(new BlockPlacement(new BlockPos(MID, GROUND_TOP - 1, -1),
        Blocks.OAK_WALL_SIGN.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH),
        new String[] {"", "Elven", "Blacksmith", ""}));
  }

  /** The upper floor: three red beds, rugs, a chest, a bookshelf corner with a candle, potted
   *  azaleas, wall banners, and a quartz stair bench. */
  private static void bedroom(List<BlockPlacement> out) {
    redBed(out, BED_A, Direction.SOUTH);
    redBed(out, BED_B, Direction.SOUTH);
    redBed(out, BED_C, Direction.SOUTH);
    BlockState blueRug = Blocks.CARPET.lightBlue().defaultBlockState();
    BlockState whiteRug = Blocks.CARPET.white().defaultBlockState();
    for (int x = MID - 1; x <= MID + 1; x++) {
      add(out, x, DECK_Y + 1, 10, blueRug);
      add(out, x, DECK_Y + 1, 3, whiteRug);
    }
    add(out, 4, DECK_Y + 1, 11, Blocks.CHEST.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST));
    add(out, 2, DECK_Y + 1, 9, Blocks.BOOKSHELF.defaultBlockState());
    add(out, 2, DECK_Y + 1, 10, Blocks.BOOKSHELF.defaultBlockState());
    add(out, 2, DECK_Y + 2, 9, Blocks.CANDLE.defaultBlockState().setValue(BlockStateProperties.LIT, true));
    add(out, 4, DECK_Y + 1, 12, Blocks.POTTED_AZALEA.defaultBlockState());
    add(out, 10, DECK_Y + 1, 12, Blocks.POTTED_FLOWERING_AZALEA.defaultBlockState());
    BlockState redBanner = Blocks.WALL_BANNER.red().defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH);
    add(out, 5, 9, 12, redBanner);
    add(out, 9, 9, 12, redBanner);
    add(out, 2, 9, 7, Blocks.WALL_BANNER.blue().defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST));
    add(out, 12, 9, 7, Blocks.WALL_BANNER.white().defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.WEST));
    add(out, 8, DECK_Y + 1, 2, quartzStair(Direction.NORTH, false));
    add(out, 9, DECK_Y + 1, 2, quartzStair(Direction.NORTH, false));
    add(out, 10, DECK_Y + 1, 2, Blocks.POTTED_AZALEA.defaultBlockState());
    BlockState neRug = Blocks.CARPET.lightBlue().defaultBlockState();
    add(out, 9, DECK_Y + 1, 5, neRug);
    add(out, 10, DECK_Y + 1, 5, neRug);
    add(out, 12, 9, 4, Blocks.WALL_BANNER.blue().defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.WEST));
  }

  /** Sea lanterns set into the deck, hanging lanterns on both floors, and sea lanterns at the
   *  feet of the shoulder pillars. */
  private static void lighting(List<BlockPlacement> out) {
    add(out, 4, DECK_Y, 4, Blocks.SEA_LANTERN.defaultBlockState());
    add(out, 10, DECK_Y, 4, Blocks.SEA_LANTERN.defaultBlockState());
    add(out, 4, DECK_Y, 10, Blocks.SEA_LANTERN.defaultBlockState());
    add(out, 10, DECK_Y, 11, Blocks.SEA_LANTERN.defaultBlockState());
    // Hangs from the deck at DECK_Y, directly above.
    add(out, MID, GROUND_TOP, 3, Blocks.SOUL_LANTERN.defaultBlockState().setValue(BlockStateProperties.HANGING, true));
    // Hangs from the roof's first ring at ROOF_BASE.
    add(out, MID, UPPER_TOP, MID, Blocks.LANTERN.defaultBlockState().setValue(BlockStateProperties.HANGING, true));
    for (int c : new int[] {3, MAX - 3}) {
      // Replaces the bottom block of each shoulder pillar, since this pass runs after
      // shoulderPillars.
      add(out, c, 1, 0, Blocks.SEA_LANTERN.defaultBlockState());
      add(out, c, 1, MAX, Blocks.SEA_LANTERN.defaultBlockState());
      add(out, 0, 1, c, Blocks.SEA_LANTERN.defaultBlockState());
      add(out, MAX, 1, c, Blocks.SEA_LANTERN.defaultBlockState());
    }
  }

  // ----------------------------------------------------------------------------------------
  // Small builders
  // ----------------------------------------------------------------------------------------

  /** Two red bed blocks: head where {@code head} is, foot one block further (opposite {@code facing}). */
  private static void redBed(List<BlockPlacement> out, BlockPos head, Direction facing) {
    BlockState base = Blocks.BED.red().defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
    add(out, head.getX(), head.getY(), head.getZ(), base.setValue(BlockStateProperties.BED_PART, BedPart.HEAD));
    // Example: BED_A's head at (6,7,12) facing SOUTH puts the foot at (6,7,11).
    add(out, head.getX() - facing.getStepX(), head.getY(), head.getZ() - facing.getStepZ(), base.setValue(BlockStateProperties.BED_PART, BedPart.FOOT));
  }

  /** A shoulder cell: where a corner cut meets a straight face of the footprint. */
  private static boolean isShoulder(int x, int z) {
    // Matches exactly the eight cells in the shoulderPillars array.
    return ((x == CHAMFER || x == MAX - CHAMFER) && (z == 0 || z == MAX))
        || ((z == CHAMFER || z == MAX - CHAMFER) && (x == 0 || x == MAX));
  }

  private static BlockState quartzStair(Direction facing, boolean top) {
    return Blocks.QUARTZ_STAIRS.defaultBlockState()
        .setValue(BlockStateProperties.HORIZONTAL_FACING, facing)
        .setValue(BlockStateProperties.HALF, top ? Half.TOP : Half.BOTTOM);
  }

  private static BlockState endRod(Direction facing) {
    return Blocks.END_ROD.defaultBlockState().setValue(BlockStateProperties.FACING, facing);
  }

  /** Marble palette: a weighted mix of diorite and quartz blocks. */
  private static BlockState marble(Random random) {
    // Each call takes exactly one draw. 0..39 gives polished diorite, 40..54 diorite, 55..79
    // smooth quartz, 80..92 quartz bricks, and 93..99 chiseled quartz.
    int roll = random.nextInt(100);
    if (roll < 40) return Blocks.POLISHED_DIORITE.defaultBlockState();         //   40%  marble
    if (roll < 55) return Blocks.DIORITE.defaultBlockState();                  //   15%  marble grain
    if (roll < 80) return Blocks.SMOOTH_QUARTZ.defaultBlockState();            //   25%  polished cream (accent)
    if (roll < 93) return Blocks.QUARTZ_BRICKS.defaultBlockState();            //   13%  carved seam
    return Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState();                   //    7%  rare carved stone
  }

  private static void add(List<BlockPlacement> out, int x, int y, int z, BlockState state) {
    out.add(new BlockPlacement(new BlockPos(x, y, z), state));
  }

  private ElvenBlacksmithGenerator() {
  }
}
