/*
 * Runs a 3×3 crafting bench whose output comes from CapwrightRecipeTable instead of vanilla
 * recipes. Using the block on the server opens Menu, a CraftingMenu whose result slot is swapped
 * for BenchResult. Whenever the grid changes, Menu.slotsChanged snapshots the nine stacks and asks
 * find for the first table entry whose Recipe.matches accepts them. It then writes that recipe's
 * output into the result slot and sends it to the opening player. Taking the output removes one
 * item from each occupied grid cell.
 */
package com.soldelio.jrhfantasy.umbra;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class CapwrightBench {
    private CapwrightBench() {
    }

    /** Menu title, as a translatable component. */
    public static final Component TITLE = Component.translatable("container.jrhfantasy.capwright_bench");

    static {
        // Stops class initialisation with an IllegalStateException if Items.AIR is still null,
        // before any recipe here is built or matched.
        if (Items.AIR == null) {
            throw new IllegalStateException();
        }
    }

    /** A capwright recipe, either shaped (rows plus key) or shapeless (ingredient list). */
    public record Recipe(String id, String[] rows, String[] key, String[] ings, String result, int count) {
        /**
         * kv is a flat array of alternating symbol and item id, such as {"#", "minecraft:stick"};
         * a null ings field is left for shaped recipes.
         */
        public static Recipe shaped(String id, String[] rows, String[] kv, String result, int count) {
            return new Recipe(id, rows, kv, null, result, count);
        }

        /**
         * rows stays null, which is what matches tests to choose the shapeless path.
         */
        public static Recipe shapeless(String id, String[] ings, String result, int count) {
            return new Recipe(id, null, null, ings, result, count);
        }

        /**
         * Parses the id and looks it up in the item registry on every call.
         */
        static Item item(String id) {
            return BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        }

        /**
         * Compares only the first character of each symbol entry and returns null when the symbol
         * has no entry.
         */
        Item keyItem(char c) {
            for (int i = 0; i < key.length; i += 2) {
                if (key[i].charAt(0) == c) {
                    return item(key[i + 1]);
                }
            }
            return null;
        }

        /**
         * Builds a new stack on each call, so each result placed in a slot is its own stack.
         */
        public ItemStack make() {
            return new ItemStack(item(result), count);
        }

        /** Match {@code grid} (9 slots, row-major) exactly — same footprint, same keys, nothing else. */
        public boolean matches(List<ItemStack> grid) {
            // Treats the ingredients as a multiset: each occupied cell must remove one equal entry
            // and nothing may be left over. With ings {a, a, b}, a grid holding a, a, b passes,
            // but a, a, a fails on the third a.
            if (rows == null) { // shapeless
                List<Item> want = new ArrayList<>();
                for (String s : ings) {
                    want.add(item(s));
                }
                for (ItemStack st : grid) {
                    if (st.isEmpty()) {
                        continue;
                    }
                    if (!want.remove(st.getItem())) {
                        return false;
                    }
                }
                return want.isEmpty();
            }
            // l and t start past the last column and row and r and b start at -1, so the first
            // occupied cell sets all four bounds. Items in slots 4 and 5 give l=1, r=2, t=b=1.
            int w = 3, h = 3, l = 3, r = -1, t = 3, b = -1;
            for (int i = 0; i < 9; i++) {
                if (!grid.get(i).isEmpty()) {
                    l = Math.min(l, i % 3);
                    r = Math.max(r, i % 3);
                    t = Math.min(t, i / 3);
                    b = Math.max(b, i / 3);
                }
            }
            // r still -1 means every cell is empty, which never matches.
            if (r < 0) {
                return false;
            }
            // The widest row sets where pc0 starts, so any non-space column lowers it.
            int pw = 0;
            for (String rr : rows) {
                pw = Math.max(pw, rr.length());
            }
            // trim to the pattern's own footprint
            int pr0 = 0, pr1 = rows.length - 1, pc0 = pw, pc1 = -1;
            // Blank rows at the top and bottom of the pattern are dropped, so padding rows do not
            // count toward its height.
            while (pr0 <= pr1 && rows[pr0].isBlank()) {
                pr0++;
            }
            while (pr1 >= pr0 && rows[pr1].isBlank()) {
                pr1--;
            }
            // Only non-space characters widen the column range; any other character marks a cell
            // that must hold an item.
            for (int rr = pr0; rr <= pr1; rr++) {
                for (int cc = 0; cc < rows[rr].length(); cc++) {
                    if (rows[rr].charAt(cc) != ' ') {
                        pc0 = Math.min(pc0, cc);
                        pc1 = Math.max(pc1, cc);
                    }
                }
            }
            // The pattern's trimmed size must equal the occupied box, but the box may sit anywhere
            // in the grid. The pattern {"##", " #"} needs a 2×2 box, whether it sits at the top
            // left or the bottom right.
            int ww = pc1 - pc0 + 1, hh = pr1 - pr0 + 1;
            if (ww != r - l + 1 || hh != b - t + 1) {
                return false;
            }
            // try original and mirrored placement
            for (int mirror = 0; mirror < 2; mirror++) {
                boolean ok = true;
                for (int y = 0; y < hh && ok; y++) {
                    for (int x = 0; x < ww && ok; x++) {
                        String row = rows[pr0 + y];
                        // On the second pass, pattern columns are read right to left, so a
                        // left-right mirror image also matches.
                        int px = pc0 + (mirror == 0 ? x : (ww - 1 - x));
                        // Rows shorter than the widest one are read as spaces past their end.
                        char c = px < row.length() ? row.charAt(px) : ' ';
                        // Maps the offset inside the box back to a row-major slot index, for
                        // example t=1, l=1, y=0, x=1 gives slot 5.
                        ItemStack st = grid.get((t + y) * 3 + l + x);
                        if (c == ' ') {
                            ok = st.isEmpty();
                        } else {
                            ok = !st.isEmpty() && st.is(keyItem(c));
                        }
                    }
                }
                if (ok) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Scans the table in order and returns the first match, so earlier entries win when two
     * recipes accept the same grid; returns null if none does.
     */
    public static Recipe find(List<ItemStack> grid) {
        for (Recipe re : CapwrightRecipeTable.ALL) {
            if (re.matches(grid)) {
                return re;
            }
        }
        return null;
    }

    /** Right-click the bench to open its crafting menu. No block entity, no state. */
    public static class BenchBlock extends Block {
        public BenchBlock(BlockBehaviour.Properties p) {
            super(p);
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                BlockHitResult hit) {
            // The menu is opened only on the server side, and both sides return SUCCESS.
            if (!level.isClientSide()) {
                player.openMenu(new SimpleMenuProvider((id, inv, p) -> new Menu(id, inv,
                        ContainerLevelAccess.create(level, pos)), TITLE));
            }
            return InteractionResult.SUCCESS;
        }
    }

    /**
     * The bench menu: a vanilla 3×3 crafting menu with the result slot swapped for a {@link BenchResult}.
     * {@link #slotsChanged} recomputes the result from the capwright recipe table on the server and pushes
     * it straight to the opener.
     */
    public static class Menu extends CraftingMenu {
        final ContainerLevelAccess access;
        final Player owner;

        public Menu(int id, Inventory inv, ContainerLevelAccess access) {
            super(id, inv, access);
            this.access = access;
            this.owner = inv.player;
            // Slot 0 of CraftingMenu is the result slot; the replacement keeps its screen position
            // and has its index set by hand because List.set skips the index assignment addSlot
            // performs.
            Slot old = slots.get(0);
            Slot repl = new BenchResult(inv.player, craftSlots, resultSlots, 0, old.x, old.y);
            repl.index = 0;
            slots.set(0, repl);
        }

        @Override
        public boolean stillValid(Player p) {
            // The menu stays open only while the block at the access position is MushroomSet.BENCH
            // and the player is within range.
            return stillValid(access, p, MushroomSet.BENCH);
        }

        /**
         * Copies the nine stack references in row-major order, the layout that matches indexes as
         * row * 3 + column.
         */
        public static List<ItemStack> grid(CraftingContainer c) {
            List<ItemStack> g = new ArrayList<>();
            for (int i = 0; i < 9; i++) {
                g.add(c.getItem(i));
            }
            return g;
        }

        @Override
        public void slotsChanged(Container c) {
            // The result is stored, recorded as the client's remote copy so the next broadcast
            // does not resend it, and pushed in a set-slot packet with a fresh state id.
            access.execute((level, pos) -> {
                if (level.isClientSide()) {
                    return;
                }
                Recipe r = find(grid(craftSlots));
                ItemStack out = r == null ? ItemStack.EMPTY : r.make();
                resultSlots.setItem(0, out);
                setRemoteSlot(0, out);
                if (owner instanceof ServerPlayer sp) {
                    sp.connection.send(new ClientboundContainerSetSlotPacket(this.containerId, incrementStateId(),
                            0, out));
                }
            });
        }
    }

    /** Result slot that consumes one item from each occupied grid slot when the output is taken. */
    public static class BenchResult extends ResultSlot {
        final CraftingContainer grid;

        public BenchResult(Player p, CraftingContainer grid, ResultContainer res, int s, int x, int y) {
            super(p, grid, res, s, x, y);
            this.grid = grid;
        }

        @Override
        public void onTake(Player p, ItemStack stack) {
            // Consumes one item per occupied cell whatever the recipe, so a cell holding five
            // items keeps four.
            this.checkTakeAchievements(stack);
            for (int i = 0; i < grid.getContainerSize(); i++) {
                if (!grid.getItem(i).isEmpty()) {
                    grid.removeItem(i, 1);
                }
            }
        }
    }

    /** Result for the given grid from the shared recipe table, or empty if no recipe matches. */
    public static ItemStack benchResult(List<ItemStack> grid) {
        // Does the same lookup as Menu.slotsChanged, without a menu or a player.
        Recipe r = find(grid);
        return r == null ? ItemStack.EMPTY : r.make();
    }
}
