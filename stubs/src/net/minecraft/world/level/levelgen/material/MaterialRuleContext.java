// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.material;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.material.condition.ConditionEvaluator;

/** The position a surface rule is being asked about, and the level's randoms. */
public class MaterialRuleContext {
    private final RandomState randomState;
    private int blockX, blockY, blockZ;
    private long xzUpdate;

    public MaterialRuleContext(RandomState randomState) {
        this.randomState = randomState;
    }

    public void updateXZ(int x, int z) { blockX = x; blockZ = z; xzUpdate++; }

    public void updateY(int y) { blockY = y; }

    public int blockX() { return blockX; }
    public int blockY() { return blockY; }
    public int blockZ() { return blockZ; }

    public PositionalRandomFactory getOrCreateRandomFactory(Identifier id) {
        return randomState.getOrCreateRandomFactory(id);
    }

    /** A test worked out once per column and reused down it. */
    public abstract static class LazyXZCondition implements ConditionEvaluator {
        protected final MaterialRuleContext context;
        private long lastUpdate = -1;
        private boolean result;

        protected LazyXZCondition(MaterialRuleContext context) {
            this.context = context;
        }

        @Override
        public boolean test() {
            if (lastUpdate != context.xzUpdate) { lastUpdate = context.xzUpdate; result = compute(); }
            return result;
        }

        protected abstract boolean compute();
    }
}
