/*
 * Adds a feature branch under an already registered /locate command that reports the nearest
 * recorded placement of a feature id. attach must run after the base locate node exists, otherwise
 * it only logs a warning. run counts each call and times it even when runInner throws. runInner
 * checks the dimension and the id, reads that id's records from the Fantasy level's store and
 * picks the horizontally closest. It replies with clickable coordinates and the distance, which is
 * also the command's result.
 */
package com.soldelio.jrhfantasy.worldgen.record;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.mojang.brigadier.CommandDispatcher;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public final class FeatureFinder {

    private FeatureFinder() {
    }

    /* Usage counters for the record-backed finder. */
    public static final AtomicInteger CALLS = new AtomicInteger();
    public static final AtomicInteger REFUSED_OUTSIDE = new AtomicInteger();
    public static final AtomicInteger STORE_READS = new AtomicInteger();
    public static final AtomicLong LAST_NANOS = new AtomicLong();

    public static void attach(CommandDispatcher<CommandSourceStack> dispatcher) {
        var locate = dispatcher.getRoot().getChild("locate");
        if (locate == null) {
            JrhFantasy.LOGGER.warn("[jrhfantasy] /locate feature: no 'locate' node to attach to");
            return;
        }
        // Suggestions come from the list runInner validates against, so every suggested id passes
        // the second precondition.
        locate.addChild(Commands.literal("feature")
                .then(Commands.argument("id", IdentifierArgument.id())
                        .suggests((ctx, b) -> SharedSuggestionProvider.suggest(PlacementRecords.RECORDING_IDS, b))
                        .executes(ctx -> run(ctx.getSource(),
                                IdentifierArgument.getId(ctx, "id"))))
                .build());
    }

    public static int run(CommandSourceStack source, Identifier id) {
        long t0 = System.nanoTime();
        try {
            CALLS.incrementAndGet();
            return runInner(source, id);
        } finally {
            LAST_NANOS.set(System.nanoTime() - t0);
        }
    }

    private static int runInner(CommandSourceStack source, Identifier id) {
        // Precondition 1: the Fantasy dimension.
        if (!JrhFantasy.FANTASY_LEVEL.equals(source.getLevel().dimension())) {
            REFUSED_OUTSIDE.incrementAndGet();
            source.sendFailure(Component.literal("/locate feature works in the Fantasy dimension. Go there, or run: "
                        + "/execute in jrhfantasy:fantasy run locate feature " + id));
            return 0;
        }

        // Precondition 2: it's one of the kinds that record where they placed.
        String key = id.toString();
        if (!PlacementRecords.RECORDING_IDS.contains(key)) {
            source.sendFailure(Component.literal("Unknown feature " + key
                    + ". The features that record where they placed: "
                    + String.join(", ", PlacementRecords.RECORDING_IDS)));
            return 0;
        }

        STORE_READS.incrementAndGet();
        // Returns a new filtered list; the store only gains placements when the tick drain moves
        // them in from the queue, so very recent features can be missing.
        List<PlacementRecords.Rec> recs = PlacementRecords.store(source.getLevel()).of(key);
        // This check also guarantees the loop sets best, since any record beats Long.MAX_VALUE.
        if (recs.isEmpty()) {
            source.sendFailure(Component.literal("No " + key
                    + " has been generated in this world yet."));
            return 0;
        }

        // Nearest by horizontal distance.
        BlockPos from = BlockPos.containing(source.getPosition());
        PlacementRecords.Rec best = null;
        long bestD2 = Long.MAX_VALUE;
        for (PlacementRecords.Rec r : recs) {
            long dx = r.x() - from.getX();
            long dz = r.z() - from.getZ();
            // The squares are computed in long because coordinates in the tens of millions
            // overflow int when squared; comparing squares avoids a sqrt per record.
            long d2 = dx * dx + dz * dz;
            if (d2 < bestD2) {
                bestD2 = d2;
                best = r;
            }
        }
        PlacementRecords.Rec hit = best; // effectively final for the lambda below
        // One sqrt is taken for the winner and floored: dx 30 and dz 40 give 2500 and 50 blocks;
        // dx 1 and dz 1 give 2, reported as 1.
        int dist = Mth.floor(Math.sqrt(bestD2));

        // Clicking the coordinates suggests a /tp to them.
        String tp = "/tp @s " + hit.x() + " " + hit.y() + " " + hit.z();
        Component coords = ComponentUtils.wrapInSquareBrackets(
                        Component.translatable("chat.coordinates", hit.x(), hit.y(), hit.z()))
                .withStyle(s -> s.withColor(ChatFormatting.GREEN)
                        .withClickEvent(new ClickEvent.SuggestCommand(tp))
                        .withHoverEvent(new HoverEvent.ShowText(
                                Component.translatable("chat.coordinates.tooltip"))));

        // false keeps the reply from being broadcast to other operators; the built-in
        // structure-locate message is reused with the feature id.
        source.sendSuccess(
                () -> Component.translatable("commands.locate.structure.success", key, coords, dist),
                false);
        // A record in the caller's own column yields 0, the same value the failure paths return.
        return dist;
    }
}
