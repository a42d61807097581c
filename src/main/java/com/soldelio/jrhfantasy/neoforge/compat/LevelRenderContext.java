/*
 * Bundles the level render state, pose stack and submit collector into the single argument each
 * LevelRenderEvents.COLLECT_SUBMITS listener receives.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;

public record LevelRenderContext(LevelRenderState levelState, PoseStack poseStack,
                                 SubmitNodeCollector submitNodeCollector) {}
