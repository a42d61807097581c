package com.soldelio.jrhfantasy.neoforge.mixin;

import com.soldelio.jrhfantasy.neoforge.compat.FabricBlockEntityType;

import net.minecraft.world.level.block.entity.BlockEntityType;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Adds the {@link FabricBlockEntityType} interface to {@link BlockEntityType}.
 */
@Mixin(BlockEntityType.class)
public abstract class BlockEntityTypeCompatMixin implements FabricBlockEntityType {
}
