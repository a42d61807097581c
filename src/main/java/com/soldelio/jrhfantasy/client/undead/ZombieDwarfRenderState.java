/*
 * Armed-entity render state subtype that adds no fields of its own.
 */
package com.soldelio.jrhfantasy.client.undead;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;

public class ZombieDwarfRenderState extends ArmedEntityRenderState {
}
