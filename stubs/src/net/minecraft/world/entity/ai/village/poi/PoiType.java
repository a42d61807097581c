// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.ai.village.poi;

import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;

public record PoiType(Predicate<BlockState> matchingStates, int maxTickets, int validRange) {
    public boolean is(BlockState state) {
        return matchingStates.test(state);
    }
}
