// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

public enum Mirror {
    NONE,
    LEFT_RIGHT,
    FRONT_BACK;

    /** The direction seen in this mirror: LEFT_RIGHT swaps north and south, FRONT_BACK east and west. */
    public net.minecraft.core.Direction mirror(net.minecraft.core.Direction d) {
        if (this == LEFT_RIGHT && d.getAxis() == net.minecraft.core.Direction.Axis.Z) return d.getOpposite();
        if (this == FRONT_BACK && d.getAxis() == net.minecraft.core.Direction.Axis.X) return d.getOpposite();
        return d;
    }
}
