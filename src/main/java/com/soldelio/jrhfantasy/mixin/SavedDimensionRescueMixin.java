/*
 * Wraps the saved-position read made while a joining player's spawn is prepared. When the save
 * names a jrhfantasy dimension that has no loaded level on this server, it logs a warning and
 * reports no position. Every other case gets exactly what vanilla would read, including saves with
 * no dimension at all and missing dimensions from other namespaces.
 */
package com.soldelio.jrhfantasy.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.config.PrepareSpawnTask;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * A player whose save names one of this mod's dimensions that the server does not have gets no
 * saved position, so {@code PrepareSpawnTask} places them at the world spawn instead.
 */
@Mixin(PrepareSpawnTask.class)
public abstract class SavedDimensionRescueMixin {

    /**
     * The task's server, used only to ask whether a level exists for the saved dimension key.
     */
    @Shadow @Final private MinecraftServer server;

    @WrapOperation(
        method = "start",
        at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/level/ServerPlayer$SavedPosition;position()Ljava/util/Optional;")
    )
    private Optional<Vec3> jrhfantasy$noPositionInMissingLevel(ServerPlayer.SavedPosition saved,
                                                               Operation<Optional<Vec3>> original) {
        // A save without a dimension skips the check and goes straight to the original call.
        if (saved.dimension().isPresent()) {
            ResourceKey<Level> dimension = saved.dimension().get();
            // Only this mod's ids are presumed missing.
            if (dimension.identifier().getNamespace().equals("jrhfantasy")
                && this.server.getLevel(dimension) == null) {
                LoggerFactory.getLogger("jrhfantasy").warn(
                    "[jrhfantasy] a player was saved in {}, which this build does not have: "
                        + "placed at the world spawn", dimension.identifier());
                // Returning empty without calling the original means the stored coordinates are
                // never read for the missing level.
                return Optional.empty();
            }
        }
        return original.call(saved);
    }
}
