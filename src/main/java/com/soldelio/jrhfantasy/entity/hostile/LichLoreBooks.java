/*
 * Registers a loot-table modification listener that adds an extra pool to two built-in treasure
 * tables: End City treasure gets one book and Bastion treasure gets the other. Each added pool
 * rolls once, passes only a random-chance check, and yields a written book carrying a fixed title,
 * the shared author string and pages from a hard-coded list. register wires the listener; bookPool
 * builds the pool around the content that bookContent assembles from the page strings. Nothing is
 * added to any table unless register is called during setup.
 */
package com.soldelio.jrhfantasy.entity.hostile;

import com.soldelio.jrhfantasy.neoforge.compat.LootTableEvents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetComponentsFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ints.ConstantValue;

/**
 * Adds two lore books to vanilla loot tables:
 * <ul>
 *   <li><b>A Deathless Account</b> — in End City treasure chests.</li>
 *   <li><b>On Wings of Cloth</b> — in Bastion Remnant treasure chests.</li>
 * </ul>
 * Each injects a one-roll pool with a {@link #BOOK_CHANCE} chance per chest.
 */
public final class LichLoreBooks {

    /**
     * Same author for both books; it goes into the book content as a plain string, not as a text
     * component.
     */
    private static final String AUTHOR = "a lost traveler";
    /**
     * Probability for the pool's randomChance condition: at 0.5, a failed check makes the whole
     * pool yield nothing, so a matching chest gets this book on about half of its generations and
     * never more than one copy from this pool.
     */
    private static final float BOOK_CHANCE = 0.5F;

    /** Pages of "A Deathless Account". */
    private static final List<String> A_DEATHLESS_ACCOUNT = List.of(
            "I set this down for the next fool to reach the world's edge, so they might live "
                    + "where mine did not. We came for the Deathless One — the Lich — and the "
                    + "black heart he keeps.",
            "He does not wander. He must be called. On the pale endstone we laid an altar: nine "
                    + "blocks of crying obsidian in a square, a block of gold upon each corner, the "
                    + "center left bare for the Tome.",
            "Do not think to cheat him with a spire or a thin bridge. The altar sleeps unless the "
                    + "endstone runs sixteen paces on every side and eight deep. He will have his "
                    + "arena, or he will not come.",
            "The Tome we bound from grim things: three blocks of diamond for its weight, a plain "
                    + "book for its shape, a pearl of the End, the skull of a wither's skeleton, a "
                    + "dead man's bone, a fistful of rotten flesh —",
            "and, God help us, a good pair of wings. The elytra is burned in the making. We gave "
                    + "up flight to buy the means to win it back tenfold.",
            "Set the Tome on the center stone. The gold flares and is gone, the book with it, the "
                    + "air splits — and he rises. Crowned. Robed. Eyes like green fire. Only the "
                    + "old obsidian remains.",
            "Bring common iron and you bring kindling. He shrugs off plain steel; only the black "
                    + "metal, or a blade blessed against the dead, bites true. He calls the dead in "
                    + "waves. Do not face him alone.",
            "Flee and he mends what you spent. Drop him down a hole and he simply returns. There "
                    + "is no cheating him — there is only killing him, and killing him is not "
                    + "enough. We learned that too late.",
            "We brought him low and he would not stay down. He rose, and flung from himself a jar "
                    + "— a soul caged in glass. That is the secret. While it holds, he cannot end.",
            "One of us seized the jar and hurled it at the stone. It burst like river ice and the "
                    + "green went out of the air. Only then did the next blow land, and he fell for "
                    + "the last.",
            "He left his heart behind — black, and beating yet. It is the key to a thing I will "
                    + "not live to build. Take it. Do not linger. Do not come back to this place."
    );

    /** Pages of "On Wings of Cloth". */
    private static final List<String> ON_WINGS_OF_CLOTH = List.of(
            "They laughed when I swore I'd fly without wings that break. Let them. I have watched "
                    + "a rider turn on a coin, hover, and climb the sky on a carpet — no feathers, "
                    + "no falling, no fear of the long drop.",
            "It is not cheaply made. The little green ones — goblins — hoard coins of a strange "
                    + "bright metal in their forest camps. Gather them, press nine to a bar, nine "
                    + "bars to a block. That Epic block is the first thread.",
            "The dog-men of the plains — gnolls — carry a paler coin, electrum, near white as "
                    + "bone. Do the same: coin to bar, bar to block. Feed the gnolls meat if you'd "
                    + "sooner bargain than bleed for it.",
            "But the last thing is the dear thing. The cloth will not hold the sky without a "
                    + "heart cut from the Deathless One at the world's edge. Who first wove a "
                    + "lich's heart into a rug, I cannot say. Only that it flew.",
            "Epic, Electrum, and that black Heart, worked together — and the cloth remembers the "
                    + "wind. It does not burn. It does not wear thin. Trade your breakable wings "
                    + "without a tear. What you gain is better by far."
    );

    /**
     * No instances; the class only exposes static setup.
     */
    private LichLoreBooks() {
    }

    /**
     * Hooks into the loot-table modify event so the listener runs as tables are built, and appends
     * the pools there.
     */
    public static void register() {
        // The listener sees every table key; only the two keys checked below are changed, and
        // every other table passes through untouched.
        LootTableEvents.MODIFY.register((key, tableBuilder, source, registries) -> {
            // Keys are compared by equality with the built-in resource keys, so only the vanilla
            // End City treasure table matches, not other chest tables.
            if (key.equals(BuiltInLootTables.END_CITY_TREASURE)) {
                // withPool adds a new pool beside the table's existing pools, so the usual End
                // City loot still rolls and the book is an extra.
                tableBuilder.withPool(bookPool("A Deathless Account", A_DEATHLESS_ACCOUNT));
            } else if (key.equals(BuiltInLootTables.BASTION_TREASURE)) {
                // Because of the else-if, a key gets at most one book pool; Bastion treasure gets
                // the second book.
                tableBuilder.withPool(bookPool("On Wings of Cloth", ON_WINGS_OF_CLOTH));
            }
        });
    }

    /**
     * Builds the book pool afresh on each call; the book content is made here once per pool, and
     * every book that pool generates gets it.
     */
    private static LootPool.Builder bookPool(String title, List<String> pages) {
        // One fixed roll, gated by BOOK_CHANCE, with a single written-book entry; with one entry
        // there is no weighting, so a passing roll always yields this book.
        return LootPool.lootPool()
                .setRolls(Holder.direct(new ConstantValue(1)))
                .when(LootItemRandomChanceCondition.randomChance(BOOK_CHANCE))
                .add(LootItem.lootTableItem(Items.WRITTEN_BOOK)
                        .apply(SetComponentsFunction.setComponent(
                                DataComponents.WRITTEN_BOOK_CONTENT,
                                bookContent(title, pages))));
    }

    /**
     * Turns the page strings into written-book content with generation 0, the value vanilla uses
     * for an original copy.
     */
    private static WrittenBookContent bookContent(String title, List<String> pages) {
        // Mutable list filled in page order, so page one of the book is the first string in the
        // source list.
        List<Filterable<Component>> pageList = new ArrayList<>();
        // An empty page list would give a book with a title and no pages; both current lists have
        // entries.
        for (String page : pages) {
            // passThrough uses the same literal text for the raw and filtered versions, so chat
            // filtering shows these pages unchanged.
            pageList.add(Filterable.passThrough(Component.literal(page)));
        }
        // Pages are plain literals, so the content is marked as already resolved.
        return new WrittenBookContent(Filterable.passThrough(title), AUTHOR, 0, pageList, true);
    }
}
