// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.nbt;

import net.minecraft.core.HolderGetter;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** NBT helpers. */
public class NbtUtils {

    /**
     * The block state a palette entry names ({"Name": id, "Properties": {...}}); air when the block
     * is unknown. Properties the block lacks, or values it does not take, are ignored.
     */
    public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
        String name = tag.getStringOr("Name", "");
        if (name.isEmpty()) return Blocks.AIR.defaultBlockState();
        Block block = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getValue(Identifier.parse(name));
        if (block == null) return Blocks.AIR.defaultBlockState();
        BlockState state = block.defaultBlockState();
        CompoundTag props = tag.getCompoundOrEmpty("Properties");
        for (Property<?> property : block.getStateDefinition().getProperties()) {
            String value = props.getStringOr(property.getName(), null);
            if (value != null) state = withValue(state, property, value);
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        for (T candidate : property.getPossibleValues()) {
            String text = candidate instanceof Enum<?> e ? e.name().toLowerCase(java.util.Locale.ROOT) : String.valueOf(candidate);
            if (text.equals(value)) return state.setValue(property, candidate);
        }
        return state;
    }
}
