/*
 * Raises a guard tower or large guard tower where the deed is used, on the server side only. The
 * placement runs in a fixed order: refuse on dimension, registry clearance or obstruction; then
 * evict, stamp the manifest, fill the foundation, build the entrance stairs and record the
 * footprint. Then it spawns the guard squad, creating an ElfRecord for each guard in the
 * TownRegistry and binding the entity to it. Kind supplies each tower's size, height, block
 * manifest, rally point and guard spots.
 */
package com.soldelio.jrhfantasy.entity.elf.item;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.elf.ElfProfession;
import com.soldelio.jrhfantasy.entity.elf.ElfRole;
import com.soldelio.jrhfantasy.entity.elf.ElfState;
import com.soldelio.jrhfantasy.entity.elf.HighElfGuard;
import com.soldelio.jrhfantasy.entity.elf.debug.DevTools;
import com.soldelio.jrhfantasy.entity.elf.structure.BlockPlacement;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenBlacksmithGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenGuardTowerGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.ElvenLargeGuardTowerGenerator;
import com.soldelio.jrhfantasy.entity.elf.structure.EntranceStairs;
import com.soldelio.jrhfantasy.entity.elf.structure.PlacementRules;
import com.soldelio.jrhfantasy.entity.elf.structure.SitePlacement;
import com.soldelio.jrhfantasy.entity.elf.town.DimensionRules;
import com.soldelio.jrhfantasy.entity.elf.town.ElfRecord;
import com.soldelio.jrhfantasy.entity.elf.town.PlacementClearance;
import com.soldelio.jrhfantasy.entity.elf.town.TownRegistry;
import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A fortification deed: raises a guard tower (2 guards) or a large guard
 * tower (3 guards) and stations its guards. Fortifications are townless:
 * the site is registered as a footprint, but no town is involved.
 */
public class FortificationDeedItem extends ElvenDeedItem {
    /** The fortification kinds and the number of guards each stations. */
    public enum Kind {
        GUARD_TOWER("guard_tower", 2),
        LARGE_GUARD_TOWER("large_guard_tower", 3);

        public final String id;
        public final int guards;

        Kind(String id, int guards) {
            this.id = id;
            this.guards = guards;
        }

        /**
         * Side length of the square footprint, used on both X and Z for the site placement, the
         * bounds and the obstruction check.
         */
        public int size() {
            return this == GUARD_TOWER ? 9 : 13;
        }

        /**
         * Height above the origin that the bounds and the obstruction check cover.
         */
        public int topY() {
            return this == GUARD_TOWER ? 13 : 25;
        }

        public List<BlockPlacement> manifest() {
            return this == GUARD_TOWER ? ElvenGuardTowerGenerator.generate() : ElvenLargeGuardTowerGenerator.generate();
        }

        public BlockPos rally() {
            return this == GUARD_TOWER ? ElvenGuardTowerGenerator.RALLY : ElvenLargeGuardTowerGenerator.RALLY;
        }

        public BlockPos[] guardSpots() {
            return this == GUARD_TOWER ? ElvenGuardTowerGenerator.GUARD_SPOTS : ElvenLargeGuardTowerGenerator.GUARD_SPOTS;
        }
    }

    private final Kind kind;

    public FortificationDeedItem(Item.Properties properties, ChatFormatting accent, String tooltip, Kind kind) {
        super(properties, accent, tooltip);
        this.kind = kind;
    }

    /**
     * Draws random UUIDs and sorts them by the shift template HighElfGuard assigns, until the day
     * quota, (count + 1) / 2, and the night quota, count / 2, are both filled. Surplus draws for a
     * full side are discarded. For example, count 3 gives 2 day and 1 night. Day ids come first in
     * the returned list, and count 0 returns an empty list.
     */
    public static List<UUID> balancedGuardIds(int count) {
        int wantDay = (count + 1) / 2;
        int wantNight = count / 2;
        List<UUID> day = new ArrayList<>(wantDay);
        List<UUID> night = new ArrayList<>(wantNight);
        while (day.size() < wantDay || night.size() < wantNight) {
            UUID id = UUID.randomUUID();
            // Any template other than the day one counts toward the night quota.
            if ("high_elf_guard_day".equals(HighElfGuard.shiftTemplateFor(id))) {
                if (day.size() < wantDay) {
                    day.add(id);
                }
            } else if (night.size() < wantNight) {
                night.add(id);
            }
        }
        List<UUID> squad = new ArrayList<>(day);
        squad.addAll(night);
        return squad;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // On the client the call reports success and does nothing more; the world changes, spawns
        // and item consumption happen only on the server.
        if (context.getLevel().isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (DimensionRules.refuseDeed(context.getLevel(), context.getPlayer())) {
            return InteractionResult.FAIL;
        }
        ServerLevel server = (ServerLevel) context.getLevel();
        Player player = context.getPlayer();
        BlockPos clicked = context.getClickedPos();
        // The front faces back toward the player, and it falls back to NORTH when no player is
        // attached.
        Direction desiredFront = player != null ? player.getDirection().getOpposite() : Direction.NORTH;
        SitePlacement site = SitePlacement.at(clicked, Direction.NORTH, desiredFront, kind.size());
        BlockPos origin = site.origin();

        TownRegistry registry = TownRegistry.get(server);
        // Far corner of the bounding box. For GUARD_TOWER this is origin + (8, 13, 8), which gives
        // entranceBounds a height of 13; for LARGE_GUARD_TOWER it is (12, 25, 12) and 25.
        BlockPos boundsMax = origin.offset(kind.size() - 1, kind.topY(), kind.size() - 1);
        BlockPos[] fp = site.entranceBounds(boundsMax.getY() - origin.getY());
        // Both refusals run before any block is touched, so a FAIL here leaves the world
        // unchanged.
        if (PlacementClearance.refuse(registry, fp[0], fp[1], player)) {
            return InteractionResult.FAIL;
        }
        if (PlacementRules.refuseObstructed(server, origin, kind.size(), kind.topY(), player)) {
            return InteractionResult.FAIL;
        }

        // Clear the site and stamp the tower itself.
        PlacementRules.evict(server, origin, kind.size(), kind.topY());
        // site.apply maps the manifest into the placed orientation before the blocks are written.
        ElvenBlacksmithGenerator.placeAll(server, origin, site.apply(kind.manifest()));
        fillFoundationSkirt(server, site, kind.size());
        EntranceStairs.build(server, site);
        // Records the same fp bounds that the clearance check tested, under the kind's id.
        registry.addFootprint(kind.id, fp[0], fp[1]);
        BlockPos rally = site.world(kind.rally());

        // Spawn the guard squad, balanced between day and night shifts.
        List<UUID> squad = balancedGuardIds(kind.guards);
        BlockPos[] spots = kind.guardSpots();
        for (int i = 0; i < squad.size(); i++) {
            // When create returns null, that squad UUID simply gets no guard and no record.
            HighElfGuard guard = ModEntities.HIGH_ELF_GUARD.create(server, EntitySpawnReason.MOB_SUMMONED);
            if (guard == null) {
                continue;
            }
            // Spots are reused in order if there are more guards than spots; with 3 guards and 2
            // spots, guard 2 takes spots[0].
            BlockPos post = site.world(spots[i % spots.length]);
            // The record is keyed by the squad UUID, holds the world rally point and this guard's
            // post, and starts IDLE.
            ElfRecord record = new ElfRecord(squad.get(i), null, rally, null, null, ElfRole.SMITH,
                    ElfProfession.GUARD, ElfState.IDLE, 1, 0, null, post);
            // The template comes from the same UUID that balancedGuardIds classified, so the
            // day/night split holds for the stored schedules.
            record.setScheduleTemplateId(HighElfGuard.shiftTemplateFor(squad.get(i)));
            registry.put(record);
            // The 0.5 offsets center the guard on its post block.
            guard.snapTo(post.getX() + 0.5, post.getY(), post.getZ() + 0.5, 0.0f, 0.0f);
            // Bound to its record before it is added to the world.
            guard.bindToRecord(record, registry);
            server.addFreshEntity(guard);
        }

        if (player != null) {
            player.sendSystemMessage(Component.literal(kind == Kind.GUARD_TOWER
                    ? "Elven Guard Tower raised -- two guards take up the watch."
                    : "Elven Large Guard Tower raised -- three guards take up the watch.").withStyle(accent));
            // Creative players keep the deed, and with no player the stack is never shrunk.
            if (!player.getAbilities().instabuild) {
                context.getItemInHand().shrink(1);
            }
        }
        if (DevTools.DEV_TOOLS) {
            JrhFantasy.LOGGER.info("{} placed at {} (townless fortification).", kind.id, origin);
        }
        return InteractionResult.SUCCESS_SERVER;
    }

    /** Foundation integrity: fills up to 12 blocks of air or replaceable
     *  blocks below the floor with smooth quartz, so the floor does not
     *  sit over air. */
    private static void fillFoundationSkirt(ServerLevel level, SitePlacement site, int size) {
        // For each column of the footprint, starting just below the floor at local Y 0, writes
        // quartz downward through air or replaceable blocks. It stops at the first solid block or
        // after 12 blocks. For example, 4 air blocks over stone get 4 quartz blocks.
        BlockState quartz = Blocks.SMOOTH_QUARTZ.defaultBlockState();
        for (int x = 0; x < size; x++) {
            for (int z = 0; z < size; z++) {
                BlockPos pad = site.world(new BlockPos(x, 0, z));
                BlockPos.MutableBlockPos cursor = pad.below().mutable();
                for (int depth = 0; depth < 12; depth++) {
                    BlockState here = level.getBlockState(cursor);
                    if (!here.isAir() && !here.canBeReplaced()) {
                        break;
                    }
                    // Flag 3 both notifies neighbours and sends the change to clients.
                    level.setBlock(cursor, quartz, 3);
                    cursor.move(Direction.DOWN);
                }
            }
        }
    }
}
