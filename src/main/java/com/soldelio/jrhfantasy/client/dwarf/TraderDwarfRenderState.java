/*
 * Holds a trader dwarf's per-frame texture and gear key, on top of the armed-entity state for held
 * items.
 */
package com.soldelio.jrhfantasy.client.dwarf;

import com.soldelio.jrhfantasy.entity.dwarf.DwarfVariant;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.resources.Identifier;

public class TraderDwarfRenderState extends ArmedEntityRenderState {
    /**
     * The defaults match the blacksmith variant until TraderDwarfRenderer.extractRenderState
     * overwrites both from the entity.
     */
    public Identifier texture = DwarfVariant.BLACKSMITH.texture();
    /** Gear key: the variant's serialized name. */
    public String gearKey = "blacksmith";
}
