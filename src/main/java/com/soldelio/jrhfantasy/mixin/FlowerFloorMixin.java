/*
 * Lets a small flower accept far-floor ground, as judged by FarFlowersFeature, before the
 * vegetation block's own ground rules run.
 */
package com.soldelio.jrhfantasy.mixin;

import com.soldelio.jrhfantasy.umbra.FarFlowersFeature;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.VegetationBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(VegetationBlock.class)
public abstract class FlowerFloorMixin {

    @Inject(method = "mayPlaceOn", at = @At("HEAD"), cancellable = true)
    private void jrhfantasy$flowerOnFarFloor(BlockState ground, BlockGetter level, BlockPos pos,
                                             CallbackInfoReturnable<Boolean> cir) {
        // Small flowers may root on the far floor; everything else falls through to its own rules.
        if (FarFlowersFeature.floor(ground) && ((Block) (Object) this).defaultBlockState().is(BlockTags.SMALL_FLOWERS)) {
            // The flower test reads the block's default state, so it depends on the block type and
            // not on the state being placed. This only ever widens placement: when either test
            // fails nothing is set, and the block's own mayPlaceOn decides.
            cir.setReturnValue(true);
        }
    }
}
