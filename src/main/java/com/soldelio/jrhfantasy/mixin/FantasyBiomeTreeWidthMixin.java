package com.soldelio.jrhfantasy.mixin;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * For a {@link MultiNoiseBiomeSource} whose biomes all belong to the {@code jrhfantasy}
 * namespace, swaps the climate parameter list for one rebuilt with six children per
 * search-tree node. Any source with a biome from another namespace is left untouched.
 */
@Mixin(MultiNoiseBiomeSource.class)
public abstract class FantasyBiomeTreeWidthMixin {
    /** Children per node of the rebuilt climate search tree. */
    @Unique private static final int JRH$WIDTH_23_12 = 6;

    /**
     * The rebuilt parameter list, or {@code null} when this source is not purely fantasy.
     * Built once, lazily, on the first {@code parameters()} call.
     */
    @Unique private volatile Climate.ParameterList<Holder<Biome>> jrh$sixWide;

    /** One-shot guard so the fantasy-membership scan runs once, not on every call. */
    @Unique private volatile boolean jrh$checked;

    /**
     * Replaces the return value of {@code parameters()} with the rebuilt list for pure
     * fantasy sources.
     */
    @Inject(method = "parameters", at = @At("RETURN"), cancellable = true)
    private void jrhfantasy$sixWideTree(CallbackInfoReturnable<Climate.ParameterList<Holder<Biome>>> cir) {
        // Decide once whether every entry's biome is in the jrhfantasy namespace; an empty
        // list or any other namespace leaves the source unchanged.
        if (!jrh$checked) {
            // At RETURN this is the list vanilla built for this source.
            Climate.ParameterList<Holder<Biome>> list = cir.getReturnValue();
            // A holder without a registry key counts as non-fantasy, so one direct biome disables
            // the swap.
            boolean fantasy = !list.values().isEmpty() && list.values().stream()
                    .allMatch(entry -> entry.getSecond().unwrapKey()
                            .map(key -> key.identifier().getNamespace().equals("jrhfantasy"))
                            .orElse(false));
            if (fantasy) {
                // Rebuilt once and reused for every later call on this source.
                jrh$sixWide = list.rebuildWithChildrenPerNode(JRH$WIDTH_23_12);
            }
            // Written after jrh$sixWide, so a thread that sees jrh$checked true also sees the
            // rebuilt list. Concurrent first calls may each scan and rebuild, and the last write
            // wins.
            jrh$checked = true;
        }

        // Decided on the first call only. Non-fantasy sources always return the vanilla list.
        if (jrh$sixWide != null) {
            cir.setReturnValue(jrh$sixWide);
        }
    }
}
