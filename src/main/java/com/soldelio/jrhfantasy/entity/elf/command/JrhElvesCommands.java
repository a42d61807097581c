/*
 * Builds and registers an operator-only command tree for inspecting and editing elf towns. Each
 * handler finds the town nearest the executor through the level's TownRegistry and returns 0 with
 * a failure message when there is none. Otherwise it reads or edits that TownRecord and returns 1.
 * Handlers that change a record also mark the registry dirty. A dev branch for stocking the vault
 * is added only when DevTools.DEV_TOOLS is set.
 */
package com.soldelio.jrhfantasy.entity.elf.command;

import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.entity.elf.debug.VaultFiller;
import com.soldelio.jrhfantasy.entity.elf.town.TownRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRegistry;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/**
 * Operator (perm 2) town tooling. These commands let you inspect and tune the
 * town center and the named anchors of the nearest town without editing saves.
 *
 *   /jrhfantasy town info            show the nearest town: center, anchors, shop count
 *   /jrhfantasy town center          move this town's center to where you stand
 *   /jrhfantasy anchor add <name>    set a named anchor at your feet
 *   /jrhfantasy anchor remove <name> drop a named anchor
 */
public final class JrhElvesCommands {
    private JrhElvesCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission check on the root applies to every subcommand below it, the dev branch
        // included.
        var root = Commands.literal("jrhfantasy")
            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))

            .then(Commands.literal("town")
                .then(Commands.literal("info")
                    .executes(ctx -> townInfo(ctx.getSource())))
                .then(Commands.literal("center")
                    .executes(ctx -> townCenter(ctx.getSource()))))

            .then(Commands.literal("anchor")
                .then(Commands.literal("add")
                    .then(Commands.argument("name", StringArgumentType.word())
                        .executes(ctx -> anchorAdd(ctx.getSource(),
                            StringArgumentType.getString(ctx, "name")))))
                .then(Commands.literal("remove")
                    .then(Commands.argument("name", StringArgumentType.word())
                        .executes(ctx -> anchorRemove(ctx.getSource(),
                            StringArgumentType.getString(ctx, "name"))))));

        // DEV-ONLY tooling — the entire branch is omitted from the command tree
        // unless the mod is a "-dev" build (see DevTools).
        if (DevTools.DEV_TOOLS) {
            // This has to run before dispatcher.register below, because the tree is built from the
            // builder at that point. Without an argument, fillvault calls the one-argument
            // overload, which uses multiplier 1; an explicit multiplier must be between 1 and 100.
            root.then(Commands.literal("dev")
                .then(Commands.literal("fillvault")
                    .executes(ctx -> VaultFiller.fill(ctx.getSource()))
                    .then(Commands.argument("multiplier", IntegerArgumentType.integer(1, 100))
                        .executes(ctx -> VaultFiller.fill(ctx.getSource(),
                            IntegerArgumentType.getInteger(ctx, "multiplier"))))));
        }

        dispatcher.register(root);
    }

    /** The town nearest the executor, or null. */
    private static TownRecord nearestTown(CommandSourceStack source) {
        ServerLevel level = source.getLevel();
        // BlockPos.containing floors each coordinate, so a position of (10.7, 64.0, -3.2) becomes
        // (10, 64, -4). The result may be null, and every caller checks for that first.
        return TownRegistry.get(level).nearestTown(BlockPos.containing(source.getPosition()));
    }

    private static int townInfo(CommandSourceStack source) {
        TownRecord town = nearestTown(source);
        if (town == null) {
            source.sendFailure(Component.literal("No towns exist yet (place a shop deed first)."));
            return 0;
        }
        BlockPos here = BlockPos.containing(source.getPosition());
        StringBuilder sb = new StringBuilder();
        sb.append("Town ").append(town.townId()).append('\n');
        // The squared block distance is turned into a true distance for display; with the center
        // at (0,64,0) and you at (3,64,4), distSqr is 25, shown as "5.0".
        sb.append("  center: ").append(town.center().toShortString())
          .append("  (you: ").append(String.format("%.1f", Math.sqrt(town.center().distSqr(here))))
          .append(" blocks away)\n");
        sb.append("  shops:  ").append(town.memberShopIds().size()).append('\n');
        sb.append("  anchors:");
        // Lists one line per anchor with its distance from the center and the radius TownRecord
        // gives for that name; with no anchors, the "anchors:" header is left empty.
        for (Map.Entry<String, BlockPos> a : town.namedAnchors().entrySet()) {
            double d = Math.sqrt(a.getValue().distSqr(town.center()));
            sb.append("\n    ").append(a.getKey()).append(" @ ").append(a.getValue().toShortString())
              .append(String.format("  (%.1f from center, R=%.0f)", d, town.anchorRadius(a.getKey())));
        }
        // Passing false means other operators are not sent a copy of this message.
        source.sendSuccess(() -> Component.literal(sb.toString()), false);
        return 1;
    }

    private static int townCenter(CommandSourceStack source) {
        TownRecord town = nearestTown(source);
        if (town == null) {
            source.sendFailure(Component.literal("No towns exist yet (place a shop deed first)."));
            return 0;
        }
        BlockPos pos = BlockPos.containing(source.getPosition());
        // The record is changed in place, so the registry must be told separately below, or the
        // new center may never be saved.
        town.setCenter(pos);
        TownRegistry.get(source.getLevel()).setDirty();
        source.sendSuccess(() -> Component.literal("Town center moved to " + pos.toShortString() + "."), false);
        return 1;
    }

    /**
     * The name comes from a single-word argument, so it cannot contain spaces.
     */
    private static int anchorAdd(CommandSourceStack source, String name) {
        TownRecord town = nearestTown(source);
        if (town == null) {
            source.sendFailure(Component.literal("No towns exist yet (place a shop deed first)."));
            return 0;
        }
        BlockPos pos = BlockPos.containing(source.getPosition());
        town.putAnchor(name, pos);
        TownRegistry.get(source.getLevel()).setDirty();
        // The distance is measured after the anchor is stored; it uses the current center, not the
        // executor's position.
        double d = Math.sqrt(pos.distSqr(town.center()));
        source.sendSuccess(() -> Component.literal(String.format(
            "Anchor '%s' = %s (%.1f from center; present within R=%.0f).",
            name, pos.toShortString(), d, town.anchorRadius(name))), false);
        return 1;
    }

    private static int anchorRemove(CommandSourceStack source, String name) {
        TownRecord town = nearestTown(source);
        if (town == null) {
            source.sendFailure(Component.literal("No towns exist yet (place a shop deed first)."));
            return 0;
        }
        // removeAnchor reports whether a matching name existed. When it returns false, nothing
        // changed, so the registry is not marked dirty.
        if (town.removeAnchor(name)) {
            TownRegistry.get(source.getLevel()).setDirty();
            source.sendSuccess(() -> Component.literal("Anchor '" + name + "' removed."), false);
            return 1;
        }
        source.sendFailure(Component.literal("No anchor named '" + name + "' in this town."));
        return 0;
    }
}
