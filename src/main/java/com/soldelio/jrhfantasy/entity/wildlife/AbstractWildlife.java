package com.soldelio.jrhfantasy.entity.wildlife;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowParentGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

/**
 * Base of the wildlife animals. Subclasses pick their goals in registerGoals from two shared
 * sets: the ambient set (swim, wander, look around) and the breeding set (breed, follow the food,
 * follow a parent). Priorities leave 1 free for a species' own fight or flight goal.
 */
public abstract class AbstractWildlife extends Animal {

    protected AbstractWildlife(EntityType<? extends AbstractWildlife> type, Level level) {
        super(type, level);
    }

    /** Float in water (0), wander (5), watch players (6) and look around (7). */
    protected void addAmbientGoals(double speed) {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, speed));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    /**
     * Breed (2), follow a player holding the food (3) and follow a parent (4). The food must be
     * the one isFood accepts.
     */
    protected void addBreedingGoals(Ingredient food, double speed) {
        this.goalSelector.addGoal(2, new BreedGoal(this, speed));
        this.goalSelector.addGoal(3, new TemptGoal(this, speed * 1.1D, food, false));
        this.goalSelector.addGoal(4, new FollowParentGoal(this, speed * 1.1D));
    }
}
