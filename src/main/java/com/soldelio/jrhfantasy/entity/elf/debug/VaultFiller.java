package com.soldelio.jrhfantasy.entity.elf.debug;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.entity.elf.economy.ColonyCost;
import com.soldelio.jrhfantasy.entity.elf.economy.DeedVault;
import com.soldelio.jrhfantasy.entity.elf.economy.ElvenDeedCurrency;
import com.soldelio.jrhfantasy.entity.elf.town.TownRecord;
import com.soldelio.jrhfantasy.entity.elf.town.TownRegistry;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * DEV-ONLY vault stocking, for testing the Expedition Master without farming a
 * pile of resources. Adds DIRECTLY to the chests the {@link DeedVault} box
 * reads. Only the shortfall against the target is deposited, so an
 * already-stocked currency is not topped up twice.
 *
 * <p>The whole class is reachable only through the {@code /jrhfantasy dev}
 * branch, which {@code JrhElvesCommands#register} omits from the tree unless the
 * mod is a {@code -dev} build.
 */
public final class VaultFiller {

    private static final Map<ElvenDeedCurrency, Item> DEPOSIT_ITEMS;
    static {
        // Map.ofEntries throws on a duplicate currency key when the class loads. A currency
        // missing here maps to null and is skipped by the deposit loop, so it never appears in
        // either report map.
        DEPOSIT_ITEMS = new EnumMap<>(java.util.Map.ofEntries(
            Map.entry(ElvenDeedCurrency.QUARTZ_BLOCKS, Items.QUARTZ_BLOCK),
            Map.entry(ElvenDeedCurrency.STONE_BRICKS, Items.STONE_BRICKS),
            Map.entry(ElvenDeedCurrency.COBBLESTONE, Items.COBBLESTONE),
            Map.entry(ElvenDeedCurrency.TIMBER, Items.OAK_LOG),
            Map.entry(ElvenDeedCurrency.IRON_BLOCKS, Items.IRON_BLOCK),
            Map.entry(ElvenDeedCurrency.GOLD_BLOCKS, Items.GOLD_BLOCK),
            Map.entry(ElvenDeedCurrency.LAPIS_BLOCKS, Items.LAPIS_BLOCK),
            Map.entry(ElvenDeedCurrency.WOOL, Items.WOOL.white()),
            Map.entry(ElvenDeedCurrency.GLASS, Items.GLASS),
            Map.entry(ElvenDeedCurrency.COAL_BLOCKS, Items.COAL_BLOCK),
            Map.entry(ElvenDeedCurrency.PAPER, Items.PAPER),
            Map.entry(ElvenDeedCurrency.LEATHER, Items.LEATHER),
            Map.entry(ElvenDeedCurrency.SEA_LANTERNS, Items.SEA_LANTERN),
            Map.entry(ElvenDeedCurrency.END_RODS, Items.END_ROD),
            Map.entry(ElvenDeedCurrency.BLAZE_RODS, Items.BLAZE_ROD),
            Map.entry(ElvenDeedCurrency.EMERALD_BLOCKS, Items.EMERALD_BLOCK)
        ));
    }

    private VaultFiller() {}

    public static int fill(CommandSourceStack source) {
        return fill(source, 1);
    }

    /**
     * Stock the nearby town's deed vault. {@code multiplier} (1-100) scales the
     * {@link ColonyCost}. Fills the {@link DeedVault} bounds box, spawning chests
     * inside it only as needed. Returns 1 if the vault is then ready to dispatch.
     */
    public static int fill(CommandSourceStack source, int multiplier) {
        ServerPlayer player = source.getPlayer();
        if (player == null) { source.sendFailure(Component.literal("/jrhfantasy dev fillvault is player-only.")); return 0; }

        ServerLevel level = source.getLevel();
        TownRegistry registry = TownRegistry.get(level);
        TownRecord town = registry.townNear(player.blockPosition());
        // Needs both a nearby town and its "trade_office" anchor. A null town short-circuits to
        // the same failure.
        BlockPos stand = town == null ? null : town.anchor("trade_office");
        if (stand == null) { source.sendFailure(Component.literal("No Trade Office nearby.")); return 0; }

        BlockPos[] box = DeedVault.bounds(town, "trade_office_vault_min", "trade_office_vault_max");
        // If the vault bounds anchors are absent, the box falls back to a 19x9x19 region around
        // the stand. For example, a stand at (100,64,100) gives min (91,63,91) and max
        // (109,71,109).
        BlockPos min = box != null ? box[0] : stand.offset(-9, -1, -9);
        BlockPos max = box != null ? box[1] : stand.offset(9, 7, 9);
        Map<ElvenDeedCurrency, Integer> target = new EnumMap<>(ElvenDeedCurrency.class);
        // The target is the per-currency cost times the multiplier. A cost of 64 at x3 becomes
        // 192.
        ColonyCost.compute().forEach((currency, amt) -> target.put(currency, amt * multiplier));

        List<Container> vault = DeedVault.collect(level, min, max);
        Map<ElvenDeedCurrency, Integer> deposited = new EnumMap<>(ElvenDeedCurrency.class);
        Map<ElvenDeedCurrency, Integer> undeposited = new EnumMap<>(ElvenDeedCurrency.class);
        int chestsSpawned = 0;

        for (Map.Entry<ElvenDeedCurrency, Integer> e : target.entrySet()) {
            // Only the shortfall is deposited. A currency already at or above its target gives
            // need <= 0 and is skipped. Totals are recounted for each currency because vault may
            // have been re-collected.
            int need = e.getValue() - DeedVault.totals(vault).getOrDefault(e.getKey(), 0);
            Item item = DEPOSIT_ITEMS.get(e.getKey());
            // The loop ends once need reaches 0, or on the break when no chest can be placed.
            while (need > 0 && item != null) {
                int put = deposit(vault, item, need);
                need -= put;
                if (put > 0) deposited.merge(e.getKey(), put, Integer::sum);
                if (need > 0) {
                    // Vault box full — grow it by one chest, then carry on depositing.
                    if (!placeChest(level, min, max)) { undeposited.merge(e.getKey(), need, Integer::sum); break; }
                    chestsSpawned++;
                    // The old list doesn't contain the chest just placed, so without
                    // re-collecting, the next deposit would see the same full chests.
                    vault = DeedVault.collect(level, min, max); // re-collect to include the new chest
                }
            }
        }

        // Recount from the world after all changes rather than trusting the deposited map.
        Map<ElvenDeedCurrency, Integer> totals = DeedVault.totals(DeedVault.collect(level, min, max));
        boolean ready = ColonyCost.readyToDispatch(totals);

        // Itemized report of what this run put in.
        StringBuilder sb = new StringBuilder();
        deposited.forEach((c, n) -> sb.append(sb.length() > 0 ? ", " : "").append(n).append(" ").append(c.label()));
        // An effectively final copy for the lambda below, since chestsSpawned was reassigned.
        int spawned = chestsSpawned;
        source.sendSuccess(() -> Component.literal("Vault Filler (x" + multiplier + "): deposited "
            + (sb.length() == 0 ? "nothing (already stocked)" : sb.toString())
            + (spawned > 0 ? " -- " + spawned + " chest(s) spawned in the vault." : ".")).withStyle(ChatFormatting.AQUA), false);
        if (!undeposited.isEmpty()) {
            StringBuilder sf = new StringBuilder();
            undeposited.forEach((c, n) -> sf.append(sf.length() > 0 ? ", " : "").append(n).append(" ").append(c.label()));
            source.sendSuccess(() -> Component.literal("Vault Filler: the vault box is physically FULL -- could not deposit: " + sf + ".").withStyle(ChatFormatting.YELLOW), false);
        }
        source.sendSuccess(() -> Component.literal("Vault Filler: readyToDispatch = " + ready
            + (ready ? " -- the Expedition Master will read READY within 2 seconds." : " -- vault box full before the 1x cost was met; check the log.")).withStyle(ready ? ChatFormatting.GREEN : ChatFormatting.RED), false);

        if (DevTools.DEV_TOOLS) {
            JrhFantasy.LOGGER.info("Vault Filler: town {} x{} deposited {} chestsSpawned={} undeposited={} ready={}",
                town.townId(), multiplier, deposited, spawned, undeposited, ready);
        }
        // 1 only when the vault meets the dispatch check after this run. A partial fill still
        // returns 0.
        return ready ? 1 : 0;
    }

    /**
     * Put {@code count} of {@code item} into the vault chests, topping up matching
     * stacks and filling empty slots. Returns how many were actually placed — less
     * than {@code count} if the chests fill up.
     */
    private static int deposit(List<Container> vault, Item item, int count) {
        int remaining = count;
        // Chests are filled in the order collect() returned them, so earlier chests fill up first.
        for (Container chest : vault) {
            boolean touched = false;
            for (int i = 0; i < chest.getContainerSize() && remaining > 0; i++) {
                ItemStack s = chest.getItem(i);
                if (s.isEmpty()) {
                    // An empty slot takes at most one full stack. For example, 150 of a 64-stack
                    // item is spread as 64, 64 and 22.
                    int put = Math.min(remaining, new ItemStack(item).getMaxStackSize());
                    chest.setItem(i, new ItemStack(item, put));
                    remaining -= put; touched = true;
                } else if (s.is(item) && s.getCount() < s.getMaxStackSize()) {
                    int put = Math.min(remaining, s.getMaxStackSize() - s.getCount());
                    // grow() changes the stack in the slot directly, so no setItem call is needed
                    // here.
                    s.grow(put);
                    remaining -= put; touched = true;
                }
            }
            // setChanged is called once per chest, and only if one of its slots changed.
            if (touched) chest.setChanged();
            if (remaining == 0) break;
        }
        return count - remaining;
    }

    /** Place a chest in the first free or replaceable cell of the vault box with solid support below. */
    private static boolean placeChest(ServerLevel level, BlockPos min, BlockPos max) {
        // betweenClosed reuses one mutable position, hence the immutable() copy before setBlock.
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            BlockState here = level.getBlockState(pos);
            BlockState under = level.getBlockState(pos.below());
            // A cell qualifies if it is air or replaceable and the block beneath has a sturdy top
            // face.
            if ((here.isAir() || here.canBeReplaced()) && under.isFaceSturdy(level, pos.below(), Direction.UP)) {
                // Flag 3 updates neighbours and sends the change to clients.
                level.setBlock(pos.immutable(), Blocks.CHEST.defaultBlockState(), 3);
                return true;
            }
        }
        return false;
    }
}
