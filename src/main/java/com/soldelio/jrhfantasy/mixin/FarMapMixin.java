package com.soldelio.jrhfantasy.mixin;

import com.soldelio.jrhfantasy.umbra.FarMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Maps in far levels: each map stack carries a Y band, bound from the holder's height the first
 * time it ticks in its own dimension. During the inventory tick the band is published in
 * {@link FarMap#HELD_BAND}; updates and biome previews in far levels are handled by {@link FarMap}
 * instead of vanilla.
 */
@Mixin(MapItem.class)
public abstract class FarMapMixin {

    @Inject(method = "inventoryTick", at = @At("HEAD"))
    private void jrhfantasy$band(ItemStack stack, ServerLevel level, Entity entity,
                                 EquipmentSlot slot, CallbackInfo ci) {
        // Outside far levels nothing is bound or published, so HELD_BAND stays unset for this
        // tick.
        if (!FarMap.far(level)) return;
        Integer band = FarMap.band(stack);   // the band stored on the stack
        if (band == null) {
            // No band yet: only maps of this dimension get bound, to the holder's block Y.
            MapItemSavedData data = MapItem.getSavedData(stack, level);
            // Maps with no data, or drawn in another dimension, stay unbound and publish no band;
            // the check repeats on every tick.
            if (data == null || data.dimension != level.dimension()) return;
            // Example: a holder standing at block Y 40 binds the band to 40, and it never changes
            // after that.
            band = entity.getBlockY();
            FarMap.setBand(stack, band);   // bind at first sight
        }
        FarMap.HELD_BAND.set(band);
    }

    @Inject(method = "inventoryTick", at = @At("RETURN"))
    private void jrhfantasy$bandDone(ItemStack stack, ServerLevel level, Entity entity,
                                     EquipmentSlot slot, CallbackInfo ci) {
        // Cleared on return so a later tick of an unbound or non-far map finds no stale band.
        FarMap.HELD_BAND.remove();
    }

    @Inject(method = "update", at = @At("HEAD"), cancellable = true)
    private void jrhfantasy$farUpdate(Level level, Entity entity, MapItemSavedData data,
                                      CallbackInfo ci) {
        // In far levels FarMap replaces vanilla's map update.
        if (!FarMap.far(level)) return;
        FarMap.update(level, entity, data);
        // Cancelling skips vanilla's update entirely; only FarMap draws far maps.
        ci.cancel();
    }

    // Banded maps in far levels get FarMap's preview; everything else falls through to vanilla.
    @Inject(method = "renderBiomePreviewMap", at = @At("HEAD"), cancellable = true)
    private static void jrhfantasy$farPreview(ServerLevel level, ItemStack stack, CallbackInfo ci) {
        // Unbanded stacks keep vanilla's preview even in far levels.
        if (!FarMap.far(level) || FarMap.band(stack) == null) return;
        FarMap.preview(level, stack);
        ci.cancel();
        return;
    }
}
