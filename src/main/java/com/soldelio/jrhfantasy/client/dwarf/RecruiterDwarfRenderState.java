/*
 * Empty subclass that adds no state beyond what ArmedEntityRenderState holds.
 */
package com.soldelio.jrhfantasy.client.dwarf;

import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;

public class RecruiterDwarfRenderState extends ArmedEntityRenderState {}
