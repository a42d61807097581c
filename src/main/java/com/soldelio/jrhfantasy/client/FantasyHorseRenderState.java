package com.soldelio.jrhfantasy.client;

import net.minecraft.client.renderer.entity.state.EquineRenderState;
import net.minecraft.resources.Identifier;

/**
 * Per-frame render snapshot for the {@link FantasyHorseModel}: the per-kind layer toggles
 * (horn, wings, flame, mule head, chests) and the packed variant colours that
 * {@link FantasyHorseRenderer} extracts and its layers read.
 */
public class FantasyHorseRenderState extends EquineRenderState {
    /** Whether the horn is drawn (and tinted by {@link PartTintLayer}). */
    public boolean hasHorn;
    /** Whether the wings are drawn (and tinted by {@link PartTintLayer}). */
    public boolean hasWings;
    /** Nightmare kind: flame overlay and nightmare eyes. */
    public boolean isNightmare;
    /** Mule head: long ears and muzzle instead of the horse ears. */
    public boolean hasMuleHead;
    /** The horse is in flight. */
    public boolean flying;
    /** In flight and climbing, so the wings flap. */
    public boolean flapping;
    /** The vanilla chest parts are shown. */
    public boolean hasChest;
    /** The dedicated Donkicornasus / Elevated Mule chest layer is drawn. */
    public boolean donkicornasusChest;

    /** Coat colour (ARGB) that tints the shared coat texture. */
    public int coatColor = 0xFFFFFFFF;
    /** Primary coat pattern index (into CoatPattern.VALUES). */
    public int patternId;
    /** Secondary coat pattern index. */
    public int pattern2Id;
    /** Bit mask of the face and leg marks. */
    public int markMask;
    /** Horn tint (ARGB). */
    public int hornTint;
    /** Wing tint (ARGB). */
    public int wingTint;

    /** Coat texture in use this frame. */
    public Identifier texture;
}
