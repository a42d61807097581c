package com.soldelio.jrhfantasy.client;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/** Render state for the lich; carries only the living-entity defaults. */
public class LichRenderState extends LivingEntityRenderState {}
