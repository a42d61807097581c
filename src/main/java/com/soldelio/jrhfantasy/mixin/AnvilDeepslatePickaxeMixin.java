package com.soldelio.jrhfantasy.mixin;

import com.soldelio.jrhfantasy.registry.ModItems;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Anvils refuse to work on the Deepslate Pickaxe: when it sits in either input slot the
 *  result slot is emptied and vanilla's {@code createResult} is skipped. */
@Mixin(AnvilMenu.class)
public abstract class AnvilDeepslatePickaxeMixin {
    /**
     * Fixed AnvilMenu slot layout: two inputs, then the result.
     */
    private static final int INPUT_SLOT_A = 0;
    private static final int INPUT_SLOT_B = 1;
    private static final int RESULT_SLOT  = 2;

    @Inject(method = "createResult", at = @At("HEAD"), cancellable = true)
    private void jrhfantasy$blockDeepslatePickaxe(CallbackInfo ci) {
        // Cast through Object because this mixin class is not declared as a menu type.
        AbstractContainerMenu self = (AbstractContainerMenu) (Object) this;
        if (self.getSlot(INPUT_SLOT_A).getItem().is(ModItems.DEEPSLATE_PICKAXE)
                || self.getSlot(INPUT_SLOT_B).getItem().is(ModItems.DEEPSLATE_PICKAXE)) {
            // Clear the result before cancelling, or output from earlier inputs would stay in the
            // slot.
            self.getSlot(RESULT_SLOT).set(ItemStack.EMPTY);
            ci.cancel();
        }
    }
}
