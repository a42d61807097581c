package com.soldelio.jrhfantasy.entity.dwarf;

import com.soldelio.jrhfantasy.entity.dwarf.economy.DeedCurrency;
import com.soldelio.jrhfantasy.entity.dwarf.economy.DeedTier;
import com.soldelio.jrhfantasy.entity.dwarf.economy.Purchasable;
import com.soldelio.jrhfantasy.entity.dwarf.economy.Purchasables;
import com.soldelio.jrhfantasy.entity.dwarf.structure.DeedShopGenerator;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The Architect stands at a fixed post (see {@link DeedShopGenerator}) and
 * sells office-tier deeds. {@code SHIFT + right-click} cycles the offering and
 * shows its bill; a plain right-click shows the bill for confirmation, and a
 * second plain right-click within five seconds strikes the deal. The bill is
 * debited from the vault -- every chest inside the vault box, including the
 * contents of shulker boxes stored there -- before the deed is granted, and
 * nothing is taken when there is a shortfall.
 */
public class ArchitectDwarfEntity extends AbstractDwarfEntity {

    /** Home radius for the architect's stand. */
    public static final int STAND_RADIUS = 0;

    /** Plain-right-click following a fresh preview within this many ticks is the consent. */
    private static final long CONFIRM_WINDOW_TICKS = 100;
    /** Minimum ticks between the preview and the confirming click. */
    private static final long CONFIRM_MIN_DELAY_TICKS = 12;

    /** Index into the office catalogue. */
    private int selectedDeed;

    /** The offering a plain click would currently buy, and when the offer was
     *  armed by a cost preview -- the confirming click must come after a short
     *  delay and within the consent window. */
    private int armedDeed = -1;
    /** The player whose preview armed the offer; only that player's click confirms it. */
    private UUID armedBuyer;
    /**
     * Game time of the preview; the confirming click must come at least CONFIRM_MIN_DELAY_TICKS
     * later.
     */
    private long armedAtGameTime;
    /**
     * Last game tick at which a confirming click still counts. 100 ticks is the "5s" promised in
     * the chat message.
     */
    private long armedUntilGameTime;

    /** Material-vault bounds, set via {@link #setVaultBounds} or loaded from
     *  save; null until then. */
    private BlockPos vaultMin;
    private BlockPos vaultMax;

    public ArchitectDwarfEntity(EntityType<? extends ArchitectDwarfEntity> entityType,
                                Level level) {
        super(entityType, level);
    }

    protected String vendorTitle() {
        return "Architect";
    }

    protected List<Purchasable> vendedTypes() {
        return Purchasables.byTier(DeedTier.OFFICE);
    }

    protected boolean isVaultContainer(BlockEntity blockEntity) {
        return blockEntity instanceof ChestBlockEntity;
    }

    /**
     * Assumes the anchor is the stand of a generated shop. The shop origin is recovered from it,
     * and the vault corners are offset from that origin.
     */
    protected BlockPos[] fallbackVaultBox(BlockPos anchor) {
        // Vault box relative to the architect's stand in the generated shop.
        BlockPos origin = anchor.subtract(DeedShopGenerator.ARCHITECT_STAND);
        return new BlockPos[]{
                origin.offset(DeedShopGenerator.VAULT_MIN),
                origin.offset(DeedShopGenerator.VAULT_MAX)
        };
    }

    /**
     * Adding MOVEMENT_SPEED again replaces the base 0.5. At speed 0 the ReturnHomeGoal cannot
     * carry the architect, so only the hard-leash move, past 8 blocks for 600 ticks, brings it
     * back.
     */
    public static AttributeSupplier.Builder createAttributes() {
        // Stands still at its post.
        return AbstractDwarfEntity.createDwarfAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.0);
    }

    @Override
    protected boolean wandersIdly() {
        return false;
    }

    @Override
    public boolean isPushable() {
        // Keeps players and mobs from shoving it off its stand.
        return false;
    }

    //#region Trading │ Plain click buys, SHIFT cycles

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Spawn eggs are for placement; an egg in hand is never a click at the board.
        ItemStack held = player.getItemInHand(hand);
        // An empty catalogue is handled here, so the % and floorMod by size further down never
        // divide by zero.
        if (held.getItem() instanceof SpawnEggItem || !this.isAlive()
                || vendedTypes().isEmpty()) {
            return super.mobInteract(player, hand);
        }
        // Only the server changes state; both sides return SUCCESS for the same click.
        if (!this.level().isClientSide()) {
            if (player.isShiftKeyDown()) {
                cycleSelection(player);
            } else {
                attemptPurchase(player);
            }
        }
        return InteractionResult.SUCCESS;
    }

    /** Shows the current offering on the name tag. */
    private void updateNameplate() {
        List<Purchasable> types = vendedTypes();
        if (types.isEmpty()) {
            return;
        }
        // floorMod keeps the index in range even if the catalogue shrank since the value was
        // saved.
        Purchasable type = types.get(Math.floorMod(selectedDeed, types.size()));
        this.setCustomName(Component.literal(vendorTitle() + " -- selling: "
                + type.displayName()));
        this.setCustomNameVisible(true);
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // updateNameplate sets a custom name, so this runs once unless the name is later removed.
        if (!this.hasCustomName()) {
            updateNameplate();
        }
    }

    /** SHIFT+right-clicking flips between the deeds on offer, with the bill shown. */
    private void cycleSelection(Player player) {
        List<Purchasable> deeds = vendedTypes();
        // Wraps after the last offering. Example with 3 offerings: index 2 becomes 0.
        selectedDeed = (selectedDeed + 1) % deeds.size();
        armedDeed = -1; // a fresh selection voids any standing offer
        updateNameplate();
        Purchasable type = deeds.get(selectedDeed);
        player.sendOverlayMessage(Component.literal("Selected: "
                + type.displayName()));
        player.sendSystemMessage(Component.literal(type.displayName()
                + " needs: " + describe(type.materialBill()))
                .withStyle(ChatFormatting.YELLOW));
    }

    /**
     * First plain-right-click shows the bill; a second one within
     * {@link #CONFIRM_WINDOW_TICKS} is the consent: the bill is debited from
     * the vault, then the deed is granted. A shortfall leaves the vault
     * untouched.
     */
    private void attemptPurchase(Player player) {
        List<Purchasable> deeds = vendedTypes();
        // Normalised before use, so the armedDeed comparison below sees the same index that was
        // armed.
        selectedDeed = Math.floorMod(selectedDeed, deeds.size());
        Purchasable type = deeds.get(selectedDeed);
        List<Container> vault = collectVault();

        // Audit the bill against what actually sits in the vault.
        Map<DeedCurrency, Integer> shortfall = new EnumMap<>(DeedCurrency.class);
        // The bill is audited on every plain click, the confirming one included, so vault changes
        // made between the two clicks are rechecked. A stack that matches the currency itself is
        // counted as is, and its contents are not opened.
        for (var line : type.materialBill().entrySet()) {
            int have = 0;
            for (Container chest : vault) {
                for (int i = 0; i < chest.getContainerSize(); i++) {
                    ItemStack stored = chest.getItem(i);
                    if (line.getKey().matches(stored)) {
                        have += stored.getCount();
                    } else {
                        have += countInsideShulker(stored, line.getKey());
                    }
                }
            }
            // Example: a bill of 64 against 40 held records 24 short.
            if (have < line.getValue()) {
                shortfall.put(line.getKey(), line.getValue() - have);
            }
        }
        if (!shortfall.isEmpty()) {
            // A shortfall also cancels any standing offer, so the next successful audit has to
            // preview again.
            armedDeed = -1;
            player.sendSystemMessage(Component.literal("Short by: "
                    + describe(shortfall)).withStyle(ChatFormatting.RED));
            this.playSound(SoundEvents.VILLAGER_NO, 1.0F, getVoicePitch());
            return;
        }

        long now = level().getGameTime();
        boolean confirmed = armedDeed == selectedDeed
                && player.getUUID().equals(armedBuyer)
                && now <= armedUntilGameTime;
        if (!confirmed) {
            armedDeed = selectedDeed;
            armedBuyer = player.getUUID();
            armedAtGameTime = now;
            armedUntilGameTime = now + CONFIRM_WINDOW_TICKS;
            player.sendSystemMessage(Component.literal("Confirm: buy a "
                    + type.displayName().toUpperCase(Locale.ROOT)
                    + " for " + describe(type.materialBill()) + "? Right-click again"
                    + " within 5s to confirm.")
                    .withStyle(ChatFormatting.GOLD));
            return;
        }
        // A click arriving too soon is ignored silently, and the offer stays armed. Example: armed
        // at tick 1000, a click at 1005 does nothing, a click at 1020 buys, and from 1101 a click
        // re-arms instead.
        if (now - armedAtGameTime < CONFIRM_MIN_DELAY_TICKS) {
            return;
        }

        // Consent confirmed: debit the vault, then grant the deed.
        armedDeed = -1;
        // Takes from chests in collectVault order and from slots in ascending order, trying each
        // stack directly before looking inside it. The audit above already confirmed the full
        // amount is present.
        for (var line : type.materialBill().entrySet()) {
            int remaining = line.getValue();
            for (Container chest : vault) {
                if (remaining <= 0) {
                    break;
                }
                boolean changed = false;
                for (int i = 0; i < chest.getContainerSize() && remaining > 0; i++) {
                    ItemStack stored = chest.getItem(i);
                    if (line.getKey().matches(stored)) {
                        int take = Math.min(stored.getCount(), remaining);
                        // Shrinks the container's own stack in place; setChanged below marks the
                        // chest for saving.
                        stored.shrink(take);
                        remaining -= take;
                        changed = true;
                    } else {
                        int pulled = pullFromShulker(stored, line.getKey(),
                                remaining);
                        if (pulled > 0) {
                            remaining -= pulled;
                            changed = true;
                        }
                    }
                }
                if (changed) {
                    chest.setChanged();
                }
            }
        }
        // The deed is granted only after every bill line has been debited.
        type.onPurchase(player);
        player.sendSystemMessage(Component.literal(type.displayName()
                + " purchased -- the vault has been debited. Build well.")
                .withStyle(ChatFormatting.GREEN));
        this.playSound(SoundEvents.VILLAGER_YES, 1.0F, getVoicePitch());
    }

    //#endregion

    //#region Money │ Stock on paper, priced in goods

    /**
     * Binds this architect to the material vault whose containers pay for the
     * deeds. Without bounds, the vault is derived from the home post. The
     * bounds persist on the entity.
     */
    public void setVaultBounds(BlockPos corner1, BlockPos corner2) {
        // Normalising to min/max corners lets the corners be passed in either order.
        this.vaultMin = new BlockPos(Math.min(corner1.getX(), corner2.getX()),
                Math.min(corner1.getY(), corner2.getY()),
                Math.min(corner1.getZ(), corner2.getZ()));
        this.vaultMax = new BlockPos(Math.max(corner1.getX(), corner2.getX()),
                Math.max(corner1.getY(), corner2.getY()),
                Math.max(corner1.getZ(), corner2.getZ()));
    }

    /**
     * Counts deed material nested in one shulker box item.
     */
    private static int countInsideShulker(ItemStack stack, DeedCurrency currency) {
        if (!isShulkerBox(stack)) {
            return 0;
        }
        int have = 0;
        var contents = stack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
        // 27 is the slot count of a shulker box; contents are copied into this list for counting.
        NonNullList<ItemStack> inner = NonNullList.withSize(27, ItemStack.EMPTY);
        contents.copyInto(inner);
        for (ItemStack item : inner) {
            if (currency.matches(item)) {
                have += item.getCount();
            }
        }
        return have;
    }

    /** Removes up to {@code wanted} deed material from a shulker box item; returns the amount removed. */
    private static int pullFromShulker(ItemStack stack, DeedCurrency currency, int wanted) {
        if (!isShulkerBox(stack) || wanted <= 0) {
            return 0;
        }
        var contents = stack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
        NonNullList<ItemStack> inner = NonNullList.withSize(27, ItemStack.EMPTY);
        contents.copyInto(inner);
        int pulled = 0;
        for (int slot = 0; slot < inner.size() && pulled < wanted; slot++) {
            ItemStack item = inner.get(slot);
            if (currency.matches(item)) {
                int take = Math.min(item.getCount(), wanted - pulled);
                item.shrink(take);
                pulled += take;
                // Empties the slot explicitly, so the rewritten contents hold ItemStack.EMPTY
                // there.
                if (item.isEmpty()) {
                    inner.set(slot, ItemStack.EMPTY);
                }
            }
        }
        if (pulled > 0) {
            // Writes the reduced contents back into the item's component, but only when something
            // was taken.
            stack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(inner));
        }
        return pulled;
    }

    private static boolean isShulkerBox(ItemStack stack) {
        return !stack.isEmpty()
                && stack.getItem() instanceof BlockItem blockItem
                && blockItem.getBlock() instanceof ShulkerBoxBlock;
    }

    protected boolean hasStoredVaultBounds() {
        return this.vaultMin != null && this.vaultMax != null;
    }

    protected BlockPos[] vaultBox() {
        if (this.vaultMin != null && this.vaultMax != null) {
            return new BlockPos[]{this.vaultMin, this.vaultMax};
        }
        // Without stored bounds, derive the vault from the home post.
        BlockPos anchor = getHomePos() != null ? getHomePos() : blockPosition();
        return fallbackVaultBox(anchor);
    }

    /**
     * Gathers every vault container inside the vault box.
     */
    private List<Container> collectVault() {
        BlockPos[] box = vaultBox();
        BlockPos min = box[0];
        BlockPos max = box[1];
        List<Container> chests = new ArrayList<>();
        // The box is inclusive of both corners. The iterated position is only used for the lookup
        // and never stored.
        for (BlockPos p : BlockPos.betweenClosed(min, max)) {
            BlockEntity be = level().getBlockEntity(p);
            // A missing block entity is null and fails both checks, so empty positions are
            // skipped.
            if (!isVaultContainer(be) || !(be instanceof Container chest)) {
                continue;
            }
            chests.add(chest);
        }
        return chests;
    }

    /** The bill, spelled out for the player. */
    private static String describe(Map<DeedCurrency, Integer> amounts) {
        StringBuilder text = new StringBuilder();
        for (var entry : amounts.entrySet()) {
            // Separates entries with commas; an empty map yields an empty string.
            if (!text.isEmpty()) {
                text.append(", ");
            }
            text.append(entry.getValue()).append(' ').append(entry.getKey().label());
        }
        return text.toString();
    }

    //#endregion

    //#region Persistence │ Saving the selection

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("SelectedDeed", selectedDeed);
        // Bounds are saved only when both corners are set; otherwise the box is derived from the
        // post after loading.
        output.putBoolean("HasVault", vaultMin != null && vaultMax != null);
        if (vaultMin != null && vaultMax != null) {
            output.putLong("VaultMin", vaultMin.asLong());
            output.putLong("VaultMax", vaultMax.asLong());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        selectedDeed = input.getIntOr("SelectedDeed", 0);
        // Without the flag, the fields stay null and vaultBox uses fallbackVaultBox.
        if (input.getBooleanOr("HasVault", false)) {
            vaultMin = BlockPos.of(input.getLongOr("VaultMin", 0L));
            vaultMax = BlockPos.of(input.getLongOr("VaultMax", 0L));
        }
        // Refreshes the nameplate from the loaded selection.
        updateNameplate();
    }

    //#endregion
}
