/*
 * Names four modification phases; their ordinals follow declaration order, with ADDITIONS first.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

public enum ModificationPhase { ADDITIONS, REMOVALS, REPLACEMENTS, POST_PROCESSING }
