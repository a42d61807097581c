/*
 * Handles right-clicks with an office deed: on the server it fits a square building to face back
 * toward the player, picks the town, checks the vendor limit, the registered footprints and world
 * obstructions, then clears the site, places the blocks, a quartz skirt, the entrance stairs and
 * the item frames. It then hands off to bindExisting, which records the footprint, anchor, vault
 * bounds and catalog and spawns the office elf. populateExisting runs only that bookkeeping step
 * for a building already standing. Pad size, height, block list, frames and stand tile all switch
 * on whether office is DEED_OFFICE.
 */
package com.soldelio.jrhfantasy.entity.elf.item;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.elf.ElfProfession;
import com.soldelio.jrhfantasy.entity.elf.ElfRole;
import com.soldelio.jrhfantasy.entity.elf.ElfState;
import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;
import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.entity.elf.economy.DeedVault;
import com.soldelio.jrhfantasy.entity.elf.economy.ElvenDeedCatalogBook;
import com.soldelio.jrhfantasy.entity.elf.structure.BlockPlacement;
import com.soldelio.jrhfantasy.entity.elf.structure.DeedOfficeGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenBlacksmithGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.EntranceStairs;
import com.soldelio.jrhfantasy.entity.elf.structure.OfficeGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.PlacementRules;
import com.soldelio.jrhfantasy.entity.elf.structure.SitePlacement;
import com.soldelio.jrhfantasy.entity.elf.town.DeedPlacementPolicy;
import com.soldelio.jrhfantasy.entity.elf.town.DimensionRules;
import com.soldelio.jrhfantasy.entity.elf.town.ElfRecord;
import com.soldelio.jrhfantasy.entity.elf.town.PlacementClearance;
import com.soldelio.jrhfantasy.entity.elf.town.TownRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRegistry;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A Deed Office / Recruitment Office deed. Right-click places the building,
 * registers its anchor and footprint, and stands its elf up inside; a deed
 * office also remembers the town's vault bounds and puts the town's catalog
 * on its lectern. The building, anchor key and elf profession all follow from
 * the item's {@link OfficeGenerator.Office}.
 */
public class OfficeDeedItem extends ElvenDeedItem {

    /**
     * Chooses the generator branch: DEED_OFFICE reads DeedOfficeGenerator, and every other value
     * reads OfficeGenerator with this office passed in.
     */
    private final OfficeGenerator.Office office;
    /** Who stands inside the office: {@code DEED_CLERK} for a deed office,
     *  {@code RECRUITER} for a recruitment office. */
    private final ElfProfession fixtureProfession;
    /** The town's anchor key for the office. */
    private final String anchorName;
    /**
     * Sent to the player in the accent style once the building and its bookkeeping are done.
     */
    private final String placedMessage;

    /**
     * The profession, anchor key and message are fixed here from the office, so any value other
     * than DEED_OFFICE gets the recruitment set.
     */
    public OfficeDeedItem(Item.Properties properties, ChatFormatting accent, String tooltip,
                          OfficeGenerator.Office office) {
        super(properties, accent, tooltip);
        this.office = office;
        boolean deedOffice = office == OfficeGenerator.Office.DEED_OFFICE;
        this.fixtureProfession = deedOffice ? ElfProfession.DEED_CLERK : ElfProfession.RECRUITER;
        this.anchorName = deedOffice ? "deed_office" : "recruitment_office";
        this.placedMessage = deedOffice
                ? "Deed Office established -- the Elven Architect unrolls his plans."
                : "Recruitment Office established -- the recruiter posts the notices.";
    }

    private boolean deedOffice() {
        return office == OfficeGenerator.Office.DEED_OFFICE;
    }

    /**
     * Side length of the square pad in blocks. It drives site fitting, clearance, obstruction and
     * eviction checks, the foundation skirt and the bounds.
     */
    private int size() {
        return deedOffice() ? 17 : 11;
    }

    /**
     * Height of the bounds above the origin. For a deed office at origin (0,64,0), boundsMax is
     * (16,73,16); for a recruitment office it is (10,74,10).
     */
    private int topY() {
        return deedOffice() ? 9 : 10;
    }

    private List<BlockPlacement> manifest() {
        return deedOffice() ? DeedOfficeGenerator.generate() : OfficeGenerator.generate(office);
    }

    private List<ElvenBlacksmithGenerator.FrameSpec> frames() {
        return deedOffice() ? DeedOfficeGenerator.itemFrames() : OfficeGenerator.itemFrames(office);
    }

    /**
     * Local building coordinate of the elf's stand. It is turned into a world position through
     * site.world, so the site's rotation applies.
     */
    private BlockPos standTile() {
        return deedOffice() ? DeedOfficeGenerator.STAND : OfficeGenerator.STAND;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The client only acknowledges the click; every change happens in the server pass below.
        if (context.getLevel().isClientSide()) return InteractionResult.SUCCESS;
        // Dimension refusal runs before the level is cast to ServerLevel or anything is read.
        if (DimensionRules.refuseDeed(context.getLevel(), context.getPlayer())) return InteractionResult.FAIL;

        ServerLevel server = (ServerLevel) context.getLevel();
        Player player = context.getPlayer();
        BlockPos clicked = context.getClickedPos();
        // The building's front faces back toward the player; with no player it faces NORTH.
        net.minecraft.core.Direction desiredFront = player != null
                ? player.getDirection().getOpposite() : net.minecraft.core.Direction.NORTH;
        // NORTH is the front the layout is drawn with, and SitePlacement works out the origin and
        // rotation that turn it toward desiredFront.
        SitePlacement site = SitePlacement.at(clicked, net.minecraft.core.Direction.NORTH,
                desiredFront, size());
        BlockPos origin = site.origin();

        TownRegistry registry = TownRegistry.get(server);
        TownRecord town;
        if (deedOffice()) {
            // The deed office joins a town on its own; other offices need one nearby.
            town = registry.joinTownOnly(origin, null, null);
        } else {
            // A recruitment office with no town near its origin is refused before any block
            // changes, and the deed is kept.
            TownRecord nearby = registry.townNear(origin);
            if (nearby == null) {
                if (player != null) player.sendSystemMessage(
                        Component.literal(DeedPlacementPolicy.requiresCenterMessage())
                                .withStyle(ChatFormatting.RED));
                return InteractionResult.FAIL;
            }
            town = nearby;
        }

        // Checked before clearance and obstruction, so a second vendor of this kind is refused
        // with nothing touched. A null result means the office is allowed.
        String vendorRefusal = DeedPlacementPolicy.refuseVendorSingleton(
                registry, town, anchorName, fixtureProfession);
        if (vendorRefusal != null) {
            // The deed is kept; only the message is shown.
            if (player != null) player.sendSystemMessage(
                    Component.literal(vendorRefusal).withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }

        BlockPos boundsMax = origin.offset(size() - 1, topY(), size() - 1);
        // The two corners from entranceBounds are passed both to the clearance check and to
        // footprint registration later.
        BlockPos[] fp = site.entranceBounds(boundsMax.getY() - origin.getY());
        // Refusal order: overlap with registered footprints first, then blocks already in the
        // world; both come before eviction, so a refused site is left as it was.
        if (PlacementClearance.refuse(registry, fp[0], fp[1], player)) return InteractionResult.FAIL;
        if (PlacementRules.refuseObstructed(server, origin, size(), topY(), player)) return InteractionResult.FAIL;

        PlacementRules.evict(server, origin, size(), topY());
        // The manifest is rotated by site.apply before placeAll writes it at the origin.
        ElvenBlacksmithGenerator.placeAll(server, origin, site.apply(manifest()));
        // The skirt is filled after the building goes in, so columns under the pad that are still
        // air or replaceable get quartz.
        fillFoundationSkirt(server, site, size());
        EntranceStairs.build(server, site);

        // Frames are separate entities, so each one's local position and facing go through the
        // site's rotation one by one.
        for (ElvenBlacksmithGenerator.FrameSpec spec : frames()) {
            ItemFrame frame = new ItemFrame(server, site.world(spec.pos()),
                    site.rotation().rotate(spec.facing()));
            frame.setItem(new ItemStack(spec.item()), false);
            server.addFreshEntity(frame);
        }

        // Runs after placement because putCatalogOnLectern needs the lectern block to be in the
        // world; otherwise it only counts a miss.
        bindExisting(server, registry, site, town, fp);

        if (player != null) {
            player.sendSystemMessage(Component.literal(placedMessage).withStyle(accent));
            // The deed is used up only for a player outside creative mode; with no player nothing
            // is taken.
            if (!player.getAbilities().instabuild) context.getItemInHand().shrink(1);
        }
        if (DevTools.DEV_TOOLS)
            JrhFantasy.LOGGER.info("{} placed at {} (anchor {}, town {}).",
                    office, origin, anchorName, town != null ? town.townId() : "standalone");
        return InteractionResult.SUCCESS_SERVER;
    }

    /** Fills the air or replaceable blocks under each column of the pad with
     *  smooth quartz, down to solid ground and at most 12 blocks deep. */
    private static void fillFoundationSkirt(ServerLevel level, SitePlacement site, int size) {
        // Each pad column is walked down from one block below the pad, turning air or replaceable
        // blocks into quartz until a solid block or 12 steps. Example: three air blocks over stone
        // get three quartz blocks; a column over a deep ravine stops after 12.
        net.minecraft.world.level.block.state.BlockState quartz =
                net.minecraft.world.level.block.Blocks.SMOOTH_QUARTZ.defaultBlockState();
        for (int x = 0; x < size; x++) {
            for (int z = 0; z < size; z++) {
                net.minecraft.core.BlockPos pad = site.world(
                        new net.minecraft.core.BlockPos(x, 0, z));
                net.minecraft.core.BlockPos.MutableBlockPos cursor = pad.below().mutable();
                for (int depth = 0; depth < 12; depth++) {
                    BlockState here = level.getBlockState(cursor);
                    if (!here.isAir() && !here.canBeReplaced()) break; // reached solid ground
                    level.setBlock(cursor, quartz, 3);
                    cursor.move(net.minecraft.core.Direction.DOWN);
                }
            }
        }
    }

    /** Counts of catalogs placed on lecterns and of lecterns that could not
     *  take one. */
    public static final java.util.concurrent.atomic.AtomicInteger CATALOGS_PLACED =
            new java.util.concurrent.atomic.AtomicInteger();
    /**
     * Counts both a missing lectern and a lectern that shows a book but has no LecternBlockEntity;
     * only the first case is logged.
     */
    public static final java.util.concurrent.atomic.AtomicInteger CATALOG_MISSES =
            new java.util.concurrent.atomic.AtomicInteger();

    /** Puts a book on a lectern already placed in the world: through
     *  {@code tryPlaceBook} when the lectern is empty, otherwise by replacing
     *  the book in its block entity. Logs and counts a missing lectern. */
    static boolean putCatalogOnLectern(ServerLevel server, BlockPos at,
                                              net.minecraft.world.item.ItemStack book) {
        net.minecraft.world.level.block.state.BlockState st = server.getBlockState(at);
        if (!st.is(net.minecraft.world.level.block.Blocks.LECTERN)) {
            CATALOG_MISSES.incrementAndGet();
            com.soldelio.jrhfantasy.JrhFantasy.LOGGER.warn(
                    "catalog lectern missing at {} (found {})", at, st);
            return false;
        }
        // An empty lectern takes the book through tryPlaceBook with no player, and the result is
        // that call's own success flag.
        if (!st.getValue(net.minecraft.world.level.block.LecternBlock.HAS_BOOK)) {
            boolean ok = net.minecraft.world.level.block.LecternBlock.tryPlaceBook(
                    null, server, at, st, book);
            if (ok) CATALOGS_PLACED.incrementAndGet();
            return ok;
        }
        // A lectern that already holds a book has it swapped out directly in its block entity.
        if (server.getBlockEntity(at) instanceof net.minecraft.world.level.block.entity
                .LecternBlockEntity lbe) {
            lbe.setBook(book);
            CATALOGS_PLACED.incrementAndGet();
            return true;
        }
        CATALOG_MISSES.incrementAndGet();
        return false;
    }

    /** The bookkeeping for an already-placed office: footprint, anchor, (deed
     *  office) vault bounds and catalog, and the office's elf. */
    void bindExisting(ServerLevel server, TownRegistry registry, SitePlacement site,
                      TownRecord town, BlockPos[] fp) {
        // The footprint is stored under the anchor key even when there is no town.
        registry.addFootprint(anchorName, fp[0], fp[1]);
        BlockPos stand = site.world(standTile());
        // The anchor is the elf's stand position, not the building origin.
        if (town != null) town.putAnchor(anchorName, stand);
        if (deedOffice()) {
            // The vault bounds come from the building's own layout.
            if (town != null) {
                // VAULT_MIN and VAULT_MAX are layout positions, taken through the site's rotation
                // before they are stored on the town.
                DeedVault.rememberBounds(town,
                        site.world(DeedOfficeGenerator.VAULT_MIN),
                        site.world(DeedOfficeGenerator.VAULT_MAX));
            }
            // The town's catalog goes on the office lectern.
            putCatalogOnLectern(server,
                    site.world(DeedOfficeGenerator.CATALOG_LECTERN),
                    ElvenDeedCatalogBook.createBook(town));
        }
        // Marks the registry as changed after the footprint, anchor and vault edits so they are
        // saved.
        registry.setDirty();

        // If create returns null, no ElfRecord is added either.
        HighElfBlacksmith elf = ModEntities.HIGH_ELF_BLACKSMITH
                .create(server, EntitySpawnReason.MOB_SUMMONED);
        if (elf != null) {
            // A fresh TRADER record with the office profession, starting IDLE, with the stand used
            // as both its first position and its last.
            ElfRecord rec = new ElfRecord(UUID.randomUUID(), null, stand,
                    null, null, ElfRole.TRADER, fixtureProfession,
                    ElfState.IDLE, 1, 0, null, stand);
            if (town != null) rec.setTownId(town.townId());
            registry.put(rec);
            // The +0.5 offsets put the elf in the middle of the stand block.
            elf.snapTo(stand.getX() + 0.5, stand.getY(), stand.getZ() + 0.5, 0f, 0f);
            // The record is bound before the entity joins the world, so it is linked from its
            // first tick.
            elf.bindToRecord(rec, registry);
            server.addFreshEntity(elf);
        }
    }

    /**
     * For a building placed without rotation.
     */
    public void populateExisting(ServerLevel server, BlockPos origin) {
        populateExisting(server, origin, Rotation.NONE);
    }

    /**
     * Runs only the bookkeeping. It skips the dimension, vendor, clearance and obstruction checks,
     * and a recruitment office with no town near goes on without one, so no anchor is set.
     */
    public void populateExisting(ServerLevel server, BlockPos origin, Rotation rotation) {
        TownRegistry registry = TownRegistry.get(server);
        SitePlacement site = new SitePlacement(origin, rotation, size());
        TownRecord town = deedOffice()
                ? registry.joinTownOnly(origin, null, null)
                : registry.townNear(origin);
        BlockPos boundsMax = origin.offset(size() - 1, topY(), size() - 1);
        BlockPos[] fp = site.entranceBounds(boundsMax.getY() - origin.getY());
        bindExisting(server, registry, site, town, fp);
    }
}
