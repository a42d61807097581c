// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world;

public sealed interface InteractionResult {
    InteractionResult.Success SUCCESS = new InteractionResult.Success(true);
    /**
     * Equal to SUCCESS in this stub; in the game it swings from the server side.
     */
    InteractionResult.Success SUCCESS_SERVER = new InteractionResult.Success(true);
    InteractionResult.Success CONSUME = new InteractionResult.Success(false);
    InteractionResult.Fail FAIL = new InteractionResult.Fail();
    InteractionResult.Pass PASS = new InteractionResult.Pass();

    default boolean consumesAction() {
        return false;
    }

    record Success(boolean swings) implements InteractionResult {
        @Override
        public boolean consumesAction() {
            return true;
        }
    }

    record Fail() implements InteractionResult {
    }

    record Pass() implements InteractionResult {
    }
}
