package com.soldelio.jrhfantasy.entity.dwarf.structure;

import com.soldelio.jrhfantasy.JrhFantasy;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;

/**
 * The world's record of where every dwarf building stands (block coordinates
 * per dimension), each tagged with its deed id. Used to keep new buildings
 * from overlapping existing ones. Persisted in the world save.
 */
public final class StructureFootprints {

    /**
     * The file sits in the world root, one footprint per line as
     * dimension|minX|minZ|maxX|maxZ|deedId.
     */
    private static final String FILE_NAME = "jrhfantasy_footprints.txt";

    /** x/z bounds are inclusive block coordinates. */
    private record Footprint(String dimension, int minX, int minZ, int maxX, int maxZ, String deedId) {
    }

    private static final List<Footprint> FOOTPRINTS = new ArrayList<>();
    /**
     * This is the path FOOTPRINTS was filled from, and stays null until the first load. Opening a
     * different world changes the path and forces a reload.
     */
    private static Path loadedFrom;

    private StructureFootprints() {
    }

    /**
     * Is the square starting at this corner clear of every building?
     * @return the blocking deed id, or {@code null} if the square is clear.
     */
    public static String findOverlap(ServerLevel level, BlockPos minCorner, int size) {
        load(level.getServer());
        String dim = level.dimension().identifier().toString();
        int minX = minCorner.getX();
        int minZ = minCorner.getZ();
        // Bounds are inclusive. For example, minX 100 with size 11 gives maxX 110.
        int maxX = minX + size - 1;
        int maxZ = minZ + size - 1;
        for (Footprint f : FOOTPRINTS) {
            // Closed-interval test, so shared edges count as overlap. An existing maxX of 110
            // blocks a new minX of 110, but a new minX of 111 passes.
            if (f.dimension.equals(dim) && minX <= f.maxX && maxX >= f.minX
                    && minZ <= f.maxZ && maxZ >= f.minZ) {
                return f.deedId;
            }
        }
        return null;
    }

    /** Is there a recorded footprint for this deed within {@code range} blocks of the point? */
    public static boolean anyWithin(ServerLevel level, BlockPos pos, double range, String deedId) {
        load(level.getServer());
        String dim = level.dimension().identifier().toString();
        double rangeSqr = range * range;
        for (Footprint f : FOOTPRINTS) {
            if (!f.dimension.equals(dim) || !f.deedId.equals(deedId)) {
                continue;
            }
            // Distance is measured from the footprint's centre on x/z only. Y is ignored.
            double cx = (f.minX + f.maxX) / 2.0;
            double cz = (f.minZ + f.maxZ) / 2.0;
            double dx = cx - pos.getX();
            double dz = cz - pos.getZ();
            if (dx * dx + dz * dz <= rangeSqr) {
                return true;
            }
        }
        return false;
    }

    /** Centres ({x, z}) of every building in the dimension. */
    public static List<int[]> allFootprints(ServerLevel level) {
        load(level.getServer());
        String dim = level.dimension().identifier().toString();
        ArrayList<int[]> out = new ArrayList<>();
        for (Footprint f : FOOTPRINTS) {
            if (!f.dimension.equals(dim)) {
                continue;
            }
            // Integer division truncates toward zero. For example, 0..10 gives 5, and -3..0 gives
            // -1.
            out.add(new int[] { (f.minX + f.maxX) / 2, (f.minZ + f.maxZ) / 2 });
        }
        return out;
    }

    /** Deed ids recorded under every footprint in the dimension. */
    public static List<String> allFootprintIds(ServerLevel level) {
        load(level.getServer());
        String dim = level.dimension().identifier().toString();
        List<String> out = new ArrayList<>();
        for (Footprint f : FOOTPRINTS) {
            if (f.dimension.equals(dim)) {
                out.add(f.deedId);
            }
        }
        return out;
    }

    /** Claim a footprint for a newly anchored building. */
    public static void reserve(ServerLevel level, BlockPos minCorner, int size, String deedId) {
        load(level.getServer());
        // Appends without checking for overlap or a repeated deed id.
        FOOTPRINTS.add(new Footprint(
                level.dimension().identifier().toString(),
                minCorner.getX(), minCorner.getZ(),
                minCorner.getX() + size - 1, minCorner.getZ() + size - 1, deedId));
        // The whole file is rewritten on every reserve.
        save(level.getServer());
    }

    /** Lazy load, reloaded whenever the world save path changes. */
    private static void load(MinecraftServer server) {
        Path file = server.getWorldPath(LevelResource.ROOT).resolve(FILE_NAME);
        if (file.equals(loadedFrom)) {
            return;
        }
        // The path is recorded even when the file is missing or unreadable, so a failed read is
        // not retried until the path changes.
        FOOTPRINTS.clear();
        loadedFrom = file;
        if (!Files.exists(file)) {
            return;
        }
        try {
            for (String line : Files.readAllLines(file)) {
                // The split is on a literal '|'. A line without exactly six fields, including one
                // whose dimension or deed id contains '|', is skipped.
                String[] parts = line.split("\\|");
                if (parts.length == 6) {
                    FOOTPRINTS.add(new Footprint(parts[0],
                            Integer.parseInt(parts[1]), Integer.parseInt(parts[2]),
                            Integer.parseInt(parts[3]), Integer.parseInt(parts[4]),
                            parts[5]));
                }
            }
            JrhFantasy.LOGGER.debug("Loaded {} structure footprints from {}", FOOTPRINTS.size(), file);
        } catch (IOException | NumberFormatException e) {
            // Lines parsed before the failing one stay in the list, and the next save rewrites the
            // file from that list.
            JrhFantasy.LOGGER.error("Could not read {} -- overlap protection starts empty this session", file, e);
        }
    }

    private static void save(MinecraftServer server) {
        Path file = server.getWorldPath(LevelResource.ROOT).resolve(FILE_NAME);
        List<String> lines = new ArrayList<>(FOOTPRINTS.size());
        for (Footprint f : FOOTPRINTS) {
            lines.add(f.dimension + "|" + f.minX + "|" + f.minZ + "|" + f.maxX + "|" + f.maxZ + "|" + f.deedId);
        }
        try {
            Files.write(file, lines);
        } catch (IOException e) {
            JrhFantasy.LOGGER.error("Could not persist structure footprints to {}", file, e);
        }
    }
}
