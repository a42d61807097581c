// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.animal;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

/** An animal: fed its food it falls in love, and two animals in love breed a baby. */
public abstract class Animal extends AgeableMob {
    /** Ticks of love left after being fed. */
    public static final int LOVE_TICKS = 600;
    /** Breeding cooldown of both parents, in ticks. */
    public static final int BREED_COOLDOWN = 6000;
    private int inLove;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAnimalAttributes() {
        return Mob.createMobAttributes();
    }

    /** A slain animal is worth one to three experience. */
    @Override
    protected int getBaseExperienceReward(ServerLevel level) {
        return 1 + getRandom().nextInt(3);
    }

    /** Ground animals spawn on a block in daylight-level light. */
    public static boolean checkAnimalSpawnRules(EntityType<? extends Animal> type, LevelAccessor level,
                                                EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        return !level.getBlockState(pos.below()).isAir() && level.getRawBrightness(pos, 0) > 8;
    }

    /** Whether the stack is this animal's breeding food. */
    public boolean isFood(ItemStack stack) {
        return false;
    }

    public boolean isInLove() {
        return inLove > 0;
    }

    public void setInLoveTime(int ticks) {
        this.inLove = ticks;
    }

    public void resetLove() {
        this.inLove = 0;
    }

    public boolean canFallInLove() {
        return inLove <= 0 && getAge() == 0;
    }

    /** Two different animals of one class, both in love. */
    public boolean canMate(Animal other) {
        return other != this && other.getClass() == getClass() && isInLove() && other.isInLove();
    }

    /** Feeding the food to an adult that may breed makes it fall in love. */
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (isFood(stack) && canFallInLove() && !isBaby()) {
            stack.shrink(1);
            setInLoveTime(LOVE_TICKS);
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    /** Makes the child with the partner, places it here and adds it to the level. */
    public void spawnChildFromBreeding(ServerLevel level, Animal partner) {
        AgeableMob child = getBreedOffspring(level, partner);
        if (child == null) return;
        child.setBaby(true);
        child.snapTo(getX(), getY(), getZ(), 0.0F, 0.0F);
        finalizeSpawnChildFromBreeding(level, partner, child);
        level.addFreshEntity(child);
    }

    /** Both parents get the breeding cooldown and fall out of love. */
    public void finalizeSpawnChildFromBreeding(ServerLevel level, Animal partner, AgeableMob child) {
        setAge(BREED_COOLDOWN);
        partner.setAge(BREED_COOLDOWN);
        resetLove();
        partner.resetLove();
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (inLove > 0) inLove--;
    }
}
