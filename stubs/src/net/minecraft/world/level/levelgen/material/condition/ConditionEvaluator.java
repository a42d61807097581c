// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.material.condition;

/** A surface-rule test, asked at the context's current position. */
public interface ConditionEvaluator {
    boolean test();
}
