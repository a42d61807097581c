package com.soldelio.jrhfantasy.mixin;

import com.soldelio.jrhfantasy.perf.QuartBiomeCache;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Serves {@link BiomeManager#getBiome} from {@link QuartBiomeCache} when it has an entry. */
@Mixin(BiomeManager.class)
public abstract class BiomeManagerCacheMixin {

    /**
     * Checked to see whether this manager belongs to a client-side level.
     */
    @Shadow @Final private BiomeManager.NoiseBiomeSource noiseBiomeSource;

    /**
     * Returns the cached biome and skips the vanilla lookup when {@link QuartBiomeCache} yields
     * one; on a miss the vanilla body runs unchanged.
     */
    @Inject(method = "getBiome", at = @At("HEAD"), cancellable = true)
    private void jrhfantasy$cachedBiome(BlockPos pos, CallbackInfoReturnable<Holder<Biome>> cir) {
        // Client-side levels bypass the cache.
        if (noiseBiomeSource instanceof Level level && level.isClientSide()) return;

        // Takes block coordinates. The manager and resolver go along with them.
        Holder<Biome> cached = QuartBiomeCache.get((BiomeManager) (Object) this, noiseBiomeSource,
                pos.getX(), pos.getY(), pos.getZ());
        // null means a miss: vanilla computes the biome, and nothing is stored here.
        if (cached != null) {
            cir.setReturnValue(cached);
        }
    }
}
