// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level;

/** The vertical extent: blocks from getMinY() to getMaxY() inclusive. */
public interface LevelHeightAccessor {
    int getMinY();

    int getHeight();

    default int getMaxY() {
        return getMinY() + getHeight() - 1;
    }

    default boolean isOutsideBuildHeight(int y) {
        return y < getMinY() || y > getMaxY();
    }

    default int getSectionIndex(int y) {
        return (y >> 4) - (getMinY() >> 4);
    }
    /** The section y (y >> 4) of the section at that index, counted from the bottom. */
    default int getSectionYFromSectionIndex(int index) {
        return (getMinY() >> 4) + index;
    }
    default boolean isOutsideBuildHeight(net.minecraft.core.BlockPos pos) {
        return isOutsideBuildHeight(pos.getY());
    }
}
