/*
 * Walks a blacksmith elf to its job site and keeps it working there while it is activated, in the
 * WORK state and has a job site. The same three conditions are re-checked every tick through
 * canContinueToUse. While farther than two blocks away, it re-paths whenever navigation finishes,
 * and after 200 ticks without arriving it snaps onto a free tile beside the job block. Once in
 * range, it stops, looks at the block and leans, and on the server every 30 ticks it swings and
 * sends crit and flame particles. stop clears both counters and the lean.
 */
package com.soldelio.jrhfantasy.entity.elf.goal;

import com.soldelio.jrhfantasy.entity.elf.ElfState;
import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;

public class WorkAtForgeGoal extends Goal {
    private final HighElfBlacksmith elf;
    private final double speed;
    private int workTimer;
    private int stuckTicks;

    private static final int STUCK_TICKS_LIMIT = 200; // 10 seconds of not arriving

    public WorkAtForgeGoal(HighElfBlacksmith elf, double speed) {
        this.elf = elf;
        this.speed = speed;
        // MOVE and LOOK keep other goals that use movement or looking from running alongside this
        // one.
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return elf.isActivationActive()
                && elf.getElfState() == ElfState.WORK
                && elf.getJobSite() != null;
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // Ticking every game tick means STUCK_TICKS_LIMIT and the 30-tick swing interval count
        // real ticks.
        return true;
    }

    @Override
    public void start() {
        stuckTicks = 0;
        moveToJob();
    }

    @Override
    public void stop() {
        elf.getNavigation().stop();
        workTimer = 0;
        stuckTicks = 0;
        elf.setWorkLeaning(false);
    }

    @Override
    public void tick() {
        BlockPos jobPos = elf.getJobSite();
        if (jobPos == null) return;

        // Squared block distance, so two blocks east gives 4 and counts as arrived, while one east
        // and two south gives 5 and keeps walking.
        double distSq = elf.blockPosition().distSqr(jobPos);

        if (distSq > 4.0D) {
            elf.setWorkLeaning(false);
            // A new path is issued only once the current one is done, so a live path is not
            // replaced every tick.
            if (elf.getNavigation().isDone()) {
                moveToJob();
            }

            // too long without arriving: snap onto a tile beside the anvil.
            if (++stuckTicks >= STUCK_TICKS_LIMIT) {
                // The counter restarts after a snap, so if the elf is still out of range, it snaps
                // again 200 ticks later.
                stuckTicks = 0;
                elf.getNavigation().stop();
                BlockPos stand = findStandTile(jobPos);
                elf.snapTo(stand.getX() + 0.5D, stand.getY(), stand.getZ() + 0.5D,
                        elf.getYRot(), elf.getXRot());
            }
            return;
        }

        stuckTicks = 0;
        elf.getNavigation().stop();
        elf.getLookControl().setLookAt(jobPos.getX() + 0.5, jobPos.getY() + 0.5, jobPos.getZ() + 0.5);

        // lean over the anvil while working.
        elf.setWorkLeaning(true);

        workTimer++;
        // workTimer is zeroed only in stop, so time spent out of range pauses the cadence rather
        // than restarting it.
        if (workTimer % 30 == 0 && elf.level() instanceof ServerLevel slevel) {
            // real swing, not just item bobbing.
            ItemStack weapon = elf.getItemInHand(InteractionHand.MAIN_HAND);
            elf.swing(InteractionHand.MAIN_HAND, weapon.getAttackAnimation());
            // sparks and flame rising from the anvil.
            slevel.sendParticles(ParticleTypes.CRIT,
                    jobPos.getX() + 0.5, jobPos.getY() + 1.0, jobPos.getZ() + 0.5,
                    5, 0.2, 0.2, 0.2, 0.0);
            slevel.sendParticles(ParticleTypes.FLAME,
                    jobPos.getX() + 0.5, jobPos.getY() + 1.0, jobPos.getZ() + 0.5,
                    2, 0.1, 0.1, 0.1, 0.01);
        }
    }

    /**
     * A neighbouring air/air column with solid footing to stand on, falling back
     * to the tile above the anvil. Only used after repeated failed approaches.
     */
    private BlockPos findStandTile(BlockPos anvil) {
        // Sides are tried in this fixed order, and the first one with two air blocks over non-air
        // wins.
        for (Direction dir : new Direction[]{Direction.NORTH, Direction.SOUTH,
                Direction.WEST, Direction.EAST}) {
            BlockPos side = anvil.relative(dir);
            if (elf.level().getBlockState(side).isAir()
                    && elf.level().getBlockState(side.above()).isAir()
                    && !elf.level().getBlockState(side.below()).isAir()) {
                return side;
            }
        }
        return anvil.above();
    }

    private void moveToJob() {
        BlockPos jobPos = elf.getJobSite();
        if (jobPos != null) {
            elf.getNavigation().moveTo(
                    jobPos.getX() + 0.5,
                    jobPos.getY(),
                    jobPos.getZ() + 0.5,
                    speed);
        }
    }
}
