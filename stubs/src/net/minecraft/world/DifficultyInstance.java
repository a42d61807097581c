// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        // Unlike the game's class, this stub ignores levelTime, chunkInhabitedTime and
        // moonBrightness.
        this.effectiveDifficulty = base == Difficulty.PEACEFUL ? 0.0F : base.ordinal() + (base == Difficulty.HARD ? 0.5F : 0.0F);
    }

    public Difficulty getDifficulty() {
        return base;
    }

    public float getEffectiveDifficulty() {
        return effectiveDifficulty;
    }
}
