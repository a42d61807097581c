package com.soldelio.jrhfantasy.entity.elf.goal;

import com.soldelio.jrhfantasy.entity.elf.ElfState;
import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiRecord;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.npc.villager.VillagerProfession;

/**
 * Lets a SEEKING elf whose profession seeks employment adopt a job, the way a villager takes a
 * profession. Every {@value #SCAN_INTERVAL_TICKS} ticks it looks for the nearest free job site of
 * the elf's matching vanilla profession and the nearest free bed around the elf; when both exist it
 * claims them and employs the elf there.
 */
public class SeekJobGoal extends Goal {

    /** Scan cadence in ticks (5 s). */
    private static final int SCAN_INTERVAL_TICKS = 100;

    private final HighElfBlacksmith elf;
    /** Ticks until the next adoption attempt; starts at 0 so the first scan runs immediately. */
    private int cooldown;

    public SeekJobGoal(HighElfBlacksmith elf) {
        this.elf = elf;
        // No flags, so it runs beside movement goals such as the SEEKING stroll.
        this.setFlags(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean canUse() {
        return this.elf.isActivationActive()
                && this.elf.getElfState() == ElfState.SEEKING
                && this.elf.getProfession().seeksEmployment()
                && this.elf.level() instanceof ServerLevel;
    }

    @Override
    public boolean canContinueToUse() {
        return this.canUse();
    }

    /**
     * Ticks every game tick, so the cooldown counts real ticks: 100 is 5 seconds.
     */
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        // cooldown starts at 0, so the first tick makes it -1 and scans. It is not reset on start,
        // so a countdown carries over between runs.
        if (--this.cooldown > 0) {
            return;
        }
        // Set before the scan, so a failed scan still waits the full 100 ticks.
        this.cooldown = SCAN_INTERVAL_TICKS;
        if (!(this.elf.level() instanceof ServerLevel level)) {
            return;
        }

        VillagerProfession acceptable = level.registryAccess()
                .lookupOrThrow(Registries.VILLAGER_PROFESSION)
                .getOptional(this.elf.getProfession().vanillaKey())
                .orElse(null);
        // The elf's profession has no registered vanilla profession: nothing to look for.
        if (acceptable == null) {
            return;
        }

        var poiManager = level.getPoiManager();
        // Search radius in blocks around the elf, used for both the job site and the bed.
        int radius = 128;
        BlockPos origin = this.elf.blockPosition();

        // 1. The nearest free job site of her profession.
        Optional<BlockPos> workstation = poiManager
                .getInRange(acceptable.acquirableJobSite(), origin, radius, PoiManager.Occupancy.HAS_SPACE)
                .map(PoiRecord::getPos)
                .min(Comparator.comparingDouble(origin::distSqr));
        // No free job site: try again after the cooldown.
        if (workstation.isEmpty()) {
            return;
        }

        // 2. The nearest free bed around her.
        Optional<BlockPos> bed = poiManager
                .getInRange(h -> h.is(PoiTypes.HOME), origin, radius, PoiManager.Occupancy.HAS_SPACE)
                .map(PoiRecord::getPos)
                .min(Comparator.comparingDouble(origin::distSqr));
        // Both sites are found before anything is claimed, so a missing bed never leaves a job
        // site taken.
        if (bed.isEmpty()) {
            return;
        }

        // Claim both, then employ her there.
        poiManager.take(acceptable.acquirableJobSite(), (h, pos) -> pos.equals(workstation.get()), workstation.get(), 1);
        // Each take matches only the chosen position and claims one ticket there.
        poiManager.take(h -> h.is(PoiTypes.HOME), (h, pos) -> pos.equals(bed.get()), bed.get(), 1);
        this.elf.employAt(workstation.get(), bed.get());
    }
}
