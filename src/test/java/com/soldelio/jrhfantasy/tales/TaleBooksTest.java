/*
 * Checks the tale machinery. TaleBooks.parse turns a tale text into a title, an author and pages.
 * The tale_book loot function writes a tale file into a written book. The in_fantasy loot
 * condition passes only in the fantasy level and, given an eclipse kind, only during such an
 * eclipse. Both loot objects are decoded from JSON through the codecs in the built-in loot type
 * registries. roll supplies a minimal chest loot context in a chosen level, and the eclipse test
 * moves the server's EclipseClock and restores it in a finally block.
 */
package com.soldelio.jrhfantasy.tales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.eclipse.EclipseClock;
import com.soldelio.jrhfantasy.eclipse.EclipseSchedule;
import com.soldelio.jrhfantasy.eclipse.EclipseSettings;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Tale files become written books when loot is rolled; the in_fantasy condition gates them. */
class TaleBooksTest {

    /**
     * Only ORIGIN is set, at the zero vector, and no random sequence is given; the level passed in
     * decides which dimension the condition sees.
     */
    private static LootContext roll(ServerLevel level) {
        return new LootContext.Builder(new LootParams.Builder(level).withParameter(LootContextParams.ORIGIN, Vec3.ZERO)
                .create(LootContextParamSets.CHEST)).create(Optional.empty());
    }

    /**
     * The registry argument picks both the registry and the JSON key that names the type:
     * "function" reads the function key from LOOT_FUNCTION_TYPE, and any other value reads the
     * condition key from LOOT_CONDITION_TYPE. The whole object, including that key, is then
     * decoded, and getOrThrow fails on bad input.
     */
    private static <T> T decode(String registry, String json) {
        var reg = registry.equals("function") ? BuiltInRegistries.LOOT_FUNCTION_TYPE : BuiltInRegistries.LOOT_CONDITION_TYPE;
        var obj = JsonParser.parseString(json).getAsJsonObject();
        @SuppressWarnings("unchecked")
        var codec = (com.mojang.serialization.MapCodec<T>) reg.getValue(Identifier.parse(obj.get(registry.equals("function") ? "function" : "condition").getAsString()));
        return codec.decode(JsonOps.INSTANCE, obj).getOrThrow();
    }

    @Test
    void parseTakesTitleAuthorAndPagesBetweenSeparatorLines() {
        // Leading blank lines, CRLF endings, the "## " prefix and trailing spaces are dropped, and
        // the "BY" prefix is matched in any case. The empty page between the two separators is
        // skipped, while indentation and the "---" inside a line are kept.
        TaleBooks.Tale t = TaleBooks.parse("\r\n## The Title \r\nBY  Someone\r\n\r\nPage one\n  indented\n---\n\n---\nPage --- two\n\n");
        assertEquals("The Title", t.title());
        assertEquals("Someone", t.author());
        assertEquals(List.of("Page one\n  indented", "Page --- two"), t.pages());
        // Without a "by" prefix, the second line is still taken as the author, and a tale with no
        // body has no pages.
        assertEquals(new TaleBooks.Tale("Plain", "Anon", List.of()), TaleBooks.parse("Plain\nAnon"));
        // A trailing separator with nothing after it adds no empty page.
        assertEquals(List.of("A"), TaleBooks.parse("T\nby X\nA\n---\n---").pages());
        // fileId pads the number to two digits, so 7 becomes tales/07.txt.
        assertEquals(Identifier.fromNamespaceAndPath("jrhfantasy", "tales/07.txt"), TaleBooks.fileId(7));
    }

    @Test
    void taleBookFunctionWritesTheTaleFileIntoTheBook() {
        ServerLevel fantasy = HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL);
        LootItemFunction one = decode("function", "{\"function\":\"jrhfantasy:tale_book\",\"tale\":1}");
        ItemStack book = one.apply(new ItemStack(Items.WRITTEN_BOOK), roll(fantasy));
        WrittenBookContent content = book.get(DataComponents.WRITTEN_BOOK_CONTENT);
        assertEquals("The Wagon and the Wisp", content.title().raw());
        assertEquals("A Traveller of the Roads", content.author());
        assertEquals(3, content.pages().size());
        assertTrue(content.pages().get(2).raw().getString().startsWith("Since then the drivers"));

        // A tale without a file yields nothing; a number outside 1..99 does not decode.
        LootItemFunction missing = decode("function", "{\"function\":\"jrhfantasy:tale_book\",\"tale\":98}");
        assertTrue(missing.apply(new ItemStack(Items.WRITTEN_BOOK), roll(fantasy)).isEmpty());
        // MAP_CODEC is used directly here, without a function key, and rejects 100 at decode time.
        assertTrue(TaleBooks.TaleBookFunction.MAP_CODEC.decode(JsonOps.INSTANCE,
                JsonParser.parseString("{\"tale\":100}")).isError());
    }

    @Test
    void inFantasyPassesInTheFantasyAndItsDoubleFormOnlyInADoubleEclipse() {
        MinecraftServer server = HostFixture.server();
        ServerLevel fantasy = server.getLevel(JrhFantasy.FANTASY_LEVEL);
        // Three conditions: one with no eclipse argument, one asking for a double eclipse and one
        // asking for green.
        LootItemCondition any = decode("condition", "{\"condition\":\"jrhfantasy:in_fantasy\"}");
        LootItemCondition dbl = decode("condition", "{\"condition\":\"jrhfantasy:in_fantasy\",\"eclipse\":\"double\"}");
        LootItemCondition other = decode("condition", "{\"condition\":\"jrhfantasy:in_fantasy\",\"eclipse\":\"green\"}");
        assertTrue(any.test(roll(fantasy)));
        assertFalse(any.test(roll(HostFixture.overworld())));

        EclipseClock clock = EclipseClock.get(server);
        // The current run ticks are kept so the finally block can put the clock back for later
        // tests.
        long was = clock.runTicks();
        // The first DOUBLE eclipse among those nextN returns is used; orElseThrow fails the test
        // if there is none.
        EclipseSchedule.Eclipse twin = EclipseSchedule.nextN(0, 12, EclipseSettings.get()).stream()
                .filter(e -> e.kind() == EclipseSchedule.Kind.DOUBLE).findFirst().orElseThrow();
        try {
            // 20000 ticks before the eclipse starts there is no double eclipse, so the double
            // condition fails.
            clock.setRunTicks(server, twin.start() - 20000);
            assertFalse(dbl.test(roll(fantasy)));
            // The midpoint of start and end lies inside the eclipse; for example, a start of
            // 100000 and an end of 112000 give 106000.
            clock.setRunTicks(server, (twin.start() + twin.end()) / 2);
            assertTrue(dbl.test(roll(fantasy)));
            // The level check still applies during the eclipse, so the overworld fails.
            assertFalse(dbl.test(roll(HostFixture.overworld())));
            // The green condition fails during a double eclipse, so the kind must match.
            assertFalse(other.test(roll(fantasy)));
        } finally {
            clock.setRunTicks(server, was);
        }
    }
}
