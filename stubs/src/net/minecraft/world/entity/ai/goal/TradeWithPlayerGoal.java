// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

public class TradeWithPlayerGoal extends Goal {
    private final net.minecraft.world.entity.npc.villager.AbstractVillager mob;
    public TradeWithPlayerGoal(net.minecraft.world.entity.npc.villager.AbstractVillager mob) {
        this.mob = mob;
        setFlags(java.util.EnumSet.of(Goal.Flag.JUMP, Goal.Flag.MOVE));
    }
    /** While trading with a player close by, the trader stands still. */
    @Override
    public boolean canUse() {
        net.minecraft.world.entity.player.Player p = mob.getTradingPlayer();
        return mob.isAlive() && p != null && mob.distanceToSqr(p) <= 16.0;
    }
    @Override
    public void start() {
        mob.getNavigation().stop();
    }
    @Override
    public void stop() {
        mob.setTradingPlayer(null);
    }
}
