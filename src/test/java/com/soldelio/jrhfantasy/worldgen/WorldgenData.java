/*
 * Reads the mod's worldgen JSON files from the source resource folders and turns each JSON tree
 * into NBT, so that a registered codec can decode it through NbtOps. files walks the two pack
 * folders in list order, takes each folder's .json files sorted by path, and keys them by bare
 * name. Where both packs hold the same name, the later pack's object replaces the earlier one but
 * keeps the first key's place in the map. nbt rebuilds the tree recursively.
 */
package com.soldelio.jrhfantasy.worldgen;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

/** The mod's worldgen data files, read as the game reads them, and turned into NBT for the codecs. */
final class WorldgenData {
    private WorldgenData() {
    }

    /** Where the mod's data packs keep their worldgen folders: the mod's own and the umbra pack's. */
    static final List<Path> PACKS = List.of(Path.of("src/main/resources/data/jrhfantasy/worldgen"),
            Path.of("src/main/resources/com/soldelio/jrhfantasy/umbra/umbra_pack/data/jrhfantasy/worldgen"));

    /** Every file of the kind (configured_feature, structure...), by file name without .json. */
    static Map<String, JsonObject> files(String kind) {
        // Insertion order is kept, so callers see the first pack's files, sorted, before any file
        // met only in the second pack.
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (Path pack : PACKS) {
            Path dir = pack.resolve(kind);
            // A pack without this kind of folder is skipped, so a kind present in neither pack
            // gives an empty map.
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> s = Files.list(dir)) {
                // Sorting makes the order stable, because Files.list gives no order of its own.
                for (Path f : s.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
                    try (Reader r = Files.newBufferedReader(f)) {
                        String n = f.getFileName().toString();
                        // Drops the five characters of ".json", so "inn.json" is keyed "inn".
                        out.put(n.substring(0, n.length() - 5), JsonParser.parseReader(r).getAsJsonObject());
                    }
                }
            } catch (IOException e) {
                // One unreadable file aborts the whole read, wrapped unchecked so callers need no
                // throws clause.
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }

    /** The JSON value as NBT. */
    static Tag nbt(JsonElement e) {
        NbtOps ops = NbtOps.INSTANCE;
        if (e.isJsonObject()) {
            Map<String, Tag> m = new LinkedHashMap<>();
            // Object keys keep their JSON order, and each value is converted the same way.
            e.getAsJsonObject().entrySet().forEach(en -> m.put(en.getKey(), nbt(en.getValue())));
            return ops.createMap(m);
        }
        if (e.isJsonArray()) {
            List<Tag> l = new ArrayList<>();
            e.getAsJsonArray().forEach(x -> l.add(nbt(x)));
            return ops.createList(l);
        }
        // JSON null becomes NbtOps' empty value.
        if (e.isJsonNull()) return ops.empty();
        if (e.getAsJsonPrimitive().isBoolean()) return ops.createBoolean(e.getAsBoolean());
        if (e.getAsJsonPrimitive().isNumber()) {
            double d = e.getAsDouble();
            // A whole number written without a point becomes a long tag ("3" gives 3L), while
            // "3.0" stays a double because its text holds a point.
            return d == Math.rint(d) && !e.getAsString().contains(".") ? ops.createNumeric(e.getAsLong()) : ops.createNumeric(d);
        }
        // Only string primitives are left by this point.
        return ops.createString(e.getAsString());
    }
}
