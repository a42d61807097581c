package com.soldelio.jrhfantasy.client.dwarf;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;

/** Per-frame render state for a warrior dwarf; only the item-in-hand fields are needed. */
public class WarriorDwarfRenderState extends ArmedEntityRenderState {

    // No custom state — ArmedEntityRenderState.extractArmedEntityRenderState fills in
    // everything the ItemInHandLayer reads.
}
