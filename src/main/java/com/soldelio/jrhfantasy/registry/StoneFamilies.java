/*
 * Turns each row of StoneFamiliesTable into a block and a matching block item under the jrhfantasy
 * namespace, then hooks creative-tab events so they get listed. Call register() once the source
 * blocks named in the table are in the block registry, since resolve looks them up and throws if
 * one is missing. BLOCKS holds the registered blocks by row id. The tab listeners read BLOCKS and
 * the item registry when the tab contents are built, not at registration.
 */
package com.soldelio.jrhfantasy.registry;

import com.soldelio.jrhfantasy.neoforge.compat.CreativeModeTabEvents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Registers the stone family variants (stairs, slabs, walls and full blocks)
 * listed in {@link StoneFamiliesTable}, with their block items and creative tab entries.
 */
public final class StoneFamilies {
    private StoneFamilies() {
    }

    /**
     * Filled by register() in table order, so the mod's own tab lists blocks in that order.
     */
    public static final Map<String, Block> BLOCKS = new LinkedHashMap<>();

    /** Ids of all table rows, in table order. */
    public static List<String> ids() {
        // Rebuilt on every call and wrapped unmodifiable, so callers can't change the list.
        List<String> out = new ArrayList<>();
        for (String[] r : StoneFamiliesTable.ROWS) {
            out.add(r[0]);
        }
        return Collections.unmodifiableList(out);
    }

    /** The table row with the given id, or null if there is none. */
    public static String[] row(String id) {
        // Linear scan; if ids repeat, the first matching row wins.
        for (String[] r : StoneFamiliesTable.ROWS) {
            if (r[0].equals(id)) {
                return r;
            }
        }
        return null;
    }

    /**
     * Takes a full id such as "minecraft:stone". A lookup can yield air rather than null, so both
     * count as missing. Registration fails here instead of copying air's properties.
     */
    static Block resolve(String id) {
        Block b = BuiltInRegistries.BLOCK.getValue(Identifier.parse(id));
        if (b == null || BuiltInRegistries.BLOCK.getKey(b).toString().equals("minecraft:air")) {
            throw new IllegalStateException("JOB 313: no block " + id);
        }
        return b;
    }

    public static void register() {
        for (String[] r : StoneFamiliesTable.ROWS) {
            String id = r[0];
            String kind = r[1];
            // Both columns are resolved for every row, so each must name a real block even though
            // props is only used by the default kind.
            Block props = resolve(r[2]);
            Block base = resolve(r[3]);
            ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("jrhfantasy", id));
            // A "full" block copies its own source; a shape block copies its base block.
            Block b = switch (kind) {
                case "stairs" -> new StairBlock(base.defaultBlockState(), BlockBehaviour.Properties.ofFullCopy(base).setId(key));
                case "slab" -> new SlabBlock(BlockBehaviour.Properties.ofFullCopy(base).setId(key));
                case "wall" -> new WallBlock(BlockBehaviour.Properties.ofFullCopy(base).setId(key).forceSolidOn());
                default -> new net.minecraft.world.level.block.Block(BlockBehaviour.Properties.ofFullCopy(props).setId(key));
            };
            // Keeps the instance the registry returns so the item and BLOCKS refer to the
            // registered block.
            b = Registry.register(BuiltInRegistries.BLOCK, key, b);
            // The item reuses the block's identifier; the insertion below relies on this to find
            // the item from the row id alone.
            ResourceKey<net.minecraft.world.item.Item> ik = ResourceKey.create(Registries.ITEM, key.identifier());
            Registry.register(BuiltInRegistries.ITEM, ik,
                new net.minecraft.world.item.BlockItem(b,
                    new net.minecraft.world.item.Item.Properties().setId(ik).useBlockDescriptionPrefix()));
            BLOCKS.put(id, b);
        }
        ResourceKey<CreativeModeTab> ours = ResourceKey.create(Registries.CREATIVE_MODE_TAB,
                Identifier.fromNamespaceAndPath("jrhfantasy", "main"));
        // Adds every family block to the mod's own "jrhfantasy:main" tab.
        CreativeModeTabEvents.modifyOutputEvent(ours).register(out -> {
            for (Block b : BLOCKS.values()) {
                out.accept(b.asItem());
            }
        });

        // Group rows by vanilla creative tab; each row is inserted after its anchor item.
        java.util.Map<String, List<String[]>> byTab = new java.util.LinkedHashMap<>();
        for (String[] r : StoneFamiliesTable.ROWS) {
            // The LinkedHashMap keeps tabs and rows in table order, so one listener is registered
            // per vanilla tab path.
            byTab.computeIfAbsent(r[4], k -> new ArrayList<>()).add(r);
        }
        for (java.util.Map.Entry<String, List<String[]>> e : byTab.entrySet()) {
            ResourceKey<CreativeModeTab> tab = ResourceKey.create(Registries.CREATIVE_MODE_TAB,
                    Identifier.withDefaultNamespace(e.getKey()));
            List<String[]> rows = e.getValue();
            CreativeModeTabEvents.modifyOutputEvent(tab).register(out -> {
                for (String[] r : rows) {
                    // r[5] is a full item id, resolved each time the tab is built.
                    net.minecraft.world.item.Item after =
                        BuiltInRegistries.ITEM.getValue(Identifier.parse(r[5]));
                    out.insertAfter(after,
                        BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("jrhfantasy", r[0])));
                }
            });
        }
    }
}
