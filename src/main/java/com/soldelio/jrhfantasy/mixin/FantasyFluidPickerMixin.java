package com.soldelio.jrhfantasy.mixin;

import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** For noise settings with {@code minY == -224}, replaces the fluid picker with one that
 *  returns the default fluid at sea level for every position, so no lava layer is placed.
 *  All other noise settings keep the vanilla picker. */
@Mixin(NoiseBasedChunkGenerator.class)
public abstract class FantasyFluidPickerMixin {

    @Inject(method = "createFluidPicker", at = @At("HEAD"), cancellable = true)
    private static void jrhfantasy$waterOnlyDeepOceans(
            NoiseGeneratorSettings settings,
            CallbackInfoReturnable<Aquifer.FluidPicker> cir) {
        // Only settings with minY exactly -224 change.
        if (settings.noiseSettings().minY() != -224) return;
        // One status shared by every position: the default fluid up to sea level. Nothing below
        // that level ever gets a different fluid.
        Aquifer.FluidStatus sea = new Aquifer.FluidStatus(settings.seaLevel(), settings.defaultFluid());
        // Coordinates are ignored, so no depth-based lava layer can appear.
        cir.setReturnValue((x, y, z) -> sea);
    }
}
