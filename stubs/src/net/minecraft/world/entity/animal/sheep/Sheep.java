// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.animal.sheep;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class Sheep extends net.minecraft.world.entity.animal.Animal {
    private DyeColor color = DyeColor.WHITE;

    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
    }

    public DyeColor getColor() {
        return color;
    }

    public void setColor(DyeColor color) {
        this.color = color;
    }

    /** Mostly white; now and then black, light gray or brown; pink rarely. */
    public static DyeColor getRandomSheepColor(ServerLevelAccessor level, BlockPos pos) {
        int roll = level.getRandom().nextInt(100);
        if (roll < 5) return DyeColor.BLACK;
        if (roll < 10) return DyeColor.LIGHT_GRAY;
        if (roll < 13) return DyeColor.BROWN;
        return level.getRandom().nextInt(500) == 0 ? DyeColor.PINK : DyeColor.WHITE;
    }
}
