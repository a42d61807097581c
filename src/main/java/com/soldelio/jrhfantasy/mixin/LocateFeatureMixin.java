/*
 * Hooks the end of the locate command's registration, so the vanilla command tree exists before
 * FeatureFinder attaches its feature branch to the same dispatcher.
 */
package com.soldelio.jrhfantasy.mixin;

import com.soldelio.jrhfantasy.gate.DevLog;
import com.soldelio.jrhfantasy.worldgen.record.FeatureFinder;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.commands.LocateCommand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds `/locate feature` to vanilla's locate command once it has been
 * registered. If attaching fails, the failure is logged and ignored.
 */
@Mixin(LocateCommand.class)
public abstract class LocateFeatureMixin {

    @Inject(method = "register", at = @At("TAIL"))
    private static void jrhfantasy$addFeature(
            CommandDispatcher<CommandSourceStack> dispatcher,
            CommandBuildContext registryAccess, CallbackInfo ci) {
        // Any throwable, including linkage errors, is caught and logged through DevLog, so it does
        // not propagate out of register to its caller.
        try {
            FeatureFinder.attach(dispatcher);
        } catch (Throwable t) {
            DevLog.println("[jrhfantasy] /locate feature could not attach: " + t);
        }
    }
}
