/*
 * Handles using a construction deed on a block. On the server it looks up the deed definition by
 * id and turns a square site to face the player. It refuses the site if it overlaps a reserved
 * structure footprint or fails the placement rules. Otherwise it clears and reserves the site,
 * spawns a crew of builder dwarves and hands the rotated block plan to the build executor. The
 * completion callback removes the crew, applies the deed's roster to the site and messages the
 * player. The deed is consumed only once the build has started, and never for a creative player.
 */
package com.soldelio.jrhfantasy.entity.dwarf.item;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.dwarf.BuilderDwarfEntity;
import com.soldelio.jrhfantasy.entity.dwarf.economy.DeedType;
import com.soldelio.jrhfantasy.entity.dwarf.economy.DeedTypes;
import com.soldelio.jrhfantasy.entity.dwarf.structure.BlockPlacement;
import com.soldelio.jrhfantasy.entity.dwarf.structure.BuildManager;
import com.soldelio.jrhfantasy.entity.dwarf.structure.PlacementRules;
import com.soldelio.jrhfantasy.entity.dwarf.structure.SitePlacement;
import com.soldelio.jrhfantasy.entity.dwarf.structure.StructureFootprints;
import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.entity.elf.town.DimensionRules;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;

/**
 * The generic standalone building deed: summons 3-5 Builder Dwarves who construct the
 * chosen structure around the target block, and places the active-building roster on
 * completion.
 */
public class BuildingDeedItem extends Item {

    /**
     * Key looked up in DeedTypes on every use; an id with no registered deed makes every use fail
     * without consuming the item.
     */
    private final String deedId;
    /** Tooltip flavor line. */
    private final String tooltip;

    public BuildingDeedItem(Properties properties, String deedId, String tooltip) {
        super(properties);
        this.deedId = deedId;
        this.tooltip = tooltip;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The client returns SUCCESS without checking anything, so validation, spawning and
        // consumption all happen on the server.
        if (context.getLevel().isClientSide()) return InteractionResult.SUCCESS;
        if (DimensionRules.refuseDeed(context.getLevel(), context.getPlayer())) return InteractionResult.FAIL;
        ServerLevel level = (ServerLevel) context.getLevel();
        Player player = context.getPlayer();

        DeedType deed = DeedTypes.byId(deedId);
        if (deed == null) return InteractionResult.FAIL;

        BlockPos clicked = context.getClickedPos();
        // The opposite of the player's horizontal facing, so the structure's front points back at
        // the player; NORTH when there is no player.
        Direction facing = player != null ? player.getDirection().getOpposite() : Direction.NORTH;
        SitePlacement site = SitePlacement.at(clicked, deed.localFront(), facing, deed.size());
        BlockPos corner = site.origin();
        // Used to find the centre: with size 11 this is 5, and offset(5, 1, 5) lands on the middle
        // column of columns 0 to 10.
        int half = deed.size() / 2;

        // Reject overlap with any existing dwarven structure AND the placement rules;
        // the refusal never burns the deed.
        String overlap = StructureFootprints.findOverlap(level, corner, deed.size());
        if (overlap != null) {
            if (player != null) {
                player.sendSystemMessage(Component.literal("This site overlaps an existing dwarven structure ("
                        + overlap + "). Build elsewhere.").withStyle(ChatFormatting.RED));
            }
            return InteractionResult.FAIL;
        }
        // Validation uses the same corner, size and top height that evict clears below, so the
        // volume that passed is the volume that gets cleared.
        String reason = PlacementRules.validate(level, corner, deed.size(), deed.topY());
        if (reason != null) {
            if (player != null) {
                player.sendSystemMessage(Component.literal(reason).withStyle(ChatFormatting.RED));
            }
            return InteractionResult.FAIL;
        }

        // Accepted: clear the site, reserve its footprint, and spawn the construction crew.
        PlacementRules.evict(level, corner, deed.size(), deed.topY());
        // The footprint is reserved under the deed id before the crew spawns and before the build
        // starts, so the site stays claimed for the whole construction.
        StructureFootprints.reserve(level, corner, deed.size(), deed.id());
        BlockPos center = corner.offset(half, 1, half);
        // One extra dwarf per 16 blocks of width, capped at 5: size 11 gives 3 + 0 = 3, size 32
        // gives 5, and size 48 would give 6 but is capped to 5.
        int count = Math.min(5, 3 + deed.size() / 16);
        List<BuilderDwarfEntity> crew = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            BuilderDwarfEntity dwarf = ModEntities.BUILDER_DWARF
                    .create(level, EntitySpawnReason.MOB_SUMMONED);
            // A failed create is skipped, so the crew can be smaller than count, or even empty.
            if (dwarf == null) continue;
            // Dwarves are spaced one block apart along X from the centre and dropped two blocks
            // above it, so they do not spawn inside each other.
            dwarf.snapTo(center.getX() + 0.5 + i, center.getY() + 2, center.getZ() + 0.5, 0f, 0f);
            // Each dwarf works within half + 2 of the centre, a radius that reaches two blocks
            // past the footprint edge, up to the deed's top height.
            dwarf.assignSite(center, half + 2, deed.topY());
            level.addFreshEntity(dwarf);
            crew.add(dwarf);
        }

        // Orient the generated plan to the site and hand it to the build executor; the crew
        // is dismissed once construction completes.
        List<BlockPlacement> placements = site.apply(deed.generate());
        // Only the deed whose id is castle builds at rate 1.5; every other deed builds at 1.0.
        double buildRate = "castle".equals(deed.id()) ? 1.5 : 1.0;
        // The callback runs later, when the build ends, and captures crew, level, site, deed and
        // player from this call.
        BuildManager.start(level, corner, deed.size(), deed.topY(), placements, buildRate, () -> {
            for (BuilderDwarfEntity d : crew) d.discard();
            deed.roster().accept(level, site); // site-resolved active-building roster
            // The player is checked again at completion because construction outlasts this call;
            // only a living server player gets the message.
            if (player instanceof ServerPlayer sp && sp.isAlive()) {
                sp.sendSystemMessage(Component.literal(deed.completionMessage()).withStyle(ChatFormatting.GREEN));
            }
        });

        if (player != null) {
            // A display name ending in " Deed" loses that suffix in the message.
            player.sendSystemMessage(Component.literal("The dwarves begin construction of the "
                    + deed.displayName().replace(" Deed", "") + "."));
            if (!player.getAbilities().instabuild) context.getItemInHand().shrink(1);
        }
        // Logs only when the dev-tools flag is on.
        if (DevTools.DEV_TOOLS) {
            JrhFantasy.LOGGER.info("{} construction started at {} ({} placements).",
                    deed.id(), corner, placements.size());
        }
        return InteractionResult.SUCCESS_SERVER;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltipAdder, TooltipFlag type) {
        super.appendHoverText(stack, context, display, tooltipAdder, type);
        // The flavor line is added after any lines the superclass contributes.
        tooltipAdder.accept(Component.literal(tooltip).withStyle(ChatFormatting.GRAY));
    }
}
