/*
 * Builds one profession shop per deed and hires its elf. The shop spec is looked up by profession,
 * and an 11-block pad with height 10 is fitted to face back toward the player. After the footprint
 * and obstruction checks it clears the site, places the blocks, a quartz skirt, the entrance
 * stairs and the frames, then bindExistingShop registers the shop, joins a town and spawns the
 * trader. No town is required. populateExisting repeats only that last step for a shop already
 * standing.
 */
package com.soldelio.jrhfantasy.entity.elf.item;

import com.soldelio.jrhfantasy.entity.elf.ElfProfession;
import com.soldelio.jrhfantasy.entity.elf.ElfRole;
import com.soldelio.jrhfantasy.entity.elf.ElfState;
import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenBlacksmithGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.EntranceStairs;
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

/**
 * One profession shop per deed, parameterized by its {@link ElfProfession}.
 * Right-click builds the shop and hires an elf of that profession to run it,
 * joining the nearest town.
 */
public class ProfessionShopDeedItem extends ElvenDeedItem {

    /**
     * Selects both the shop layout, through ProfessionShops, and the hired elf's profession.
     */
    private final ElfProfession profession;

    public ProfessionShopDeedItem(Item.Properties properties, ChatFormatting accent, String tooltip,
                                  ElfProfession profession) {
        super(properties, accent, tooltip);
        this.profession = profession;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (context.getLevel().isClientSide()) return InteractionResult.SUCCESS;
        if (DimensionRules.refuseDeed(context.getLevel(), context.getPlayer())) return InteractionResult.FAIL;

        var spec = com.soldelio.jrhfantasy.entity.elf.structure.ProfessionShops.byProfession(profession);
        // A profession with no shop spec is refused before any world or registry change.
        if (spec == null) return InteractionResult.FAIL;

        ServerLevel server = (ServerLevel) context.getLevel();
        Player player = context.getPlayer();
        BlockPos clicked = context.getClickedPos();
        net.minecraft.core.Direction desiredFront = player != null
                ? player.getDirection().getOpposite() : net.minecraft.core.Direction.NORTH;
        // 11 is the fixed pad side, matching the skirt and the checks below.
        SitePlacement site = SitePlacement.at(clicked, net.minecraft.core.Direction.NORTH,
                desiredFront, 11);
        BlockPos origin = site.origin();

        TownRegistry registry = TownRegistry.get(server);
        // The bounds run 10 blocks up, so the entrance bounds are worked out for a height of 10.
        net.minecraft.core.BlockPos boundsMax = origin.offset(10, 10, 10);
        net.minecraft.core.BlockPos[] fp = site.entranceBounds(boundsMax.getY() - origin.getY());
        if (PlacementClearance.refuse(registry, fp[0], fp[1], player)) return InteractionResult.FAIL;

        // Obstruction is checked after registry clearance and before eviction, so a refused site
        // is left as it was.
        if (PlacementRules.refuseObstructed(server, origin, 11, 10, player)) return InteractionResult.FAIL;

        PlacementRules.evict(server, origin, 11, 10);
        // The spec's block list is rotated by the site before placement.
        ElvenBlacksmithGenerator.placeAll(server, origin,
                site.apply(com.soldelio.jrhfantasy.entity.elf.structure.ProfessionShopGenerator.generate(spec)));
        fillFoundationSkirt(server, site);
        EntranceStairs.build(server, site);

        for (ElvenBlacksmithGenerator.FrameSpec frameSpec
                : com.soldelio.jrhfantasy.entity.elf.structure.ProfessionShopGenerator.itemFrames(spec)) {
            ItemFrame frame = new ItemFrame(server, site.world(frameSpec.pos()),
                    site.rotation().rotate(frameSpec.facing()));
            frame.setItem(new ItemStack(frameSpec.item()), false);
            server.addFreshEntity(frame);
        }

        // Runs after the blocks exist, so the job block and bed positions it records are already
        // in the world.
        TownRecord town = bindExistingShop(server, registry, site, origin, fp);

        if (player != null) {
            // Upper-cases the first letter of the spec id: an id "baker" reads "Elven Baker's shop
            // established." An empty id would make substring throw.
            String name = spec.id().substring(0, 1).toUpperCase(java.util.Locale.ROOT)
                    + spec.id().substring(1);
            player.sendSystemMessage(
                    Component.literal("Elven " + name + "'s shop established.").withStyle(accent));
            // Consumed only outside creative mode, and only when there is a player.
            if (!player.getAbilities().instabuild) context.getItemInHand().shrink(1);
        }
        if (com.soldelio.jrhfantasy.entity.elf.debug.DevTools.DEV_TOOLS)
            com.soldelio.jrhfantasy.JrhFantasy.LOGGER.info("{} shop placed at {} (town {}).",
                    spec.id(), origin, town != null ? town.townId() : "standalone");
        return InteractionResult.SUCCESS_SERVER;
    }

    /** The bookkeeping for an already-placed shop: its footprint, its
     *  {@link ShopRecord}, the town join and the shop's elf. Returns the joined
     *  {@link TownRecord}, or null. */
    TownRecord bindExistingShop(ServerLevel server, TownRegistry registry, SitePlacement site,
                                BlockPos origin, BlockPos[] fp) {
        // The spec is looked up again from the profession, since populateExisting reaches here
        // without going through useOn.
        var spec = com.soldelio.jrhfantasy.entity.elf.structure.ProfessionShops.byProfession(profession);
        // The footprint key is the spec id plus "_shop", the same key passed when joining the
        // town.
        registry.addFootprint(spec.id() + "_shop", fp[0], fp[1]);
        // The shop record uses the origin for both of its positions.
        UUID shopId = UUID.randomUUID();
        registry.putShop(new ShopRecord(shopId, origin, origin));
        // joinTownOnly gets the new shop id and key; a null result leaves the shop and its elf
        // standalone.
        TownRecord town = registry.joinTownOnly(origin, shopId, spec.id() + "_shop");

        // Hire the shop's elf as a TRADER of this profession; it stands one
        // block over from the job block.
        HighElfBlacksmith elf = ModEntities.HIGH_ELF_BLACKSMITH
                .create(server, EntitySpawnReason.MOB_SUMMONED);
        if (elf != null) {
            // The stand is one block along local x from the job block, turned to world space by
            // the site.
            BlockPos stand = site.world(com.soldelio.jrhfantasy.entity.elf.structure.ProfessionShopGenerator.JOB.offset(1, 0, 0));
            // The record ties the elf to the new shop, with the origin as its position, the job
            // block and bed head in world space, and the stand as its last field.
            ElfRecord rec = new ElfRecord(UUID.randomUUID(), shopId, origin,
                    site.world(com.soldelio.jrhfantasy.entity.elf.structure.ProfessionShopGenerator.JOB),
                    site.world(com.soldelio.jrhfantasy.entity.elf.structure.ProfessionShopGenerator.BED_HEAD),
                    ElfRole.TRADER, profession, ElfState.IDLE, 1, 0, null, stand);
            // The schedule template id is "high_elf_" plus the spec id, for example
            // "high_elf_baker".
            rec.setScheduleTemplateId("high_elf_" + spec.id());
            if (town != null) rec.setTownId(town.townId());
            registry.put(rec);
            elf.snapTo(stand.getX() + 0.5, stand.getY(), stand.getZ() + 0.5, 0f, 0f);
            elf.bindToRecord(rec, registry);
            server.addFreshEntity(elf);
        }
        return town;
    }

    /**
     * For a shop placed without rotation.
     */
    public void populateExisting(ServerLevel server, BlockPos origin) {
        populateExisting(server, origin, Rotation.NONE);
    }

    /**
     * Each call makes a new shop id, shop record and elf, so running it twice on one building
     * registers two of each.
     */
    public void populateExisting(ServerLevel server, BlockPos origin, Rotation rotation) {
        TownRegistry registry = TownRegistry.get(server);
        SitePlacement site = new SitePlacement(origin, rotation, 11);
        net.minecraft.core.BlockPos boundsMax = origin.offset(10, 10, 10);
        net.minecraft.core.BlockPos[] fp = site.entranceBounds(boundsMax.getY() - origin.getY());
        bindExistingShop(server, registry, site, origin, fp);
    }

    /**
     * Same column fill as the office deed's skirt, fixed to the 11-block pad: down from one block
     * below the pad until solid ground, at most 12 blocks.
     */
    private static void fillFoundationSkirt(ServerLevel level, SitePlacement site) {
        net.minecraft.world.level.block.state.BlockState quartz =
                net.minecraft.world.level.block.Blocks.SMOOTH_QUARTZ.defaultBlockState();
        int size = 11;
        for (int x = 0; x < size; x++) {
            for (int z = 0; z < size; z++) {
                net.minecraft.core.BlockPos pad = site.world(new net.minecraft.core.BlockPos(x, 0, z));
                net.minecraft.core.BlockPos.MutableBlockPos cursor = pad.below().mutable();
                for (int depth = 0; depth < 12; depth++) {
                    net.minecraft.world.level.block.state.BlockState here = level.getBlockState(cursor);
                    if (!here.isAir() && !here.canBeReplaced()) break;
                    level.setBlock(cursor, quartz, 3);
                    cursor.move(net.minecraft.core.Direction.DOWN);
                }
            }
        }
    }
}
