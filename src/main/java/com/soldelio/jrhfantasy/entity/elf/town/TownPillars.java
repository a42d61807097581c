package com.soldelio.jrhfantasy.entity.elf.town;

import com.soldelio.jrhfantasy.registry.ModBlocks;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Town centres can come from two places: the founding flow, which mints
 * a town rooted at the shop, or a player stacking three rune stones to raise a
 * pillar. This is the second one.
 *
 * <p>A pillar moves the town's {@code town_center} anchor and centre onto its
 * base block.
 */
public final class TownPillars {

    private TownPillars() {}

    /** @return true if {@code bottom} is the base of a three-high rune stone stack */
    public static boolean isPillar(ServerLevel level, BlockPos bottom) {
        // All three blocks must be rune stones; a taller column still passes at any base with
        // three above it.
        return level.getBlockState(bottom).is(ModBlocks.RUNE_STONE)
                && level.getBlockState(bottom.above()).is(ModBlocks.RUNE_STONE)
                && level.getBlockState(bottom.above(2)).is(ModBlocks.RUNE_STONE);
    }

    /**
     * Check whether {@code pos} completed a pillar. The three-high stack can be
     * formed from any of its three blocks, so probe for a base at every offset.
     *
     * <p>No-op when no complete stack is found.
     */
    public static void onRuneStonePlaced(ServerLevel level, BlockPos pos) {
        TownRegistry registry = TownRegistry.get(level);
        // dy runs 0, -1, -2, trying pos as the bottom, middle and top of the stack, in that order.
        for (int dy = 0; dy >= -2; dy--) {
            BlockPos bottom = pos.above(dy);
            if (isPillar(level, bottom)) {
                adoptPillar(registry, bottom);
                // Only the first base found is adopted, so one placement re-centres at most one
                // town.
                return;
            }
        }
    }

    /**
     * Check whether breaking a rune stone at {@code pos} unmade a town's pillar.
     * Keyed by column + height so only the pillar itself reverts, not
     * every town that happens to stand nearby.
     */
    public static void onRuneStoneRemoved(ServerLevel level, BlockPos pos) {
        TownRegistry registry = TownRegistry.get(level);
        // Iterate over a copy, because revertPillar can call removeTown and change the live towns
        // map mid-loop.
        for (TownRecord town : java.util.List.copyOf(registry.allTowns())) {
            BlockPos pillar = town.pillarPos();
            if (pillar == null) continue;
            // Only a break inside the pillar's own column, from its base up to two blocks above,
            // can revert it.
            if (pillar.getX() != pos.getX() || pillar.getZ() != pos.getZ()) continue;
            if (pos.getY() < pillar.getY() || pos.getY() > pillar.getY() + 2) continue;
            // The town is reverted only if its recorded base no longer reads as a full stack.
            if (!isPillar(level, pillar)) {
                revertPillar(registry, town);
            }
        }
    }

    /**
     * Promote a formed pillar to a town centre.
     *
     * <p>The first town within {@link TownRecord#TOWN_RADIUS} of the pillar is
     * re-centred onto it; otherwise a new town is minted there.
     */
    public static TownRecord adoptPillar(TownRegistry registry, BlockPos bottom) {
        // Squared radius, compared with distSqr: 128 * 128 = 16384.
        double joinSqr = TownRecord.TOWN_RADIUS
                       * TownRecord.TOWN_RADIUS;
        // The first town in registry order within the radius wins, not the nearest. A town exactly
        // at the radius still joins.
        for (TownRecord town : registry.allTowns()) {
            if (town.center().distSqr(bottom) > joinSqr) continue;
            town.setCenter(bottom);
            town.putAnchor("town_center", bottom);
            town.setPillarPos(bottom);
            // Changing a TownRecord does not mark the registry dirty on its own.
            registry.setDirty();
            return town;
        }
        // A minted pillar town has no member shops, so breaking its pillar later removes it
        // outright.
        TownRecord town = new TownRecord(UUID.randomUUID(), bottom);
        town.putAnchor("town_center", bottom);
        town.setPillarPos(bottom);
        registry.putTown(town);
        return town;
    }

    /**
     * Put a town back the way it was after its pillar has been broken.
     */
    public static void revertPillar(TownRegistry registry, TownRecord town) {
        // The centre falls back to the origin of the first member shop that
        // still has a record. A town with no such shop has nothing left to
        // anchor to and is removed.
        town.setPillarPos(null);
        // Member order decides the fallback: the earliest-listed shop that still has a record.
        BlockPos fallback = null;
        for (java.util.UUID shopId : town.memberShopIds()) {
            com.soldelio.jrhfantasy.entity.elf.town.ShopRecord shop = registry.shopById(shopId);
            if (shop != null) { fallback = shop.origin(); break; }
        }
        if (fallback != null) {
            town.setCenter(fallback);
            town.putAnchor("town_center", fallback);
            registry.setDirty();
        } else {
            // This removes the town from the registry; the caller must not be iterating the live
            // towns map.
            registry.removeTown(town.townId());
        }
    }
}
