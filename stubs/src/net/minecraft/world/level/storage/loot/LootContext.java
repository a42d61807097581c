// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage.loot;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.context.ContextKey;

/** A loot roll's parameters and its random source. */
public class LootContext {
    private final LootParams params;
    private final RandomSource random;

    private LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    public RandomSource getRandom() {
        return random;
    }

    public ServerLevel getLevel() {
        return params.getLevel();
    }

    public <T> T getParameter(ContextKey<T> key) {
        return params.getParameter(key);
    }

    public static class Builder {
        private final LootParams params;

        public Builder(LootParams params) {
            this.params = params;
        }

        /** The context; a named random sequence draws from the level's random. */
        public LootContext create(Optional<Identifier> randomSequence) {
            return new LootContext(params, params.getLevel().getRandom());
        }
    }
}
