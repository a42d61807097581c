// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.function.Predicate;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Follows the nearest player within 10 blocks who holds an item the predicate accepts. */
public class TemptGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final Predicate<ItemStack> items;
    private final boolean canScare;
    protected Player player;

    public TemptGoal(PathfinderMob mob, double speedModifier, Predicate<ItemStack> items, boolean canScare) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.items = items;
        // canScare is never read; in the game's goal it makes the mob give up on a player who
        // moves sharply nearby.
        this.canScare = canScare;
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    private boolean shouldFollow(Player p) {
        return items.test(p.getMainHandItem()) || items.test(p.getOffhandItem());
    }

    @Override
    public boolean canUse() {
        player = null;
        double bestSq = 100.0;
        for (Player p : mob.level().players()) {
            double d = mob.distanceToSqr(p);
            if (d < bestSq && shouldFollow(p)) {
                bestSq = d;
                player = p;
            }
        }
        return player != null;
    }

    @Override
    public boolean canContinueToUse() {
        return player != null && player.isAlive() && shouldFollow(player) && mob.distanceToSqr(player) < 100.0;
    }

    @Override
    public void stop() {
        // No calm-down delay is set, unlike the game's goal.
        player = null;
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        if (mob.distanceToSqr(player) < 6.25) {
            mob.getNavigation().stop();
        } else {
            mob.getNavigation().moveTo(player, speedModifier);
        }
    }
}
