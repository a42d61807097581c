// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HasCustomInventoryScreen;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A rideable equine: tamed by riding it, steered by its saddled rider, with its own inventory
 * screen. The saddle and body armour are its SADDLE and BODY equipment.
 */
public abstract class AbstractHorse extends Animal implements HasCustomInventoryScreen {
    /** The horse's own container (saddle and chest slots of the older layout). */
    protected SimpleContainer inventory = new SimpleContainer(2);
    private boolean tamed;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createBaseHorseAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.JUMP_STRENGTH, 0.7)
                .add(Attributes.MAX_HEALTH, 53.0)
                .add(Attributes.MOVEMENT_SPEED, 0.225)
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    public boolean isTamed() {
        return tamed;
    }

    public void setTamed(boolean tamed) {
        this.tamed = tamed;
    }

    public boolean isSaddled() {
        return !getItemBySlot(EquipmentSlot.SADDLE).isEmpty();
    }

    /** A horse wears a saddle in its SADDLE slot and horse armour in its BODY slot. */
    public boolean isEquippableInSlot(net.minecraft.world.item.ItemStack stack, EquipmentSlot slot) {
        if (stack.isEmpty()) return false;
        if (slot == EquipmentSlot.SADDLE) return stack.is(net.minecraft.world.item.Items.SADDLE);
        if (slot == EquipmentSlot.BODY) {
            var id = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem());
            return id != null && id.getPath().endsWith("_horse_armor");
        }
        return false;
    }

    /** Columns of chest slots; a plain horse has none. */
    public int getInventoryColumns() {
        return 0;
    }

    /** The host opens its horse screen here; the stand-in has no screen for plain horses. */
    @Override
    public void openCustomInventoryScreen(Player player) {
    }

    /**
     * Sneak-use opens a tamed horse's inventory; otherwise a player mounts an adult horse, and a
     * horse that carries a player is tamed.
     */
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (isTamed() && player.isSecondaryUseActive()) {
            openCustomInventoryScreen(player);
            return InteractionResult.SUCCESS;
        }
        InteractionResult fed = super.mobInteract(player, hand);
        if (fed.consumesAction()) return fed;
        if (!isBaby() && !isVehicle()) {
            if (!level().isClientSide()) {
                player.startRiding(this);
                setTamed(true);
            }
            return InteractionResult.SUCCESS;
        }
        return fed;
    }

    /** A saddled horse is steered by its first passenger when that is a player. */
    @Override
    public LivingEntity getControllingPassenger() {
        Entity first = getFirstPassenger();
        return isSaddled() && first instanceof Player player ? player : null;
    }

    /** The foal's health, speed and jump are the mean of its parents'. */
    protected void setOffspringAttributes(AgeableMob partner, AbstractHorse child) {
        for (var attribute : java.util.List.of(Attributes.MAX_HEALTH, Attributes.MOVEMENT_SPEED, Attributes.JUMP_STRENGTH)) {
            AttributeInstance mine = getAttribute(attribute);
            AttributeInstance theirs = partner.getAttribute(attribute);
            AttributeInstance foal = child.getAttribute(attribute);
            if (mine != null && theirs != null && foal != null) {
                foal.setBaseValue((mine.getBaseValue() + theirs.getBaseValue()) / 2.0);
            }
        }
    }

    /** Saddle and armour drop when the horse dies. */
    @Override
    protected void dropEquipment(ServerLevel level) {
        super.dropEquipment(level);
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.SADDLE, EquipmentSlot.BODY}) {
            if (!getItemBySlot(slot).isEmpty()) {
                spawnAtLocation(level, getItemBySlot(slot));
                setItemSlot(slot, net.minecraft.world.item.ItemStack.EMPTY);
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("Tame", tamed);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        tamed = input.getBooleanOr("Tame", false);
    }
}
