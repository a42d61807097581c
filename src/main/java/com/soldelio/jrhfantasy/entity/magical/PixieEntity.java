/*
 * A small flying mob that drifts around the nearest player, staying between 2 and 4.5 blocks away.
 * The constructor, createNavigation and createAttributes together give it flight, and
 * registerGoals ranks CuriousGoal above random flying and looking at players. CuriousGoal picks a
 * player within 12 blocks in canUse and keeps it while alive within 14 blocks. Each tick it moves
 * toward or away from that player. Fall damage is switched off, and its sounds come from
 * ModSounds.
 */
package com.soldelio.jrhfantasy.entity.magical;

import com.soldelio.jrhfantasy.registry.ModSounds;

import java.util.EnumSet;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Pixie - a small flying creature that hovers around nearby players out of
 * curiosity. It takes no fall damage.
 */
public class PixieEntity extends PathfinderMob {

    public PixieEntity(EntityType<? extends PixieEntity> type, Level level) {
        super(type, level);
        // With hovering set to true, the flying move control keeps the pixie airborne when it
        // stops moving; 20 caps how far it may turn per tick.
        this.moveControl = new FlyingMoveControl(this, 20, true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // FLYING_SPEED drives movement in the air, and MOVEMENT_SPEED only applies while the pixie
        // is on the ground.
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 4.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.FLYING_SPEED, 0.55D)
                .add(Attributes.FOLLOW_RANGE, 16.0D);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.setCanOpenDoors(false);
        // Lets paths cross water surfaces instead of failing there.
        nav.setCanFloat(true);
        return nav;
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // CuriousGoal claims the MOVE flag at priority 2, which suspends the lower-priority random
        // flying goal while a player is nearby. LookAtPlayerGoal only needs LOOK, so it can still
        // run alongside.
        this.goalSelector.addGoal(2, new CuriousGoal(this));
        this.goalSelector.addGoal(3, new WaterAvoidingRandomFlyingGoal(this, 1.0D));
        this.goalSelector.addGoal(4, new LookAtPlayerGoal(this, Player.class, 6.0F));
    }

    @Override
    public boolean isFlapping() {
        return true;
    }

    @Override
    public boolean causeFallDamage(double distance, float damageMultiplier, DamageSource source) {
        // Returning false means the pixie takes no damage however far it falls.
        return false;
    }

    @Override
    public void aiStep() {
        super.aiStep();
    }

    /**
     * Keeps near the nearest player: backs off when too close, flies closer
     * when too far away.
     */
    static class CuriousGoal extends Goal {
        private static final double NOTICE = 12.0D;
        private static final double CLOSE = 2.0D;
        /**
         * FAR sits above the 4-block stopping point used in tick, so an approach ends inside the
         * quiet band.
         */
        private static final double FAR = 4.5D;

        private final PixieEntity pixie;
        private Player target;

        CuriousGoal(PixieEntity pixie) {
            this.pixie = pixie;
            // Only MOVE is claimed, so goals that steer the head are not blocked.
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // The player is cached here for tick and canContinueToUse. Null means no player within
            // 12 blocks, and the goal does not start.
            this.target = this.pixie.level().getNearestPlayer(this.pixie, NOTICE);
            return this.target != null;
        }

        @Override
        public boolean canContinueToUse() {
            // Keeps going a little beyond the notice range (14 blocks).
            return this.target != null
                    && this.target.isAlive()
                    && this.pixie.distanceToSqr(this.target) < 196.0D;
        }

        @Override
        public void stop() {
            this.target = null;
        }

        @Override
        public void tick() {
            if (this.target == null) {
                return;
            }
            double dist = this.pixie.distanceTo(this.target);
            Vec3 me = this.pixie.position();
            Vec3 them = this.target.position();
            // Example: at 1.5 blocks away, the target point lies 4 blocks farther out along the
            // player-to-pixie line. The pixie flies there at speed 1.4.
            if (dist < CLOSE) {
                // Too near - drift away rather than hovering in their face.
                Vec3 away = me.subtract(them).normalize().scale(4.0D).add(me);
                this.pixie.getNavigation().moveTo(away.x, away.y + 0.5D, away.z, 1.4D);
            } else if (dist > FAR) {
                // Float toward the player to be seen.
                Vec3 toward = them.subtract(me).normalize().scale(dist - 4.0D).add(me);
                // Example: at 10 blocks away, the offset scales to 6 blocks, placing the target 4
                // blocks short of the player and raised 1.2 blocks. Between 2 and 4.5 blocks, no
                // path is set.
                this.pixie.getNavigation().moveTo(toward.x, toward.y + 1.2D, toward.z, 1.0D);
            }
            // In between: no new movement.
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return ModSounds.PIXIE_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSounds.PIXIE_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.PIXIE_DEATH;
    }
}
