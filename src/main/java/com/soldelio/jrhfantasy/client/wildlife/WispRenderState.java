/*
 * Per-frame wisp state that adds no fields to the living-entity base.
 */
package com.soldelio.jrhfantasy.client.wildlife;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class WispRenderState extends LivingEntityRenderState {}
