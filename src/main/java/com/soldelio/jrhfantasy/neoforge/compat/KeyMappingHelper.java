/*
 * Exposes the key currently bound to a mapping, read straight from KeyMapping.getKey.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {}

    public static InputConstants.Key getBoundKeyOf(KeyMapping mapping) {
        return mapping.getKey();
    }
}
