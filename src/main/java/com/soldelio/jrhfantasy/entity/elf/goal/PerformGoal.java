package com.soldelio.jrhfantasy.entity.elf.goal;

import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;
import com.soldelio.jrhfantasy.entity.elf.theater.PlayPose;
import com.soldelio.jrhfantasy.entity.elf.town.schedule.Activity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;

/** Walks a performing elf to its stage mark and, once there, acts out its current {@link PlayPose}:
 *  facing poses look at the perform look target, GESTURE adds a periodic hand swing with a chime and
 *  particles, and the posture poses look up or at the floor ahead. If the elf cannot reach the mark
 *  within STUCK_TICKS_LIMIT ticks it is snapped onto it. */
public class PerformGoal extends Goal {

    /**
     * Squared, 2.25. Block offsets square to whole numbers, so only 0, 1 or 2 pass: the mark
     * itself, a side neighbour or a diagonal neighbour.
     */
    private static final double AT_MARK_SQR = 1.5D * 1.5D;
    /**
     * 200 ticks is 10 seconds before the elf is snapped onto the mark.
     */
    private static final int STUCK_TICKS_LIMIT = 200;

    private final HighElfBlacksmith elf;
    private final double speed;
    private int stuckTicks;
    /** Counts GESTURE ticks; a flourish fires every 40th. */
    private int flourishTimer;

    public PerformGoal(HighElfBlacksmith elf, double speed) {
        this.elf = elf;
        this.speed = speed;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return this.elf.isActivationActive()
                && this.elf.getScheduledActivity() == Activity.PERFORM
                && this.elf.getScheduledAnchor() != null;
    }

    @Override
    public boolean canContinueToUse() {
        return this.canUse();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        this.stuckTicks = 0;
        // The flourish count starts over for each performance, so the first flourish comes 40
        // GESTURE ticks in.
        this.flourishTimer = 0;
        this.moveToMark();
    }

    @Override
    public void stop() {
        this.elf.getNavigation().stop();
        this.stuckTicks = 0;
    }

    @Override
    public void tick() {
        BlockPos mark = this.elf.getScheduledAnchor();
        if (mark == null) {
            return;
        }
        // Not on the mark yet: keep walking, and snap after 200 ticks.
        if (this.elf.blockPosition().distSqr(mark) > AT_MARK_SQR) {
            if (this.elf.getNavigation().isDone()) {
                this.moveToMark();
            }
            if (++this.stuckTicks >= STUCK_TICKS_LIMIT) {
                this.stuckTicks = 0;
                this.elf.getNavigation().stop();
                // Still not there: place the elf on the mark.
                this.elf.snapTo(mark.getX() + 0.5D, mark.getY(), mark.getZ() + 0.5D,
                        this.elf.getYRot(), this.elf.getXRot());
            }
            return;
        }
        // On the mark: clear the stuck count and stand still before posing.
        this.stuckTicks = 0;
        this.elf.getNavigation().stop();

        PlayPose pose = this.elf.getPerformPose();
        BlockPos gaze = this.elf.getPerformLookTarget();
        // No pose: the elf just stands on the mark.
        if (pose == null) {
            return;
        }
        switch (pose) {
            case FACE_AUDIENCE, FACE_PARTNER -> lookAt(gaze);
            case GESTURE -> {
                lookAt(gaze);
                // Every 40th GESTURE tick, 2 seconds. The count advances on any level, but the
                // flourish only plays on a server level.
                if (++this.flourishTimer % 40 == 0 && this.elf.level() instanceof ServerLevel server) {
                    this.elf.swing(InteractionHand.MAIN_HAND,
                            this.elf.getItemInHand(InteractionHand.MAIN_HAND).getAttackAnimation());
                    this.elf.playSound(SoundEvents.AMETHYST_BLOCK_CHIME, 0.5F, 1.2F);
                    server.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                            this.elf.getX(), this.elf.getEyeY() + 0.3D, this.elf.getZ(),
                            3, 0.3D, 0.3D, 0.3D, 0.0D);
                }
            }
            // Aims 4 blocks above the eyes; the small z offset keeps the target from sitting
            // straight overhead.
            case LOOK_UP -> this.elf.getLookControl().setLookAt(
                    this.elf.getX(), this.elf.getEyeY() + 4.0D, this.elf.getZ() + 0.1D);
            case LOOK_DOWN, KNEEL_SUB -> {
                // Look at the floor one block ahead of where the elf faces.
                float yawRad = (float) Math.toRadians(this.elf.getYRot());
                // Facing is (-sin yaw, cos yaw) on x and z: yaw 0 looks at z+1, yaw 90 at x-1, one
                // block below the feet.
                this.elf.getLookControl().setLookAt(
                        this.elf.getX() - Math.sin(yawRad), this.elf.getY() - 1.0D,
                        this.elf.getZ() + Math.cos(yawRad));
            }
            // Any other pose leaves the head alone.
            default -> { }
        }
    }

    private void lookAt(BlockPos target) {
        if (target != null) {
            // Aims at the block centre, 1.5 blocks above its base.
            this.elf.getLookControl().setLookAt(target.getX() + 0.5D, target.getY() + 1.5D, target.getZ() + 0.5D);
        }
    }

    private void moveToMark() {
        BlockPos mark = this.elf.getScheduledAnchor();
        if (mark != null) {
            this.elf.getNavigation().moveTo(mark.getX() + 0.5D, mark.getY(), mark.getZ() + 0.5D, this.speed);
        }
    }
}
