/*
 * Raises the blacksmith shop from a deed on a 15-wide square plan with local top Y 19. It then
 * binds the shop to the town registry with a footprint, a shop record and three High Elf smiths.
 * useOn checks dimension, clearance and obstruction, then evicts and places the generator's
 * rotated blocks, foundation skirt, entrance stairs, item frames and paintings. After that it
 * calls bindExisting. bindExisting is also the whole of populateExisting, which binds a shop
 * already standing without placing any blocks, frames or paintings. A nearby town is not required
 * before building here; bindExisting joins one if the registry allows, and works on without it.
 */
package com.soldelio.jrhfantasy.entity.elf.item;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.elf.ElfProfession;
import com.soldelio.jrhfantasy.entity.elf.ElfRole;
import com.soldelio.jrhfantasy.entity.elf.ElfState;
import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;
import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.entity.elf.structure.BlockPlacement;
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

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.decoration.GlowItemFrame;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.decoration.painting.Painting;
import net.minecraft.world.entity.decoration.painting.PaintingVariant;
import net.minecraft.world.entity.decoration.painting.PaintingVariants;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Elven Blacksmith Shop deed. Placing it raises the generated shop and binds
 * three High Elf smiths to it: a trading weaponsmith, a toolsmith and an armorer.
 */
public class ShopDeedItem extends ElvenDeedItem {
    /**
     * Tier and label pass through to ElvenDeedItem unchanged.
     */
    public ShopDeedItem(Item.Properties properties, ChatFormatting tier, String label) {
        super(properties, tier, label);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The client returns success at once; only the server builds and binds.
        if (context.getLevel().isClientSide()) return InteractionResult.SUCCESS;
        if (DimensionRules.refuseDeed(context.getLevel(), context.getPlayer())) {
            return InteractionResult.FAIL;
        }
        ServerLevel server = (ServerLevel) context.getLevel();
        Player player = context.getPlayer();

        BlockPos clicked = context.getClickedPos();
        // The front is turned back toward the player, or north when no player is present.
        Direction face = player != null ? player.getDirection().getOpposite() : Direction.NORTH;
        // The plan edge of 15 here must match the 15 used in the skirt loops, in populateExisting
        // and in the 14 offsets below.
        SitePlacement site = SitePlacement.at(clicked, Direction.NORTH, face, 15);
        BlockPos origin = site.origin();

        TownRegistry registry = TownRegistry.get(server);
        BlockPos maxCorner = origin.offset(14, 19, 14);
        // The height passed is 19, the shop's local top Y. The bounds from it are used for the
        // clearance test now and registered as the footprint in bindExisting.
        BlockPos[] fp = site.entranceBounds(maxCorner.getY() - origin.getY());
        // Clearance against registered footprints is tested before the obstruction check reads the
        // world's blocks.
        if (PlacementClearance.refuse(registry, fp[0], fp[1], player)) {
            return InteractionResult.FAIL;
        }
        // Reject the placement instead of building through existing structures.
        if (PlacementRules.refuseObstructed(server, origin, 15, 19, player)) {
            return InteractionResult.FAIL;
        }

        // Clear the footprint and raise the shell.
        PlacementRules.evict(server, origin, 15, 19);
        // The generator's list is in unrotated local coordinates. site.apply maps it to the chosen
        // orientation before placeAll writes it relative to the origin.
        List<BlockPlacement> raw = ElvenBlacksmithGenerator.generate();
        List<BlockPlacement> placed = site.apply(raw);
        ElvenBlacksmithGenerator.placeAll(server, origin, placed);

        // The skirt and stairs are added only after the shell is placed, and the frames and
        // paintings after them.
        fillFoundationSkirt(server, site);
        EntranceStairs.build(server, site);
        spawnItemFrames(server, site);
        // False means at least one painting fell back to an item frame. The flag is only reported
        // in the dev log.
        boolean painted = spawnPainting(server, site);

        // Binding happens after all blocks and decorations exist. The returned bill-container
        // position is only logged.
        BlockPos bill = bindExisting(server, registry, site, origin, fp);
        if (player != null) {
            player.sendSystemMessage(Component.literal(
                    "Elven Blacksmith Shop established -- two smiths take up their forges.")
                    .withStyle(ChatFormatting.AQUA));
            // Creative players (instabuild) keep the deed.
            if (!player.getAbilities().instabuild) context.getItemInHand().shrink(1);
        }
        if (DevTools.DEV_TOOLS) {
            JrhFantasy.LOGGER.info(
                    "Elven Blacksmith Shop deed placed at {} (painting={}, bill anchor {}).",
                    origin, painted ? "painting" : "itemframe-fallback", bill);
        }
        return InteractionResult.SUCCESS_SERVER;
    }

    /**
     * Creates one smith and its ElfRecord, files the record in the registry and puts the entity in
     * the world bound to that record. The table and bed positions arrive in local plan
     * coordinates.
     */
    private static void spawnBlacksmith(ServerLevel server, TownRegistry registry, UUID shopId,
                                        TownRecord town, SitePlacement site, BlockPos origin,
                                        BlockPos smithTableLocal, BlockPos bedLocal,
                                        ElfRole role,
                                        ElfProfession profession) {
        // Entity creation may yield null, in which case this smith is skipped and no record is
        // written.
        HighElfBlacksmith blacksmith = ModEntities.HIGH_ELF_BLACKSMITH.create(server, EntitySpawnReason.MOB_SUMMONED);
        if (blacksmith == null) return;

        // The roam point is one block toward local -Z from the smith table, then mapped to the
        // world. In an unrotated plan with the table at (3, 1, 5), it is local (3, 1, 4).
        BlockPos roam = site.world(smithTableLocal.offset(0, 0, -1));
        // The record stores the shop id, origin, world-space table and bed, role, profession and
        // roam point. It starts in the IDLE state.
        ElfRecord record = new ElfRecord(UUID.randomUUID(), shopId, origin,
                site.world(smithTableLocal), site.world(bedLocal),
                role, profession,
                ElfState.IDLE, 1, 0, null, roam);
        record.setScheduleTemplateId("high_elf_smith");
        // With no town joined, the record carries no town id.
        if (town != null) record.setTownId(town.townId());
        registry.put(record);

        // The smith is centred on the roam block by adding 0.5 to X and Z.
        blacksmith.snapTo(roam.getX() + 0.5, roam.getY(), roam.getZ() + 0.5, 0.0F, 0.0F);
        // The entity is bound to its record before it is added to the world, so it enters the
        // level already linked.
        blacksmith.bindToRecord(record, registry);
        server.addFreshEntity(blacksmith);
    }

    /**
     * Same skirt rule as the public-building deeds, fixed at 15 by 15: each column is filled
     * downward with smooth quartz through air or replaceable blocks, for at most 12 blocks.
     */
    private static void fillFoundationSkirt(ServerLevel level, SitePlacement site) {
        BlockState skirtBlock = Blocks.SMOOTH_QUARTZ.defaultBlockState();
        for (int dx = 0; dx < 15; dx++) {
            for (int dz = 0; dz < 15; dz++) {
                BlockPos top = site.world(new BlockPos(dx, 0, dz));
                BlockPos.MutableBlockPos cursor = top.below().mutable();
                for (int i = 0; i < 12; i++) {
                    BlockState current = level.getBlockState(cursor);
                    if (!current.isAir() && !current.canBeReplaced()) break;
                    level.setBlock(cursor, skirtBlock, 3);
                    cursor.move(Direction.DOWN);
                }
            }
        }
    }

    private static void spawnItemFrames(ServerLevel level, SitePlacement site) {
        for (ElvenBlacksmithGenerator.FrameSpec f : ElvenBlacksmithGenerator.itemFrames()) {
            BlockPos pos = site.world(f.pos());
            Direction facing = site.rotation().rotate(f.facing());
            // The spec's glow flag chooses a glow frame or a plain one; both are positioned and
            // rotated the same way.
            ItemFrame frame = f.glow()
                    ? new GlowItemFrame(level, pos, facing)
                    : new ItemFrame(level, pos, facing);
            frame.setItem(new ItemStack(f.item()), false);
            level.addFreshEntity((Entity) frame);
        }
    }

    /** Hang each painting from the generator's specs; where one cannot survive, an
     *  item frame holding a painting is placed instead. Returns true if all were hung. */
    private static boolean spawnPainting(ServerLevel level, SitePlacement site) {
        // Stays true when every painting survives, including when the generator lists none.
        boolean all = true;
        for (ElvenBlacksmithGenerator.PaintingSpec p : ElvenBlacksmithGenerator.paintings()) {
            BlockPos pos = site.world(p.pos());
            Direction facing = site.rotation().rotate(p.facing());
            // Every spec uses this one fixed variant. The lookup throws if the registry lacks it.
            Holder<PaintingVariant> kebab = level.registryAccess()
                    .lookupOrThrow(Registries.PAINTING_VARIANT)
                    .getOrThrow(PaintingVariants.KEBAB);
            Painting painting = new Painting(level, pos, facing, kebab);
            // A painting is added only if it can survive at its spot; otherwise it is replaced
            // rather than dropped.
            if (painting.survives()) {
                level.addFreshEntity(painting);
                continue;
            }
            // The fallback is an item frame at the same position and facing, holding a painting
            // item.
            all = false;
            ItemFrame frame = new ItemFrame(level, pos, facing);
            frame.setItem(new ItemStack(Items.PAINTING), false);
            level.addFreshEntity(frame);
        }
        return all;
    }

    /** The shop's binding tail: footprint, shop record, town membership and the
     *  three smiths. Shared by {@link #useOn} and {@link #populateExisting}.
     *  Returns the bill container's world position. */
    static BlockPos bindExisting(ServerLevel server, TownRegistry registry, SitePlacement site,
                                 BlockPos origin, BlockPos[] fp) {
        // The footprint is filed under the fixed key "general_smithy" with the entrance bounds
        // passed in.
        registry.addFootprint("general_smithy", fp[0], fp[1]);

        // Shared shop id.
        UUID shopId = UUID.randomUUID();

        // A fresh id is made on every call. It is shared by the shop record and all three smith
        // records, so a repeated call adds a second shop and three more smiths.
        BlockPos billAnchor = site.world(ElvenBlacksmithGenerator.BILL_CONTAINER);
        registry.putShop(new ShopRecord(shopId, origin, billAnchor));

        // The shop joins a town here under the "smith_shop" tag. The result may be null, which
        // spawnBlacksmith accepts.
        TownRecord town = registry.joinTownOnly(origin, shopId, "smith_shop");

        // A trading weaponsmith plus two working smiths.
        spawnBlacksmith(server, registry, shopId, town, site, origin,
                ElvenBlacksmithGenerator.SMITH_A, ElvenBlacksmithGenerator.BED_A,
                ElfRole.TRADER,
                ElfProfession.WEAPONSMITH);
        // The second and third smiths are working smiths, one toolsmith and one armorer, each with
        // its own table and bed.
        spawnBlacksmith(server, registry, shopId, town, site, origin,
                ElvenBlacksmithGenerator.SMITH_B, ElvenBlacksmithGenerator.BED_B,
                ElfRole.SMITH,
                ElfProfession.TOOLSMITH);
        spawnBlacksmith(server, registry, shopId, town, site, origin,
                ElvenBlacksmithGenerator.SMITH_C, ElvenBlacksmithGenerator.BED_C,
                ElfRole.SMITH,
                ElfProfession.ARMORER);

        // The returned bill anchor is already in world coordinates.
        return billAnchor;
    }

    /** Bind smiths, shop record and footprint onto an already-built, unrotated shop. */
    public static void populateExisting(ServerLevel server, BlockPos origin) {
        // Rotation.NONE matches a shop built without turning.
        populateExisting(server, origin, Rotation.NONE);
    }

    /** Bind smiths, shop record and footprint onto an already-built shop at the
     *  given rotation. */
    public static void populateExisting(ServerLevel server, BlockPos origin,
                                        Rotation rot) {
        TownRegistry registry = TownRegistry.get(server);
        // Unlike useOn, the site is built from an explicit rotation, not from a player's facing.
        SitePlacement site = new SitePlacement(origin, rot, 15);
        BlockPos maxCorner = origin.offset(14, 19, 14);
        // The bounds are computed the same way as in useOn, so an adopted shop registers the
        // footprint a deed-built one would.
        BlockPos[] fp = site.entranceBounds(maxCorner.getY() - origin.getY());
        bindExisting(server, registry, site, origin, fp);
    }
}
