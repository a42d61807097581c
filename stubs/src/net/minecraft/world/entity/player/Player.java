// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A player: a living entity with a name and the messages sent to it. */
public abstract class Player extends LivingEntity {
    private static final EntityType<Player> TYPE = net.minecraft.world.entity.EntityTypes.PLAYER;

    private final String playerName;

    protected Player(Level level, String name) {
        super(TYPE, level);
        this.playerName = name;
    }

    @Override
    public Component getName() {
        return Component.literal(playerName);
    }

    public String getScoreboardName() {
        return playerName;
    }

    /** A chat line to this player; the stand-in prints it. */
    public void sendSystemMessage(Component message) {
        System.out.println("[to " + playerName + "] " + message.getString());
    }

    public boolean isCreative() {
        return false;
    }

    /** A player may take a portal again soon after a trip. */
    @Override
    public int getDimensionChangingDelay() {
        return 10;
    }

    public boolean isSpectator() {
        return false;
    }

    private final Inventory inventory = new Inventory(this);
    /** The player's own inventory menu (container id 0). */
    public final net.minecraft.world.inventory.AbstractContainerMenu inventoryMenu = new net.minecraft.world.inventory.AbstractContainerMenu(null, 0) {
        @Override
        public net.minecraft.world.item.ItemStack quickMoveStack(Player player, int index) {
            return net.minecraft.world.item.ItemStack.EMPTY;
        }

        @Override
        public boolean stillValid(Player player) {
            return true;
        }
    };
    /** The open menu; with none open, the inventory menu. */
    public net.minecraft.world.inventory.AbstractContainerMenu containerMenu = inventoryMenu;
    private int nextContainerId;

    public Inventory getInventory() {
        return inventory;
    }

    /** Puts the stack in the inventory; false when it did not all fit. */
    public boolean addItem(net.minecraft.world.item.ItemStack stack) {
        return inventory.add(stack);
    }

    /** Within reach to interact with the entity (3 blocks, plus {@code extra}). */
    public boolean isWithinEntityInteractionRange(net.minecraft.world.entity.Entity entity, double extra) {
        double reach = 3.0 + extra;
        return distanceToSqr(entity) <= reach * reach;
    }

    private final Abilities abilities = new Abilities();
    private final java.util.Map<net.minecraft.stats.Stat<?>, Integer> stats = new java.util.HashMap<>();

    public Abilities getAbilities() {
        return abilities;
    }

    /** Counts one more of the statistic. */
    public void awardStat(net.minecraft.stats.Stat<?> stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    public int getStat(net.minecraft.stats.Stat<?> stat) {
        return stats.getOrDefault(stat, 0);
    }

    /** A riding player gets off on the server when it wants to stop riding. */
    @Override
    public void rideTick() {
        if (!level().isClientSide() && wantsToStopRiding() && isPassenger()) {
            stopRiding();
            setShiftKeyDown(false);
        } else {
            super.rideTick();
        }
    }

    /** Sneaking dismounts. */
    protected boolean wantsToStopRiding() {
        return isShiftKeyDown();
    }

    /** Sneaking turns a use into the secondary use (open instead of ride, and the like). */
    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    /** Opens the provider's menu for this player and returns its container id. */
    public java.util.OptionalInt openMenu(net.minecraft.world.MenuProvider provider) {
        if (provider == null) return java.util.OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        nextContainerId = nextContainerId % 100 + 1;
        net.minecraft.world.inventory.AbstractContainerMenu menu = provider.createMenu(nextContainerId, inventory, this);
        if (menu == null) return java.util.OptionalInt.empty();
        containerMenu = menu;
        return java.util.OptionalInt.of(nextContainerId);
    }

    /** Closes the open menu: its removed runs and the player is back on the inventory menu. */
    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    /** NeoForge's form: the opening data the writer puts in the buffer goes to the client's menu type. */
    public java.util.OptionalInt openMenu(net.minecraft.world.MenuProvider provider,
                                          java.util.function.Consumer<net.minecraft.network.RegistryFriendlyByteBuf> extraDataWriter) {
        return openMenu(provider);
    }

    /** Why a player may not sleep now; the message is shown to the player. */
    public record BedSleepingProblem(Component message) {
    }

    /** Sends the offers to the player's open trade screen; there is no client here, so nothing is sent. */
    public void sendMerchantOffers(int containerId, net.minecraft.world.item.trading.MerchantOffers offers, int villagerLevel,
            int villagerXp, boolean showProgress, boolean canRestock) {
    }
    /** A line over the hotbar; the stand-in prints it. */
    public void sendOverlayMessage(Component message) {
        System.out.println("[overlay to " + playerName + "] " + message.getString());
    }


    /** The player's account: its UUID and name. */
    public com.mojang.authlib.GameProfile getGameProfile() {
        return new com.mojang.authlib.GameProfile(getUUID(), playerName);
    }

    /** An item entity for the stack at the eye height, or null for an empty stack; the caller adds it to the level. */
    public net.minecraft.world.entity.item.ItemEntity createItemStackToDrop(net.minecraft.world.item.ItemStack stack, boolean randomly, boolean thrownFromHand) {
        if (stack.isEmpty()) {
            return null;
        }
        return new net.minecraft.world.entity.item.ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
    }
}
