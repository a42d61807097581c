// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A rideable equine: tamed by riding it, steered by its saddled rider, with its own inventory
 * screen. The saddle and body armour are its SADDLE and BODY equipment.
 */
public abstract class AbstractHorse extends Animal implements HasCustomInventoryScreen, net.minecraft.world.entity.OwnableEntity {
    /** The horse's own container (saddle and chest slots of the older layout). */
    protected SimpleContainer inventory = new SimpleContainer(2);
    private boolean tamed;
    /** Untamed: how far riding has calmed it, out of MAX_TEMPER. */
    private int temper;
    private static final int MAX_TEMPER = 100;
    private EntityReference<LivingEntity> owner;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    /** Breeding with a partner of its kind, and a foal following its parent. */
    @Override
    protected void registerGoals() {
        goalSelector.addGoal(2, new net.minecraft.world.entity.ai.goal.BreedGoal(this, 1.0));
        goalSelector.addGoal(4, new net.minecraft.world.entity.ai.goal.FollowParentGoal(this, 1.0));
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

    /** Opens the tamed horse's menu (its chest slots over the player's inventory) for a player not kept off by another rider. */
    @Override
    public void openCustomInventoryScreen(Player player) {
        if (level().isClientSide() || !isTamed() || (isVehicle() && !hasPassenger(player))) return;
        player.openMenu(new net.minecraft.world.SimpleMenuProvider((id, playerInventory, p) ->
                new net.minecraft.world.inventory.HorseInventoryMenu(id, playerInventory, inventory, this, getInventoryColumns()), getDisplayName()));
    }

    /** Horse food, as the host's #horse_food tag lists it. */
    @Override
    public boolean isFood(ItemStack stack) {
        return stack.is(net.minecraft.tags.ItemTags.HORSE_FOOD);
    }

    /**
     * Sneak-use opens a tamed adult's inventory and food is eaten; otherwise a player mounts an
     * adult horse. An untamed one keeps him, tamed, only when a roll falls under its temper; else it
     * throws him and grows calmer, so each mount brings taming closer.
     */
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (isTamed() && !isBaby() && player.isSecondaryUseActive()) {
            openCustomInventoryScreen(player);
            return InteractionResult.SUCCESS;
        }
        // A saddle used on a tamed adult without one is put on.
        if (isTamed() && !isBaby() && !isSaddled() && isEquippableInSlot(stack, EquipmentSlot.SADDLE)) {
            if (!level().isClientSide()) {
                setItemSlot(EquipmentSlot.SADDLE, stack.copyWithCount(1));
                stack.consume(1, player);
            }
            return InteractionResult.SUCCESS;
        }
        if (isFood(stack)) {
            if (!level().isClientSide() && eat(stack)) stack.consume(1, player);
            return InteractionResult.SUCCESS;
        }
        if (isBaby() || isVehicle()) return InteractionResult.PASS;
        if (!level().isClientSide() && player.startRiding(this) && !isTamed()) {
            if (random.nextInt(MAX_TEMPER) < temper) {
                setTamed(true);
                owner = EntityReference.of(player);
            } else {
                ejectPassengers();
                temper = Math.min(MAX_TEMPER, temper + 5);
            }
        }
        return InteractionResult.SUCCESS;
    }

    /** Food heals a hurt horse and calms an untamed one; golden food puts a tamed adult in love. False when it did none of these. */
    private boolean eat(ItemStack stack) {
        boolean golden = stack.is(net.minecraft.world.item.Items.GOLDEN_CARROT) || stack.is(net.minecraft.world.item.Items.GOLDEN_APPLE)
                || stack.is(net.minecraft.world.item.Items.ENCHANTED_GOLDEN_APPLE);
        boolean ate = getHealth() < getMaxHealth();
        heal(golden ? 4.0F : 2.0F);
        if (!isTamed() && temper < MAX_TEMPER) {
            temper = Math.min(MAX_TEMPER, temper + (golden ? 5 : 3));
            ate = true;
        }
        if (golden && isTamed() && !isBaby() && canFallInLove()) {
            setInLoveTime(LOVE_TICKS);
            ate = true;
        }
        return ate;
    }

    /** The player who tamed it. */
    @Override
    public EntityReference<LivingEntity> getOwnerReference() {
        return owner;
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
        output.putInt("Temper", temper);
        if (owner != null) output.putString("Owner", owner.getUUID().toString());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        tamed = input.getBooleanOr("Tame", false);
        temper = input.getIntOr("Temper", 0);
        owner = input.getString("Owner").map(s -> EntityReference.<LivingEntity>of(java.util.UUID.fromString(s))).orElse(null);
    }
}
