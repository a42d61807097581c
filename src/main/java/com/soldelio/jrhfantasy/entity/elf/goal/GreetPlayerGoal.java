package com.soldelio.jrhfantasy.entity.elf.goal;

import com.soldelio.jrhfantasy.entity.elf.HighElfBlacksmith;
import com.soldelio.jrhfantasy.entity.elf.town.schedule.Activity;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/** Greets a nearby player without interrupting the elf: it does not walk, it only looks toward the
 *  player, bows, and plays an acknowledgement cue once per greeting. */
public class GreetPlayerGoal extends Goal {

    /**
     * Used by both canUse and tick, so the goal ends once no player is within 6 blocks.
     */
    private static final double HOLD_RADIUS = 6.0D;

    private final HighElfBlacksmith elf;
    /**
     * Set on start and cleared in stop, so the chime and particles fire once per run of the goal.
     */
    private boolean cuePlayed;

    public GreetPlayerGoal(HighElfBlacksmith elf) {
        this.elf = elf;
        // Only LOOK, never MOVE, so it does not pull the elf off its spot.
        this.setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return this.elf.isActivationActive()
                && this.elf.getReactiveActivity() == Activity.GREET
                && this.elf.getTradingPlayer() == null
                && this.elf.level().getNearestPlayer(this.elf, HOLD_RADIUS) != null;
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
        if (!this.cuePlayed) {
            this.cuePlayed = true;
            this.elf.playSound(SoundEvents.AMETHYST_BLOCK_CHIME, 0.6F, 1.4F);
            // Particles are sent only from a server level; elsewhere only the sound plays.
            if (this.elf.level() instanceof ServerLevel server) {
                server.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                        this.elf.getX(), this.elf.getEyeY() + 0.3D, this.elf.getZ(),
                        3, 0.3D, 0.3D, 0.3D, 0.0D);
            }
        }
        // The bow starts on every start, and stop always cancels it.
        this.elf.startGreetBow();
    }

    @Override
    public void stop() {
        this.cuePlayed = false;
        this.elf.cancelGreetBow();
    }

    @Override
    public void tick() {
        // Only turn toward the player; the elf stays where it stands.
        Player player = this.elf.level().getNearestPlayer(this.elf, HOLD_RADIUS);
        if (player != null) {
            // 30 degrees is the most the head turns per tick, in yaw and in pitch.
            this.elf.getLookControl().setLookAt(player.getX(), player.getEyeY(), player.getZ(),
                    30.0F, 30.0F);
        }
    }
}
