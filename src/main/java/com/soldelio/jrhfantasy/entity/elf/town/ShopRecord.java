/*
 * Stores a shop's identity with two block positions, its origin and its bill container, and
 * provides a codec that serializes all three so the record can be saved and restored.
 */
package com.soldelio.jrhfantasy.entity.elf.town;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;

/**
 * Each codec field uses fieldOf, so decoding fails when any of the three keys is absent.
 */
public record ShopRecord(UUID shopId, BlockPos origin, BlockPos billContainer) {
    /** Serialized fields: {@code "id"}, {@code "origin"} and {@code "bill"} (the bill container). */
    public static final Codec<ShopRecord> CODEC = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.fieldOf("id").forGetter(ShopRecord::shopId),
            BlockPos.CODEC.fieldOf("origin").forGetter(ShopRecord::origin),
            BlockPos.CODEC.fieldOf("bill").forGetter(ShopRecord::billContainer)
    ).apply(i, ShopRecord::new));
}
