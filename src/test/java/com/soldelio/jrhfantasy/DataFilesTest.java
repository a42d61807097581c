/*
 * Checks the mod's data files against each other and against its code, reading paths relative to
 * the project root. One test parses every .json and .mcmeta file under the data resources and the
 * umbra pack with Gson, collecting every failure before asserting. The other scans the Java
 * sources with regexes for TagKey.create and loot-table ResourceKey.create calls that name
 * jrhfantasy identifiers, and checks that a file exists for each. It then reads the tag and loot
 * table files and checks that the jrhfantasy ids they name are in the built-in registries,
 * starting the shared server first.
 */
package com.soldelio.jrhfantasy;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;

/** The mod's data files parse, the loot tables and tags its code names are there, and what they name of the mod exists. */
class DataFilesTest {
    /**
     * Relative paths resolve against the working directory, so these tests only find files when
     * run from the project root.
     */
    private static final Path DATA = Path.of("src/main/resources/data/jrhfantasy");
    private static final Path UMBRA_PACK = Path.of("src/main/resources/com/soldelio/jrhfantasy/umbra/umbra_pack");

    private static List<Path> files(Path root, String suffix) throws IOException {
        try (Stream<Path> s = Files.walk(root)) {
            // Sorting keeps the order of reported failures the same from run to run.
            return s.filter(p -> p.toString().endsWith(suffix)).sorted().toList();
        }
    }

    @Test
    void everyDataFileParses() throws IOException {
        List<String> bad = new ArrayList<>();
        int n = 0;
        for (Path root : List.of(Path.of("src/main/resources/data"), UMBRA_PACK)) {
            List<Path> all = new ArrayList<>(files(root, ".json"));
            all.addAll(files(root, ".mcmeta"));
            for (Path f : all) {
                n++;
                try (Reader r = Files.newBufferedReader(f)) {
                    JsonParser.parseReader(r);
                } catch (Exception e) {
                    // Failures are collected rather than thrown, so a single run reports every
                    // broken file.
                    bad.add(f + ": " + e.getMessage());
                }
            }
        }
        // A wrong working directory or root would find few or no files; without this floor the
        // test would pass with nothing checked.
        assertTrue(n > 100, "only " + n + " data files");
        assertTrue(bad.isEmpty(), String.join("\n", bad));
    }

    /**
     * Group 1 captures the path, and the optional prefix also accepts a qualified call. For
     * example, net.minecraft.resources.Identifier.fromNamespaceAndPath("jrhfantasy", "x") yields
     * "x".
     */
    private static final String ID = "(?:[\\w.]+\\.)?Identifier\\.fromNamespaceAndPath\\(\\s*\"jrhfantasy\"\\s*,\\s*\"([^\"]+)\"\\s*\\)";
    /**
     * Group 1 is the Registries constant name and group 2 the tag path; matching is purely
     * textual, so identifiers built any other way are not seen.
     */
    private static final Pattern TAG = Pattern.compile("TagKey\\.create\\(\\s*(?:[\\w.]+\\.)?Registries\\.(\\w+)\\s*,\\s*" + ID);
    private static final Pattern LOOT = Pattern.compile("ResourceKey\\.create\\(\\s*(?:[\\w.]+\\.)?Registries\\.LOOT_TABLE\\s*,\\s*" + ID);

    @Test
    void theLootTablesAndTagsTheCodeNamesExistAndNameWhatExists() throws IOException {
        HostFixture.server();
        List<String> missing = new ArrayList<>();
        int named = 0;
        for (Path src : files(Path.of("src/main/java"), ".java")) {
            String code = Files.readString(src);
            Matcher t = TAG.matcher(code);
            while (t.find()) {
                named++;
                // Registries.ENTITY_TYPE with path "foo" maps to
                // data/jrhfantasy/tags/entity_type/foo.json, because the lower-cased constant name
                // matches the folder name.
                Path f = DATA.resolve("tags").resolve(t.group(1).toLowerCase(Locale.ROOT)).resolve(t.group(2) + ".json");
                if (!Files.exists(f)) missing.add(src.getFileName() + " names the missing tag " + f);
            }
            Matcher l = LOOT.matcher(code);
            while (l.find()) {
                named++;
                Path f = DATA.resolve("loot_table").resolve(l.group(1) + ".json");
                if (!Files.exists(f)) missing.add(src.getFileName() + " names the missing loot table " + f);
            }
        }
        // This floor catches the regexes silently matching nothing after the code's call style
        // changes.
        assertTrue(named >= 8, "only " + named + " tags and loot tables named in the code");

        // What the tags and loot tables name of the mod's own blocks, items and entities is registered.
        for (Path f : files(DATA.resolve("tags"), ".json")) {
            // The first folder under tags names the registry kind, such as block, item or
            // entity_type.
            String kind = DATA.resolve("tags").relativize(f).getName(0).toString();
            for (JsonElement v : JsonParser.parseString(Files.readString(f)).getAsJsonObject().getAsJsonArray("values")) {
                // A tag value is either a plain id string or an object carrying the id under "id".
                String id = v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString();
                // Ids from other namespaces are left alone; only the mod's own entries are
                // checked.
                if (!id.startsWith("jrhfantasy:")) continue;
                boolean known = switch (kind) {
                    case "block" -> BuiltInRegistries.BLOCK.containsKey(Identifier.parse(id));
                    case "item" -> BuiltInRegistries.ITEM.containsKey(Identifier.parse(id));
                    case "entity_type" -> BuiltInRegistries.ENTITY_TYPE.containsKey(Identifier.parse(id));
                    // Tags of any other kind are accepted without a registry check.
                    default -> true;
                };
                if (!known) missing.add(f + " names the unregistered " + id);
            }
        }
        // Any "name" field holding a jrhfantasy id, anywhere in a loot table, is treated as an
        // item id and checked against the item registry.
        Pattern item = Pattern.compile("\"name\"\\s*:\\s*\"(jrhfantasy:[a-z0-9_/]+)\"");
        for (Path f : files(DATA.resolve("loot_table"), ".json")) {
            Matcher m = item.matcher(Files.readString(f));
            while (m.find()) {
                if (!BuiltInRegistries.ITEM.containsKey(Identifier.parse(m.group(1)))) missing.add(f + " drops the unregistered " + m.group(1));
            }
        }
        assertTrue(missing.isEmpty(), String.join("\n", missing));
    }
}
