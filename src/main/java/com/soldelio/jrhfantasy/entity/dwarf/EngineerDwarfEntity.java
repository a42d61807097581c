package com.soldelio.jrhfantasy.entity.dwarf;

import com.soldelio.jrhfantasy.entity.dwarf.economy.DeedTier;
import com.soldelio.jrhfantasy.entity.dwarf.economy.Purchasable;
import com.soldelio.jrhfantasy.entity.dwarf.economy.Purchasables;
import com.soldelio.jrhfantasy.entity.dwarf.structure.EngineeringBayGenerator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The Engineer — an {@link ArchitectDwarfEntity} with two drop-off chests (A and B). It empties the
 * drop-off chests into the warehouse chests of its vault every {@link #INTAKE_INTERVAL_TICKS} ticks.
 */
public class EngineerDwarfEntity extends ArchitectDwarfEntity {

    /** How often the drop-off A/B chests are emptied into the warehouse chests. */
    private static final int INTAKE_INTERVAL_TICKS = 10;

    private BlockPos dropoffA;
    private BlockPos dropoffB;

    public EngineerDwarfEntity(EntityType<? extends EngineerDwarfEntity> type, Level level) {
        super(type, level);
    }

    public void setDropoff(BlockPos a, BlockPos b) {
        // Stored as immutable positions so a mutable BlockPos from the caller cannot shift them
        // later.
        this.dropoffA = a.immutable();
        this.dropoffB = b.immutable();
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // Runs at 10-tick intervals, so twice a second.
        if (this.tickCount % INTAKE_INTERVAL_TICKS == 0) {
            runIntake(level);
        }
    }

    /**
     * Drains the drop-off A/B chests into the warehouse chests. Whatever doesn't fit stays in the
     * drop-off.
     */
    private void runIntake(ServerLevel level) {
        // Both drop-offs are required; positions are only set together.
        if (!isAlive() || dropoffA == null || dropoffB == null || !hasStoredVaultBounds()) {
            return; // nothing wired, or the warehouse vault isn't bound yet
        }
        List<Container> warehouse = null; // collected lazily — most ticks have nothing to move
        for (BlockPos chestPos : new BlockPos[]{dropoffA, dropoffB}) {
            if (!(level.getBlockEntity(chestPos) instanceof ChestBlockEntity chest)) {
                continue;
            }
            boolean moved = false;
            // Stacks are shrunk in place by pushIntoWarehouse; a slot left with a partial stack
            // keeps the remainder.
            for (int i = 0; i < chest.getContainerSize(); i++) {
                ItemStack stack = chest.getItem(i);
                if (stack.isEmpty()) {
                    continue;
                }
                if (warehouse == null) {
                    // Built at most once per run and shared by both drop-offs.
                    warehouse = collectWarehouse(level);
                }
                if (pushIntoWarehouse(stack, warehouse)) {
                    moved = true;
                    if (stack.isEmpty()) {
                        // Clears the slot explicitly once the whole stack has been moved out.
                        chest.setItem(i, ItemStack.EMPTY);
                    }
                }
            }
            if (moved) {
                chest.setChanged();
            }
        }
    }

    private List<Container> collectWarehouse(ServerLevel level) {
        List<ChestBlockEntity> chests = new ArrayList<>();
        BlockPos[] box = vaultBox();
        // The box corners are inclusive. Only chests are collected, although isVaultContainer also
        // accepts hoppers.
        for (BlockPos pos : BlockPos.betweenClosed(box[0], box[1])) {
            // The drop-offs are chests too, but they're the SOURCE — never pour into them.
            if (!pos.equals(dropoffA) && !pos.equals(dropoffB)
                    && level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
                chests.add(chest);
            }
        }
        // Chests farthest from drop-off A fill first.
        chests.sort(Comparator.comparingDouble((ChestBlockEntity c)
                -> c.getBlockPos().distSqr(this.dropoffA)).reversed());
        // Copied into a List<Container> for pushIntoWarehouse.
        return new ArrayList<>(chests);
    }

    /** Merges {@code stack} into the warehouse chests — existing stacks first, then any gap. */
    private static boolean pushIntoWarehouse(ItemStack stack, List<Container> warehouse) {
        boolean moved = false;
        // Pass 1: top up partial stacks of the same item.
        for (Container chest : warehouse) {
            for (int i = 0; i < chest.getContainerSize() && !stack.isEmpty(); i++) {
                ItemStack slot = chest.getItem(i);
                if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)
                        && slot.getCount() < slot.getMaxStackSize()) {
                    int take = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                    slot.grow(take);
                    stack.shrink(take);
                    chest.setChanged();
                    moved = true;
                }
            }
            if (stack.isEmpty()) {
                return true;
            }
        }
        // Pass 2: spill into the first gaps.
        for (Container chest : warehouse) {
            for (int i = 0; i < chest.getContainerSize() && !stack.isEmpty(); i++) {
                if (chest.getItem(i).isEmpty()) {
                    // The copy must come before zeroing the count, or an empty stack would be
                    // stored.
                    chest.setItem(i, stack.copy());
                    stack.setCount(0);
                    chest.setChanged();
                    moved = true;
                }
            }
            if (stack.isEmpty()) {
                return true;
            }
        }
        return moved; // any rest stays in the drop-off when the vault is full
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // The flag lets reading tell a missing pair apart from a stored one. The positions are
        // written only when both are set.
        output.putBoolean("HasDropoff", dropoffA != null && dropoffB != null);
        if (dropoffA != null && dropoffB != null) {
            output.putLong("DropoffA", dropoffA.asLong());
            output.putLong("DropoffB", dropoffB.asLong());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Without the flag, both positions stay null and intake does nothing.
        if (input.getBooleanOr("HasDropoff", false)) {
            this.dropoffA = BlockPos.of(input.getLongOr("DropoffA", 0L));
            this.dropoffB = BlockPos.of(input.getLongOr("DropoffB", 0L));
        }
    }

    @Override
    protected String vendorTitle() {
        return "Engineer";
    }

    @Override
    protected List<Purchasable> vendedTypes() {
        return Purchasables.byTier(DeedTier.ENGINEERING);
    }

    @Override
    protected boolean isVaultContainer(BlockEntity blockEntity) {
        // Decides which block entities count as vault storage.
        return blockEntity instanceof ChestBlockEntity || blockEntity instanceof HopperBlockEntity;
    }

    @Override
    protected BlockPos[] fallbackVaultBox(BlockPos anchor) {
        // Rebuilds the vault box from the engineer's stand position using the bay generator's
        // offsets.
        BlockPos origin = anchor.subtract(EngineeringBayGenerator.ENGINEER_STAND);
        return new BlockPos[] {
                origin.offset(EngineeringBayGenerator.VAULT_MIN),
                origin.offset(EngineeringBayGenerator.VAULT_MAX) };
    }
}
