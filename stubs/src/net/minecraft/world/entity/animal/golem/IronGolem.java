// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.animal.golem;

public class IronGolem extends net.minecraft.world.entity.PathfinderMob {
    private boolean playerCreated;
    public IronGolem(net.minecraft.world.entity.EntityType<? extends IronGolem> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
    public boolean isPlayerCreated() {
        return playerCreated;
    }
    public void setPlayerCreated(boolean playerCreated) {
        this.playerCreated = playerCreated;
    }
    /** It hunts the monsters near it, creepers excepted. */
    @Override
    protected void registerGoals() {
        // Only this target goal is set here; the game's iron golem also adds melee,
        // village-defence and wandering goals, so this one picks a target but has no goal to reach
        // or hit it.
        targetSelector.addGoal(3, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(this, net.minecraft.world.entity.Mob.class, 5, false, false,
                (entity, level) -> entity instanceof net.minecraft.world.entity.monster.Enemy && !(entity instanceof net.minecraft.world.entity.monster.Creeper)));
    }
    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder createAttributes() {
        return net.minecraft.world.entity.Mob.createMobAttributes()
                .add(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH, 100.0)
                .add(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED, 0.25)
                .add(net.minecraft.world.entity.ai.attributes.Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE, 15.0);
    }
    @Override
    protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("PlayerCreated", playerCreated);
    }
    @Override
    protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput input) {
        super.readAdditionalSaveData(input);
        playerCreated = input.getBooleanOr("PlayerCreated", false);
    }
}
