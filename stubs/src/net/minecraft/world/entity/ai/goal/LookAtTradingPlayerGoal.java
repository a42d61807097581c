// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

public class LookAtTradingPlayerGoal extends LookAtPlayerGoal {
    private final net.minecraft.world.entity.npc.villager.AbstractVillager villager;
    public LookAtTradingPlayerGoal(net.minecraft.world.entity.npc.villager.AbstractVillager villager) {
        super(villager, net.minecraft.world.entity.player.Player.class, 8.0F);
        this.villager = villager;
    }
    /** Looks at the customer while trading. */
    @Override
    public boolean canUse() {
        if (!villager.isTrading()) return false;
        lookAt = villager.getTradingPlayer();
        return true;
    }
}
