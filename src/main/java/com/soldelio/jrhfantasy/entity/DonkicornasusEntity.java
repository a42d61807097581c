package com.soldelio.jrhfantasy.entity;

import com.soldelio.jrhfantasy.neoforge.compat.ExtendedMenuProvider;
import com.soldelio.jrhfantasy.registry.ModMenus;

import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The donkicornasus: donkey, unicorn and pegasus in one — mule head, horn and small wings. It flies
 * more slowly than a pegasus, and given a chest it carries a wide pack of {@link #CHEST_COLUMNS}
 * columns by three rows, opened in its own {@link DonkicornasusInventoryMenu}.
 */
public class DonkicornasusEntity extends AbstractFantasyHorse {

    private static final EntityDataAccessor<Boolean> HAS_CHEST =
            SynchedEntityData.defineId(DonkicornasusEntity.class, EntityDataSerializers.BOOLEAN);

    /** Columns of the pack; a donkey's has five. */
    public static final int CHEST_COLUMNS = 7;
    public static final int CHEST_ROWS = 3;

    /** The pack's contents; kept while the chest is off so a re-fitted chest is empty again. */
    private final SimpleContainer chest = new SimpleContainer(CHEST_COLUMNS * CHEST_ROWS);

    public DonkicornasusEntity(EntityType<? extends DonkicornasusEntity> type, Level level) {
        super(type, level);
    }

    /** Heavier than a pegasus: more health, slower on the ground and in the air. */
    public static AttributeSupplier.Builder createAttributes() {
        return AbstractHorse.createBaseHorseAttributes()
                .add(Attributes.MAX_HEALTH, 40.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.JUMP_STRENGTH, 0.7D)
                .add(Attributes.FLYING_SPEED, 0.08D);
    }

    /** Whether the dedicated chest layer draws a chest on this horse. */
    public static boolean chestDrawn(AbstractHorse horse) {
        return horse instanceof DonkicornasusEntity donk && donk.hasChest();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(HAS_CHEST, false);
    }

    public boolean hasChest() {
        return this.entityData.get(HAS_CHEST);
    }

    public void setChest(boolean chested) {
        this.entityData.set(HAS_CHEST, chested);
    }

    /** The pack container the menu's chest slots stand on. */
    public SimpleContainer chest() {
        return this.chest;
    }

    /** Columns of pack slots: {@link #CHEST_COLUMNS} with a chest, none without. */
    @Override
    public int getInventoryColumns() {
        return this.hasChest() ? CHEST_COLUMNS : 0;
    }

    @Override
    public boolean showHorn() {
        return true;
    }

    @Override
    public boolean showWings() {
        return true;
    }

    @Override
    public boolean showMuleHead() {
        return true;
    }

    /** A chest fits onto a tamed adult without one; anything else is the usual horse handling. */
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!this.hasChest() && this.isTamed() && !this.isBaby() && stack.is(Items.CHEST)) {
            if (!this.level().isClientSide()) {
                this.setChest(true);
                this.playSound(SoundEvents.DONKEY_CHEST, 1.0F, (this.random.nextFloat() - this.random.nextFloat()) * 0.2F + 1.0F);
                stack.consume(1, player);
            }
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    /**
     * Opens the donkicornasus menu; the client is sent this horse's entity id to find it again.
     */
    @Override
    public void openCustomInventoryScreen(Player player) {
        if (this.level().isClientSide() || !this.isTamed() || (this.isVehicle() && !this.hasPassenger(player))) return;
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        DonkicornasusEntity horse = this;
        ExtendedMenuProvider<Integer> provider = new ExtendedMenuProvider<>() {
            @Override
            public Integer getScreenOpeningData(ServerPlayer p) {
                return horse.getId();
            }

            @Override
            public Component getDisplayName() {
                return horse.getDisplayName();
            }

            @Override
            public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player p) {
                return new DonkicornasusInventoryMenu(containerId, inventory, horse);
            }
        };
        serverPlayer.openMenu(provider,
                buf -> ModMenus.DONKICORNASUS_INVENTORY.getStreamCodec().encode(buf, provider.getScreenOpeningData(serverPlayer)));
    }

    /** On death the chest and its contents drop with the saddle and armour. */
    @Override
    protected void dropEquipment(ServerLevel level) {
        super.dropEquipment(level);
        if (this.hasChest()) {
            this.spawnAtLocation(level, new ItemStack(Items.CHEST));
            for (int i = 0; i < this.chest.getContainerSize(); i++) {
                ItemStack stack = this.chest.removeItemNoUpdate(i);
                if (!stack.isEmpty()) this.spawnAtLocation(level, stack);
            }
            this.setChest(false);
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("ChestedHorse", this.hasChest());
        ContainerHelper.saveAllItems(output, this.chest.getItems());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.setChest(input.getBooleanOr("ChestedHorse", false));
        this.chest.getItems().clear();
        ContainerHelper.loadAllItems(input, this.chest.getItems());
    }
}
