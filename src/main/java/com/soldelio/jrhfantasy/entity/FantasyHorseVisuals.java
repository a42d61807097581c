package com.soldelio.jrhfantasy.entity;

/**
 * Which extra parts of the shared fantasy horse model an entity shows. The renderer copies these
 * into its render state every frame.
 */
public interface FantasyHorseVisuals {

    /** The horn on the forehead. */
    boolean showHorn();

    /** The feathered wings on the back. */
    boolean showWings();

    /** The self-lit flame overlay of the Nightmare. */
    boolean showFlame();

    /** The long ears and muzzle in place of the horse head. */
    boolean showMuleHead();
}
