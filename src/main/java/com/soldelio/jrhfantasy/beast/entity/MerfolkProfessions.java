package com.soldelio.jrhfantasy.beast.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiRecord;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.villager.VillagerProfession;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves the villager profession whose job site sits at a given block.
 */
public final class MerfolkProfessions {

    private MerfolkProfessions() {
    }

    /**
     * The profession whose job site is the point of interest exactly at {@code pos}, or
     * {@code null} if there is no acquirable job site there or no profession claims it.
     */
    @Nullable
    public static ResourceKey<VillagerProfession> professionAt(ServerLevel level, BlockPos pos) {
        PoiManager poi = level.getPoiManager();
        // Radius 1 is only a search window; the filter keeps just the point exactly at pos.
        // Occupancy ANY also matches job sites already claimed by a villager.
        Holder<PoiType> type = poi.getInSquare(VillagerProfession.ALL_ACQUIRABLE_JOBS, pos, 1, PoiManager.Occupancy.ANY)
                .filter(record -> record.getPos().equals(pos))
                .map(PoiRecord::getPoiType)
                .findFirst()
                .orElse(null);
        if (type == null) {
            return null;
        }
        // Registry order decides ties: the first profession whose job-site predicate accepts the
        // type wins.
        for (Holder.Reference<VillagerProfession> entry : level.registryAccess()
                .lookupOrThrow(Registries.VILLAGER_PROFESSION).listElements().toList()) {
            if (entry.value().heldJobSite().test(type)) {
                return entry.key();
            }
        }
        return null;
    }
}
