package com.soldelio.jrhfantasy.mixin;

import com.soldelio.jrhfantasy.JrhFantasy;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.portal.PortalShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Prevents Nether portals from forming in the fantasy dimension; other dimensions are unaffected.
 */
@Mixin(PortalShape.class)
public abstract class FantasyPortalLockoutMixin {

    /** Cancels {@code createPortalBlocks} when the level is the fantasy dimension. */
    @Inject(method = "createPortalBlocks", at = @At("HEAD"), cancellable = true)
    private void jrhfantasy$blockNetherPortalInFantasy(LevelAccessor level, CallbackInfo ci) {
        // Only a ServerLevel is checked, so other LevelAccessor types still form portals.
        // ResourceKey instances are interned, so == identifies the dimension.
        if (level instanceof ServerLevel sl && sl.dimension() == JrhFantasy.FANTASY_LEVEL) {
            // Cancelling at HEAD places no portal blocks. The frame is left as built.
            ci.cancel();
        }
    }
}
