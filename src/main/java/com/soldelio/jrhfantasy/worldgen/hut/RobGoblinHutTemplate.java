package com.soldelio.jrhfantasy.worldgen.hut;

import java.util.ArrayList;
import java.util.List;

/**
 * The goblin hut's layout, as the data tables {@link GoblinHutPiece} draws from. Template cells
 * run x 0..11, z 0..10; the piece anchors cell {@code [6,0,5]} on the site. Layer 0 lands at
 * deckY - 2: layers 0 and 1 are the oak-log stilts (the piece extends layer-0 logs down as
 * posts), layer 2 is the deck, layers 3 and 4 the walls, layer 5 the roof.
 */
public final class RobGoblinHutTemplate {

    private RobGoblinHutTemplate() {}

    /** Palette block ids; index = the fourth int of each BLOCKS cell. */
    public static final String[] NAME = {
            "minecraft:oak_log",
            "minecraft:oak_planks",
            "minecraft:spruce_slab",
            "minecraft:spawner",
            "minecraft:chest",
    };

    /** Property name/value pairs for each palette entry. */
    public static final String[][] PROPS = {
            {"axis", "y"},
            {},
            {"type", "bottom"},
            {},
            {"facing", "south"},
    };

    private static final int LOG = 0, PLANKS = 1, SLAB = 2, SPAWNER = 3, CHEST = 4;

    /** Spawner cells, each {x, y, z}; the piece sets them to goblins. */
    public static final int[][] GOBLIN_SPAWNERS = { {7, 3, 6} };

    /** Chest cells, each {x, y, z, quartz stacks}. */
    public static final int[][] QUARTZ_CHESTS = { {5, 3, 6, 4} };

    /** Standing spots: 0-2 for kobolds (inside), 3-4 for goblins (on the deck). */
    public static final int[][] OCCUPANT_SPOTS = {
            {6, 3, 5}, {5, 3, 5}, {7, 3, 5},
            {6, 3, 2}, {3, 3, 5},
    };

    /** Flat cells: x, y, z, palette index. */
    public static final int[] BLOCKS;

    /** Flat cells cleared to air above the floor: x, y, z. */
    public static final int[] AIR_ABOVE_FLOOR;

    static {
        List<int[]> cells = new ArrayList<>();
        // stilts at the deck corners
        for (int y = 0; y <= 1; y++)
            for (int[] c : new int[][] { {3, 2}, {9, 2}, {3, 8}, {9, 8} })
                cells.add(new int[] {c[0], y, c[1], LOG});
        // deck
        for (int x = 3; x <= 9; x++)
            for (int z = 2; z <= 8; z++)
                cells.add(new int[] {x, 2, z, PLANKS});
        // walls: log corners, plank sides, a door gap on the north side at x 6
        for (int y = 3; y <= 4; y++)
            for (int x = 4; x <= 8; x++)
                for (int z = 3; z <= 7; z++) {
                    boolean edgeX = x == 4 || x == 8, edgeZ = z == 3 || z == 7;
                    if (!edgeX && !edgeZ) continue;
                    if (x == 6 && z == 3) continue;
                    cells.add(new int[] {x, y, z, edgeX && edgeZ ? LOG : PLANKS});
                }
        // roof
        for (int x = 4; x <= 8; x++)
            for (int z = 3; z <= 7; z++)
                cells.add(new int[] {x, 5, z, SLAB});
        for (int[] s : GOBLIN_SPAWNERS) cells.add(new int[] {s[0], s[1], s[2], SPAWNER});
        for (int[] c : QUARTZ_CHESTS) cells.add(new int[] {c[0], c[1], c[2], CHEST});
        BLOCKS = new int[cells.size() * 4];
        for (int i = 0; i < cells.size(); i++) System.arraycopy(cells.get(i), 0, BLOCKS, i * 4, 4);

        List<int[]> air = new ArrayList<>();
        for (int y = 3; y <= 4; y++) {
            for (int x = 5; x <= 7; x++)
                for (int z = 4; z <= 6; z++)
                    if (!(y == 3 && z == 6 && (x == 5 || x == 7))) air.add(new int[] {x, y, z});
            air.add(new int[] {6, y, 3});
        }
        AIR_ABOVE_FLOOR = new int[air.size() * 3];
        for (int i = 0; i < air.size(); i++) System.arraycopy(air.get(i), 0, AIR_ABOVE_FLOOR, i * 3, 3);
    }
}
