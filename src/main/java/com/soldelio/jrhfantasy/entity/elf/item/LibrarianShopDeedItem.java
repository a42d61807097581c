package com.soldelio.jrhfantasy.entity.elf.item;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.elf.ElfProfession;
import com.soldelio.jrhfantasy.entity.elf.ElfRole;
import com.soldelio.jrhfantasy.entity.elf.ElfState;
import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;
import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenBlacksmithGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.EntranceStairs;
import com.soldelio.jrhfantasy.entity.elf.structure.LibrarianStudyGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.PlacementRules;
import com.soldelio.jrhfantasy.entity.elf.structure.SitePlacement;
import com.soldelio.jrhfantasy.entity.elf.town.DimensionRules;
import com.soldelio.jrhfantasy.entity.elf.town.ElfRecord;
import com.soldelio.jrhfantasy.entity.elf.town.PlacementClearance;
import com.soldelio.jrhfantasy.entity.elf.town.ShopRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRegistry;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Librarian's Study deed: stamps the study from {@link LibrarianStudyGenerator},
 * fills the foundation, builds the entrance stairs, hangs the item frames, and
 * spawns and binds the librarian. {@link #populateExisting} shares the binding
 * step for a study that already stands.
 */
public class LibrarianShopDeedItem extends ElvenDeedItem {

    public LibrarianShopDeedItem(Item.Properties properties, ChatFormatting accent, String tooltip) {
        super(properties, accent, tooltip);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (context.getLevel().isClientSide()) return InteractionResult.SUCCESS;
        // The dimension check comes before the cast to ServerLevel below.
        if (DimensionRules.refuseDeed(context.getLevel(), context.getPlayer())) return InteractionResult.FAIL;
        ServerLevel level = (ServerLevel) context.getLevel();
        Player player = context.getPlayer();
        BlockPos clicked = context.getClickedPos();

        // The study's front faces back toward the player; with no player it defaults to NORTH.
        Direction front = player != null ? player.getDirection().getOpposite() : Direction.NORTH;
        // 11 is also hard-coded in fillFoundationSkirt and populateExisting, so all three must
        // change together.
        int size = 11;
        SitePlacement site = SitePlacement.at(clicked, Direction.NORTH, front, size);
        BlockPos origin = site.origin();

        TownRegistry registry = TownRegistry.get(level);
        // Full volume: 11x11 footprint, 10 above the origin.
        BlockPos wantMax = origin.offset(size - 1, 10, size - 1);
        // The height is 10, the same volume as wantMax.
        BlockPos[] fp = site.entranceBounds(wantMax.getY() - origin.getY());
        if (PlacementClearance.refuse(registry, fp[0], fp[1], player)) return InteractionResult.FAIL;
        if (PlacementRules.refuseObstructed(level, origin, size, 10, player)) return InteractionResult.FAIL;
        // Eviction runs only after both refusals have passed, so a refused site is left untouched.
        PlacementRules.evict(level, origin, size, 10);

        ElvenBlacksmithGenerator.placeAll(level, origin, site.apply(LibrarianStudyGenerator.generate()));
        // Fill under the floor so the study does not float on uneven ground.
        fillFoundationSkirt(level, site);
        // The flight up to the door.
        EntranceStairs.build(level, site);
        // The librarian's props in item frames.
        for (ElvenBlacksmithGenerator.FrameSpec spec : LibrarianStudyGenerator.itemFrames()) {
            // The frame's facing is turned by the site's rotation so it follows the building.
            // Frames are added after the blocks so that each has its wall to hang on.
            ItemFrame frame = new ItemFrame(level, site.world(spec.pos()), site.rotation().rotate(spec.facing()));
            frame.setItem(new ItemStack(spec.item()), false);
            level.addFreshEntity(frame);
        }
        // The shop record and the librarian, bound.
        TownRecord town = bindExistingLibrarian(level, registry, site, origin, fp);
        if (player != null) {
            player.sendSystemMessage(Component.literal("Librarian's Study established -- the librarian takes up her lectern.")
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
            // Creative players keep the deed. With no player, nothing is consumed.
            if (!player.getAbilities().instabuild) context.getItemInHand().shrink(1);
        }
        if (DevTools.DEV_TOOLS) {
            JrhFantasy.LOGGER.info("Librarian's Study placed at {} (town {}).", origin,
                    town != null ? town.townId() : "standalone");
        }
        return InteractionResult.SUCCESS_SERVER;
    }

    /**
     * Fills air or replaceable blocks under each floor tile with smooth quartz,
     * down at most 12 blocks or until something solid turns up.
     */
    private static void fillFoundationSkirt(ServerLevel level, SitePlacement site) {
        var quartz = Blocks.SMOOTH_QUARTZ.defaultBlockState();
        // These loops cover the 11 by 11 footprint in site-local space.
        for (int tx = 0; tx < 11; tx++) {
            for (int tz = 0; tz < 11; tz++) {
                BlockPos world = site.world(new BlockPos(tx, 0, tz));
                BlockPos.MutableBlockPos c = world.below().mutable();
                // This starts one block below each floor tile and fills downward. It stops at the
                // first block that is neither air nor replaceable, or after 12 blocks. For
                // example, a 5-deep pit gets 5 quartz blocks, while a 20-deep pit keeps an 8-block
                // gap below the fill.
                for (int d = 0; d < 12; d++, c.move(Direction.DOWN)) {
                    BlockState s = level.getBlockState(c);
                    if (!s.isAir() && !s.canBeReplaced()) break;
                    // Flag 3 updates the neighbours and sends the change to clients.
                    level.setBlock(c, quartz, 3);
                }
            }
        }
    }

    /**
     * Registers the study's footprint and shop record, joins it to a town, and spawns
     * a librarian bound to a fresh record at the lectern. Places no blocks.
     *
     * @return the town the shop joined, or null
     */
    TownRecord bindExistingLibrarian(ServerLevel level, TownRegistry registry,
                                     SitePlacement site, BlockPos origin, BlockPos[] fp) {
        // The footprint and the shop record are registered even when the librarian cannot be
        // created.
        registry.addFootprint("librarian_shop", fp[0], fp[1]);
        // Every call makes a new anchor id, which the shop, the town join and the elf record all
        // share.
        UUID anchorId = UUID.randomUUID();
        registry.putShop(new ShopRecord(anchorId, origin, origin));
        // This may return null. In that case the shop stays standalone and the record gets no town
        // id.
        TownRecord town = registry.joinTownOnly(origin, anchorId, "librarian_shop");
        HighElfBlacksmith librarian = ModEntities.HIGH_ELF_BLACKSMITH.create(level, EntitySpawnReason.MOB_SUMMONED);
        if (librarian != null) {
            // The librarian stands one cell along +x from the lectern, in site-local space.
            BlockPos standCell = site.world(LibrarianStudyGenerator.LECTERN.offset(1, 0, 0));
            ElfRecord record = new ElfRecord(
                    UUID.randomUUID(), anchorId, origin,
                    site.world(LibrarianStudyGenerator.LECTERN),
                    site.world(LibrarianStudyGenerator.BED_HEAD),
                    ElfRole.TRADER, ElfProfession.LIBRARIAN, ElfState.IDLE, 1, 0, null, standCell);
            record.setScheduleTemplateId("high_elf_librarian");
            if (town != null) record.setTownId(town.townId());
            registry.put(record);
            // The +0.5 offsets centre the librarian on the block.
            librarian.snapTo(standCell.getX() + 0.5, standCell.getY(), standCell.getZ() + 0.5, 0.0F, 0.0F);
            // The librarian is bound to its record before it is added to the level.
            librarian.bindToRecord(record, registry);
            level.addFreshEntity(librarian);
        }
        return town;
    }

    /**
     * Registers and spawns the librarian for a study already standing at
     * {@code origin}, without placing any blocks. The site is taken unrotated.
     *
     * @param origin the study's shop anchor.
     */
    public void populateExisting(ServerLevel level, BlockPos origin) {
        TownRegistry registry = TownRegistry.get(level);
        SitePlacement site = new SitePlacement(origin, Rotation.NONE, 11);
        // The height of 10 matches the volume checked in useOn.
        BlockPos wantMax = origin.offset(10, 10, 10);
        BlockPos[] fp = site.entranceBounds(wantMax.getY() - origin.getY());
        bindExistingLibrarian(level, registry, site, origin, fp);
    }
}
