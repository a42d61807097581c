package com.soldelio.jrhfantasy.beast.client;

/** Render state for the dragon: the base beast state plus flying and
 * attacking flags. */
public class DragonRenderState extends BeastRenderState {
    /**
     * Filled every frame from the entity. It is true whenever the dragon is off the ground,
     * including jumps and falls.
     */
    public boolean flying;
    /** True while one of this dragon's breath projectiles is under 12 ticks old. */
    public boolean attacking;
}
