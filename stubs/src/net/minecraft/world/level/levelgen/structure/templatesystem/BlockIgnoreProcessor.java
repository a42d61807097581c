// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;
import java.util.List;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Drops template blocks of the listed kinds when a template is placed. */
public class BlockIgnoreProcessor {
    public static final BlockIgnoreProcessor STRUCTURE_AND_AIR =
            new BlockIgnoreProcessor(List.of(Blocks.AIR, Blocks.STRUCTURE_BLOCK));

    private final List<Block> toIgnore;

    public BlockIgnoreProcessor(List<Block> toIgnore) {
        this.toIgnore = toIgnore;
    }

    public boolean ignores(BlockState state) {
        return toIgnore.contains(state.getBlock());
    }
}
