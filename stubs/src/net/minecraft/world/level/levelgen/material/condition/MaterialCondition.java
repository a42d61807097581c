// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.material.condition;
import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.levelgen.material.MaterialRuleContext;

/** A surface-rule condition as data names it; compiled once per context. */
public interface MaterialCondition {
    ConditionEvaluator compile(MaterialRuleContext context);

    MapCodec<? extends MaterialCondition> codec();
}
