// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

/** A block entity of item slots that may be filled from a loot table when first opened. */
public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container, net.minecraft.world.MenuProvider {
    private final NonNullList<ItemStack> items;
    protected ResourceKey<LootTable> lootTable;
    protected long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        this.items = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    public NonNullList<ItemStack> getItems() {
        return items;
    }

    public void setLootTable(ResourceKey<LootTable> lootTable, long seed) {
        this.lootTable = lootTable;
        this.lootTableSeed = seed;
    }

    public ResourceKey<LootTable> getLootTable() {
        return lootTable;
    }

    /** A saved LootTable is kept, with its LootTableSeed (0 when absent), to fill the slots when opened. */
    @Override
    protected void loadAdditional(net.minecraft.world.level.storage.ValueInput input) {
        // Only the loot table is read here, while Minecraft also loads the saved item slots when
        // no loot table is saved.
        input.getString("LootTable").ifPresent(id -> setLootTable(ResourceKey.create(net.minecraft.core.registries.Registries.LOOT_TABLE,
                net.minecraft.resources.Identifier.parse(id)), input.getLongOr("LootTableSeed", 0L)));
    }

    /** Fills empty slots, picked by the table's seed, from the loot table once (the table is then dropped); done when a player opens it. */
    public void unpackLootTable(Player player) {
        if (lootTable == null || !(level instanceof net.minecraft.server.level.ServerLevel server)) return;
        LootTable table = server.getServer().reloadableRegistries().getLootTable(lootTable);
        lootTable = null;
        net.minecraft.world.level.storage.loot.LootParams.Builder params = new net.minecraft.world.level.storage.loot.LootParams.Builder(server)
                .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ORIGIN, net.minecraft.world.phys.Vec3.atCenterOf(worldPosition));
        if (player != null) params.withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.THIS_ENTITY, player);
        net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.create(lootTableSeed);
        // Minecraft fills through LootTable.fill, which also spreads and splits stacks; this stub
        // puts each whole stack into a random empty slot and drops what is left once no slot is
        // empty.
        for (ItemStack stack : table.getRandomItems(params.create(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.CHEST), lootTableSeed)) {
            java.util.List<Integer> empty = java.util.stream.IntStream.range(0, items.size()).filter(i -> items.get(i).isEmpty()).boxed().toList();
            if (empty.isEmpty()) break;
            items.set(empty.get(random.nextInt(empty.size())), stack);
        }
        setChanged();
    }

    /** The menu a player opens on it: the loot is unpacked first, then three rows of its slots over the player's inventory. */
    @Override
    public net.minecraft.world.inventory.AbstractContainerMenu createMenu(int containerId, net.minecraft.world.entity.player.Inventory inventory, Player player) {
        unpackLootTable(player);
        // Every subclass gets a 9x3 chest menu here, the 5-slot hopper too, while in Minecraft
        // each container builds its own menu.
        return new net.minecraft.world.inventory.ChestMenu(net.minecraft.world.inventory.MenuType.GENERIC_9x3, containerId, inventory, this, 3);
    }

    @Override
    public net.minecraft.network.chat.Component getDisplayName() {
        return net.minecraft.network.chat.Component.translatable("container." + net.minecraft.core.registries.BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(getType()).getPath());
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : items) if (!stack.isEmpty()) return false;
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack taken = ContainerHelper.removeItem(items, slot, amount);
        if (!taken.isEmpty()) setChanged();
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        // This stub always answers true, while Minecraft checks that the player is still close
        // enough to the block.
        return true;
    }

    @Override
    public void clearContent() {
        items.clear();
    }
}
