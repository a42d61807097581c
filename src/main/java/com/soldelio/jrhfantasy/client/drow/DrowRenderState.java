package com.soldelio.jrhfantasy.client.drow;

import com.soldelio.jrhfantasy.client.HighElfGuardRenderState;

/**
 * Animation flags read by DrowBodyModel.setupAnim.
 */
public class DrowRenderState extends HighElfGuardRenderState {
    /**
     * Drives the crossbow hold, caster raise and melee swing.
     */
    public boolean aggressive;
    /** Arbalétrier en charge. */
    public boolean charging;
    /** Mage qui lance un sort (arms raised). */
    public boolean casting;
    /** Archétype de rôle pour setupAnim — défaut melee. */
    public String role = "melee";
}
