/*
 * When /locate structure or /locate biome is run from the Fantasy dimension, the request goes to
 * SlicedLocate's queue instead. In every other dimension, and whenever a hook throws, vanilla's
 * search runs as normal. The structure hook first resolves the argument to a holder set through
 * the level's structure registry, and it cancels vanilla only when the queue accepts the request.
 * A cancelled command returns 1 straight away instead of vanilla's result.
 */
package com.soldelio.jrhfantasy.mixin;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.worldgen.structure.SlicedLocate;

import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.ResourceOrTagArgument;
import net.minecraft.commands.arguments.ResourceOrTagKeyArgument;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.commands.LocateCommand;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * In the Fantasy dimension, /locate structure and /locate biome are
 * handed to {@link SlicedLocate}'s queued search instead of vanilla's.
 */
@Mixin(LocateCommand.class)
public abstract class LocateCommandSliceMixin {

    @Inject(method = "locateStructure", at = @At("HEAD"),
            cancellable = true)
    private static void jrhfantasy$sliceStructure(
            CommandSourceStack source,
            ResourceOrTagKeyArgument.Result<Structure> result,
            CallbackInfoReturnable<Integer> cir) {
        try {
            if (!JrhFantasy.FANTASY_LEVEL.equals(
                    source.getLevel().dimension())) return;
            Registry<Structure> reg = source.getLevel()
                    .registryAccess().lookupOrThrow(
                            Registries.STRUCTURE);
            // A single key becomes a direct one-element holder set and a tag becomes the
            // registry's named set; a key or tag the registry lacks maps to an empty Optional.
            Optional<HolderSet<Structure>> holders = result.unwrap().map(
                    key -> reg.get(key)
                            .map(h -> (HolderSet<Structure>)
                                    HolderSet.<Structure>direct(h)),
                    tag -> reg.get(tag)
                            .map(set -> (HolderSet<Structure>)
                                    set));
            // Nothing resolved, so the argument goes to vanilla unchanged.
            if (holders.isEmpty()) return;
            // If the queue declines, the return value stays unset and vanilla's search runs.
            if (SlicedLocate.enqueueStructure(source, result,
                    holders.get())) {
                cir.setReturnValue(1);
            }
        } catch (Throwable ignored) {
        }
    }

    @Inject(method = "locateBiome", at = @At("HEAD"),
            cancellable = true)
    private static void jrhfantasy$sliceBiome(
            CommandSourceStack source,
            ResourceOrTagArgument.Result<Biome> result,
            CallbackInfoReturnable<Integer> cir) {
        try {
            if (!JrhFantasy.FANTASY_LEVEL.equals(
                    source.getLevel().dimension())) return;
            // Unlike structures, biome requests are enqueued with no further condition, so
            // vanilla's biome search runs in the Fantasy dimension only if enqueueBiome throws.
            SlicedLocate.enqueueBiome(source, result);
            cir.setReturnValue(1);
        } catch (Throwable ignored) {
        }
    }

}
