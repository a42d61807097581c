/*
 * Founds a Deed Shop in one step when the charter is used on a block. On the server it turns an
 * 11-wide site toward the player. It refuses if a living non-Engineer Architect or a reserved
 * deed_office footprint lies within 128 blocks, or if the site overlaps a footprint or fails the
 * placement rules. Otherwise it evicts, reserves and places every shop block at once, with no
 * builder crew. bindExisting then summons the Architect onto his stand and puts the catalog book
 * on the lectern. The two populateExisting overloads reuse bindExisting for a shop that is already
 * standing.
 */
package com.soldelio.jrhfantasy.entity.dwarf.item;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.dwarf.ArchitectDwarfEntity;
import com.soldelio.jrhfantasy.entity.dwarf.EngineerDwarfEntity;
import com.soldelio.jrhfantasy.entity.dwarf.economy.DeedCatalog;
import com.soldelio.jrhfantasy.entity.dwarf.economy.DeedTier;
import com.soldelio.jrhfantasy.entity.dwarf.structure.DeedShopGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.OutpostGenerator;
import com.soldelio.jrhfantasy.entity.dwarf.structure.PlacementRules;
import com.soldelio.jrhfantasy.entity.dwarf.structure.SitePlacement;
import com.soldelio.jrhfantasy.entity.dwarf.structure.StructureFootprints;
import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.entity.elf.town.DimensionRules;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.AABB;

/**
 * The Deed Shop founding charter: places the shop instantly (no builder dwarves) and
 * summons its Dwarven Architect. Validated like every deed, and refuses to found within
 * 128 blocks of another Deed Office.
 */
public class DeedShopDeedItem extends Item {

    public DeedShopDeedItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The client reports SUCCESS with no checks; all validation and placement happen on the
        // server.
        if (context.getLevel().isClientSide()) return InteractionResult.SUCCESS;
        if (DimensionRules.refuseDeed(context.getLevel(), context.getPlayer())) return InteractionResult.FAIL;
        ServerLevel level = (ServerLevel) context.getLevel();
        Player player = context.getPlayer();

        BlockPos clicked = context.getClickedPos();
        // The opposite of the player's facing, so the shop front points back at the player; NORTH
        // when there is no player.
        Direction facing = player != null ? player.getDirection().getOpposite() : Direction.NORTH;
        // The local front is fixed at NORTH and the size at 11; every footprint, validation and
        // eviction call below repeats that 11.
        SitePlacement site = SitePlacement.at(clicked, Direction.NORTH, facing, 11);
        BlockPos corner = site.origin();

        // Office exclusion: no second office within 128 blocks, judged by living Architects
        // (Engineers excluded) or a reserved office footprint.
        AABB around = new AABB(clicked.getX(), clicked.getY(), clicked.getZ(),
                clicked.getX() + 1, clicked.getY() + 1, clicked.getZ() + 1).inflate(128.0);
        // The entity search covers a box reaching 128 blocks out on every axis from the clicked
        // cell; a footprint reserved under deed_office also blocks the site, even after its
        // Architect has died.
        boolean nearby = !level.getEntitiesOfClass(ArchitectDwarfEntity.class, around,
                a -> a.isAlive() && !(a instanceof EngineerDwarfEntity)).isEmpty()
                || StructureFootprints.anyWithin(level, clicked, 128.0, "deed_office");
        if (nearby) {
            if (player != null) {
                player.sendSystemMessage(Component.literal(
                        "Too close to another Deed Office -- offices claim a 128-block territory.")
                        .withStyle(ChatFormatting.RED));
            }
            return InteractionResult.FAIL;
        }

        // Overlap and placement rules are checked only after the territory test. All three
        // refusals return before any block changes, so a refused charter is not consumed.
        String overlap = StructureFootprints.findOverlap(level, corner, 11);
        if (overlap != null) {
            if (player != null) {
                player.sendSystemMessage(Component.literal("This site overlaps an existing dwarven structure ("
                        + overlap + "). Build elsewhere.").withStyle(ChatFormatting.RED));
            }
            return InteractionResult.FAIL;
        }
        // 8 is the shop's top height; evict below uses the same 11 and 8, so the validated volume
        // is the one that gets cleared.
        String reason = PlacementRules.validate(level, corner, 11, 8);
        if (reason != null) {
            if (player != null) {
                player.sendSystemMessage(Component.literal(reason).withStyle(ChatFormatting.RED));
            }
            return InteractionResult.FAIL;
        }

        // Clearing and reserving happen only after every check has passed.
        PlacementRules.evict(level, corner, 11, 8);
        // Reserved under the same deed_office key the territory check searches for, so later
        // charters nearby are refused even if the Architect is gone.
        StructureFootprints.reserve(level, corner, 11, "deed_office");

        // The rotated plan is placed directly in one call; unlike BuildingDeedItem, there is no
        // crew and no build executor.
        OutpostGenerator.placeAll(level, corner, site.apply(DeedShopGenerator.generate()));
        // Runs after placeAll so the lectern and the Architect's stand already exist in the world.
        bindExisting(level, site);

        if (player != null) {
            player.sendSystemMessage(Component.literal(
                    "Deed Shop established. Sneak-click the Architect to browse deeds; fill his "
                            + "chests to pay."));
            // Creative players keep the charter.
            if (!player.getAbilities().instabuild) context.getItemInHand().shrink(1);
        }
        // Logs only when the dev-tools flag is on.
        if (DevTools.DEV_TOOLS) {
            JrhFantasy.LOGGER.info("Deed Shop placed at {}", corner);
        }
        return InteractionResult.SUCCESS_SERVER;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        // A fixed description, added after any lines the superclass contributes.
        tooltip.accept(Component.literal("Builds a Deed Shop and summons a Dwarven Architect")
                .withStyle(ChatFormatting.GRAY));
    }

    /**
     * Bind the placed shop's contents: summon the Architect onto his stand cell and place
     * the deed catalog book on the lectern.
     */
    static void bindExisting(ServerLevel level, SitePlacement site) {
        // A failed create skips only the Architect; the lectern book is still placed.
        ArchitectDwarfEntity architect = ModEntities.ARCHITECT_DWARF
                .create(level, EntitySpawnReason.MOB_SUMMONED);
        if (architect != null) {
            // The stand, the vault corners and the lectern are generator-local cells, mapped to
            // world positions through the site's origin and rotation.
            var stand = site.world(DeedShopGenerator.ARCHITECT_STAND);
            architect.snapTo(stand.getX() + 0.5, stand.getY(), stand.getZ() + 0.5, 180f, 0f);
            architect.setHome(stand, 0); // home radius 0 keeps him at his stand
            // The Architect is given the vault as the two mapped corner cells of the shop's vault.
            architect.setVaultBounds(site.world(DeedShopGenerator.VAULT_MIN),
                    site.world(DeedShopGenerator.VAULT_MAX));
            level.addFreshEntity(architect);
        }

        BlockPos lecternPos = site.world(DeedShopGenerator.LECTERN_POS);
        // The book is placed with no user, using the block state currently at the mapped lectern
        // cell, and is the catalog for the OFFICE tier.
        LecternBlock.tryPlaceBook(null, level, lecternPos, level.getBlockState(lecternPos),
                DeedCatalog.createBook(DeedTier.OFFICE));
    }

    /** Re-bind an already placed shop interior for the given site. */
    public static void populateExisting(ServerLevel level, SitePlacement site) {
        // Public entry that forwards to the package-private bindExisting, so callers outside this
        // package can re-bind a shop.
        bindExisting(level, site);
    }

    /** Re-bind an already placed shop interior at the given origin, unrotated. */
    public static void populateExisting(ServerLevel level, BlockPos origin) {
        // Builds an unrotated site of size 11, the same size useOn uses, so local cells map to
        // origin-relative cells without turning.
        bindExisting(level, new SitePlacement(origin, Rotation.NONE, 11));
    }
}
