// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** An entity hung on a block face: it faces away from the wall block behind it. */
public abstract class HangingEntity extends Entity {
    protected BlockPos pos = BlockPos.ZERO;
    protected Direction direction = Direction.SOUTH;

    protected HangingEntity(EntityType<? extends HangingEntity> type, Level level) {
        super(type, level);
    }

    protected HangingEntity(EntityType<? extends HangingEntity> type, Level level, BlockPos pos, Direction direction) {
        this(type, level);
        this.pos = pos;
        setDirection(direction);
    }

    public BlockPos getPos() {
        return pos;
    }

    public Direction getDirection() {
        return direction;
    }

    /** Turns it to face {@code direction}, centred on the face of the wall block behind it. */
    public void setDirection(Direction direction) {
        this.direction = direction;
        setYRot(direction.get2DDataValue() * 90);
        setPos(pos.getX() + 0.5 - direction.getStepX() * 0.46875, pos.getY() + 0.5,
                pos.getZ() + 0.5 - direction.getStepZ() * 0.46875);
    }

    /** It can hang here when the wall block behind it is not air and its own cell is free. */
    public boolean survives() {
        Level level = level();
        return !level.getBlockState(pos.relative(direction.getOpposite())).isAir()
                && level.getBlockState(pos).canBeReplaced();
    }
}
