/*
 * Places a 21×21 Trade Office for an existing town when the deed is used on a block, and registers
 * the office with that town. useOn runs every refusal check first: dimension, nearby town, one
 * vendor per town, overlap with registered footprints, and obstruction. Only then does it evict
 * occupants and place the blocks, a quartz foundation skirt, entrance stairs and item frames, and
 * finally call bindExistingTradeOffice. That binding step records the footprint, anchor, vault
 * bounds and lectern catalogue on the shared TownRegistry and spawns the Expedition Master.
 * populateExisting reuses the binding step for an office that already stands, and skips every
 * check and all block placement.
 */
package com.soldelio.jrhfantasy.entity.elf.item;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.elf.ElfProfession;
import com.soldelio.jrhfantasy.entity.elf.ElfRole;
import com.soldelio.jrhfantasy.entity.elf.ElfState;
import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;
import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.entity.elf.economy.ColonyManifestBook;
import com.soldelio.jrhfantasy.entity.elf.economy.DeedVault;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenBlacksmithGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.EntranceStairs;
import com.soldelio.jrhfantasy.entity.elf.structure.PlacementRules;
import com.soldelio.jrhfantasy.entity.elf.structure.SitePlacement;
import com.soldelio.jrhfantasy.entity.elf.structure.TradeOfficeGenerator;
import com.soldelio.jrhfantasy.entity.elf.town.DeedPlacementPolicy;
import com.soldelio.jrhfantasy.entity.elf.town.DimensionRules;
import com.soldelio.jrhfantasy.entity.elf.town.ElfRecord;
import com.soldelio.jrhfantasy.entity.elf.town.PlacementClearance;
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

public class TradeOfficeDeedItem extends ElvenDeedItem {

    public TradeOfficeDeedItem(Item.Properties properties, ChatFormatting accent, String tooltip) {
        super(properties, accent, tooltip);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // On the client the use reports success and does nothing else; every block and registry
        // change below happens on the server only.
        if (context.getLevel().isClientSide()) return InteractionResult.SUCCESS;
        if (DimensionRules.refuseDeed(context.getLevel(), context.getPlayer())) return InteractionResult.FAIL;

        ServerLevel server = (ServerLevel) context.getLevel();
        Player player = context.getPlayer();
        BlockPos clicked = context.getClickedPos();

        // Gate: the Trade Office needs an existing town and is one per town.
        TownRegistry registry = TownRegistry.get(server);
        // The town is looked up from the clicked block. With no town near, the deed is refused
        // before any block is touched.
        TownRecord town = registry.townNear(clicked);
        if (town == null) {
            if (player != null) {
                player.sendSystemMessage(Component.literal(DeedPlacementPolicy.requiresCenterMessage()).withStyle(ChatFormatting.RED));
            }
            return InteractionResult.FAIL;
        }
        // A non-null result is the refusal text shown to the player; null lets placement continue.
        String vendorRefusal = DeedPlacementPolicy.refuseVendorSingleton(registry, town, "trade_office",
                ElfProfession.EXPEDITION_MASTER);
        if (vendorRefusal != null) {
            if (player != null) {
                player.sendSystemMessage(Component.literal(vendorRefusal).withStyle(ChatFormatting.RED));
            }
            return InteractionResult.FAIL;
        }

        // The Office faces the player who places it.
        Direction desiredFront = player != null ? player.getDirection().getOpposite() : Direction.NORTH;
        // The template's own front is taken as NORTH and turned toward desiredFront. The 21
        // matches the 21×21 square the skirt fills later, and origin, rotation and every
        // site.world mapping used below come from this one object.
        SitePlacement site = SitePlacement.at(clicked, Direction.NORTH, desiredFront, 21);
        BlockPos origin = site.origin();
        // Offsetting by 20 gives the far corner of a 21-block side. Only the Y difference, 12, is
        // passed on to entranceBounds.
        BlockPos boundsMax = origin.offset(20, 12, 20);
        // fp[0] and fp[1] are the corners tested by the clearance check here and later recorded as
        // the office's footprint in bindExistingTradeOffice.
        BlockPos[] fp = site.entranceBounds(boundsMax.getY() - origin.getY());
        // Two buildings never occupy the same space.
        if (PlacementClearance.refuse(registry, fp[0], fp[1], player)) return InteractionResult.FAIL;

        // The obstruction check covers a 21-wide, 12-high box at origin. A true result ends the
        // use with nothing changed yet.
        if (PlacementRules.refuseObstructed(server, origin, 21, 12, player)) {
            return InteractionResult.FAIL;
        }
        // Eviction runs only after every refusal check has passed, so a refused deed leaves the
        // site as it was.
        PlacementRules.evict(server, origin, 21, 12);

        // The generator's local manifest is mapped through the site's rotation before it is placed
        // at origin.
        ElvenBlacksmithGenerator.placeAll(server, origin, site.apply(TradeOfficeGenerator.generate()));
        // Fill under the footprint so the building does not float.
        fillFoundationSkirt(server, site);
        EntranceStairs.build(server, site);

        // Each frame's local position and facing go through the same site mapping, so the frames
        // turn with the building. The frame's item is set before the entity is added to the world.
        for (ElvenBlacksmithGenerator.FrameSpec spec : TradeOfficeGenerator.itemFrames()) {
            ItemFrame frame = new ItemFrame(server, site.world(spec.pos()), site.rotation().rotate(spec.facing()));
            frame.setItem(new ItemStack(spec.item()), false);
            server.addFreshEntity(frame);
        }
        // Register the office with its town and spawn the Expedition Master.
        bindExistingTradeOffice(server, registry, site, town, fp);

        // The held deed is consumed only when the player is not in instant-build (creative) mode.
        // With no player, nothing is consumed.
        if (player != null) {
            player.sendSystemMessage(Component.literal("Elven Trade Office established -- the Expedition Master takes up the ledger.").withStyle(accent));
            if (!player.getAbilities().instabuild) context.getItemInHand().shrink(1);
        }
        if (DevTools.DEV_TOOLS) JrhFantasy.LOGGER.info("Trade Office placed at {} (town {}).", origin, town.townId());
        return InteractionResult.SUCCESS_SERVER;
    }

    /** Fill below the footprint down to the ground, so the building stands on solid blocks, not on air. */
    private static void fillFoundationSkirt(ServerLevel level, SitePlacement site) {
        // For each of the 21×21 columns, the cursor starts one block below local y=0 and walks
        // down. It replaces air or replaceable blocks with smooth quartz and stops at the first
        // block that is neither, or after 12 blocks. Example: a column over three air blocks and
        // then stone gets three quartz blocks, while a column over a 20-deep pit gets only 12.
        // Flag 3 updates neighbours and sends the change to clients.
        BlockState skirt = Blocks.SMOOTH_QUARTZ.defaultBlockState();
        for (int x = 0; x < 21; x++) {
            for (int z = 0; z < 21; z++) {
                BlockPos column = site.world(new BlockPos(x, 0, z));
                BlockPos.MutableBlockPos cursor = column.below().mutable();
                for (int depth = 0; depth < 12; depth++) {
                    BlockState state = level.getBlockState(cursor);
                    if (state.isAir() || state.canBeReplaced()) {
                        level.setBlock(cursor, skirt, 3);
                        cursor.move(Direction.DOWN);
                    } else break;
                }
            }
        }
    }

    /**
     * Register a standing Trade Office with its town: footprint, anchor, vault bounds, the catalogue on its
     * lectern, and the Expedition Master bound to a new record.
     */
    void bindExistingTradeOffice(ServerLevel server, TownRegistry registry, SitePlacement site, TownRecord town,
                                 BlockPos[] fp) {
        // The footprint is stored under "trade_office" with the same corners that the clearance
        // check tested.
        registry.addFootprint("trade_office", fp[0], fp[1]);

        // The stand position serves as the town's anchor, as both positions given to the new
        // ElfRecord, and as the spot where the master is placed.
        BlockPos stand = site.world(TradeOfficeGenerator.STAND);
        town.putAnchor("trade_office", stand);

        // Remember the vault's bounds.
        DeedVault.rememberBounds(town, "trade_office_vault_min", "trade_office_vault_max",
                site.world(TradeOfficeGenerator.VAULT_MIN), site.world(TradeOfficeGenerator.VAULT_MAX));
        // Put the catalogue on the lectern.
        OfficeDeedItem.putCatalogOnLectern(server, site.world(TradeOfficeGenerator.CATALOG_LECTERN),
                ColonyManifestBook.createBook());

        // Mark the registry so the changes are saved.
        registry.setDirty();

        // If the entity cannot be created, no ElfRecord is made, but the footprint, anchor, vault
        // bounds and catalogue set above remain.
        HighElfBlacksmith master = ModEntities.HIGH_ELF_BLACKSMITH.create(server, EntitySpawnReason.MOB_SUMMONED);
        if (master != null) {
            ElfRecord record = new ElfRecord(UUID.randomUUID(), null, stand, null, null,
                    ElfRole.TRADER, ElfProfession.EXPEDITION_MASTER, ElfState.IDLE,
                    1, 0, null, stand);
            // The record gets the town id and is put into the registry before the entity is bound
            // to it and added to the world.
            record.setTownId(town.townId());
            registry.put(record);
            // Adding 0.5 centres the master horizontally on the stand block; yaw is 180 and pitch
            // 0.
            master.snapTo(stand.getX() + 0.5, stand.getY(), stand.getZ() + 0.5, 180f, 0f);
            master.bindToRecord(record, registry);
            server.addFreshEntity(master);
        }
    }

    /** Bind an already-built, unrotated Trade Office at {@code origin}. */
    public void populateExisting(ServerLevel server, BlockPos origin) {
        // Delegates with Rotation.NONE.
        populateExisting(server, origin, Rotation.NONE);
    }

    /** Bind an already-built Trade Office at {@code origin} with the given rotation. */
    public void populateExisting(ServerLevel server, BlockPos origin, Rotation rotation) {
        TownRegistry registry = TownRegistry.get(server);
        // Unlike useOn, the site is built straight from origin and rotation rather than from a
        // click and the player's facing. No refusal check or block placement runs, and a missing
        // town returns without binding anything.
        SitePlacement site = new SitePlacement(origin, rotation, 21);
        BlockPos boundsMax = origin.offset(20, 12, 20);
        BlockPos[] fp = site.entranceBounds(boundsMax.getY() - origin.getY());
        TownRecord town = registry.townNear(origin);
        if (town == null) return;
        bindExistingTradeOffice(server, registry, site, town, fp);
    }
}
